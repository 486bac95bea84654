/*
 * Models a falling block. The block is a shape matrix from PieceShapes, with one Cell for each
 * positive entry, and it works against the shared static grid and GameScreen2.instance. The
 * constructor builds the cells and parks them at the next-piece preview spot. fall() uses the
 * label's action queue as a half-second timer: each step moves the cells down one pitch until
 * canSpawnAt or canPlaceAt refuses, and then writes shapeId into grid and calls spawnNextBlock.
 * rotate() tests the next shape in the cycle with canPlaceRotated before swapping it in and
 * restarting fall.
 */
package raltelio.model;

import app.screens.GameScreen2;
import ui.UiFactory;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;

import static app.game.RalteLioGame.cellGap;
import static app.game.RalteLioGame.cellSize;
import static app.game.RalteLioGame.columns;
import static app.game.RalteLioGame.designHeight;
import static app.game.RalteLioGame.designWidth;
import static app.game.RalteLioGame.grid;
import static app.game.RalteLioGame.gameMode;
import static app.game.RalteLioGame.margin;
import static app.game.RalteLioGame.rowTop;
import static app.game.RalteLioGame.tinyFont;

public class Piece {
	/**
	 * Index into cells while layoutCells or placeCells walk the shape; each of them resets it to
	 * 0.
	 */
	byte cursor=0;
	public byte shapeId;
	/**
	 * Cycle of shape ids for rotate, indexed by rotation; index 0 is the id given to the
	 * constructor.
	 */
	private byte[] rotations;
	private byte rotation;
	public ArrayList<Cell> cells;
	public Group group;
	public TextureRegion region;
	/**
	 * Positive entries mark filled squares; entry [i][j] maps to grid[row+i][col+j].
	 */
	public byte[][] shape;
	public Color color;
	public float originX;
	public float originY;
	public float scale;
	/**
	 * Top row of the shape on the grid; while below 0 the piece is above the board and fall checks
	 * it with canSpawnAt.
	 */
	public byte row;
	public byte prevRow;
	public byte col;
	public byte type;
	public float height;
	/**
	 * Length of the widest shape row, or -1 before it is computed; rotate recomputes it.
	 */
	public byte maxWidth;
	
	public boolean active;
	/**
	 * Besides showing text, its action queue carries the delayed steps that drive fall.
	 */
	public Label label;
	/**
	 * Cancels every queued fall step and any cell animation, since both live in these action
	 * queues.
	 */
	public void clearCellActions(){
		label.clearActions();
		for (byte i = 0; i < cells.size(); i++) {
			cells.get(i).clearActions();				
		}
		System.out.println(" cleaning all actions ");
	}
	/**
	 * rotations is assigned only for shape ids 1 to 33, and rotate reads it.
	 */
	public Piece(Group group, TextureRegion region, Color color, byte type, byte shapeID, float scale, boolean visible, Touchable touchable) {
				super();
				this.region=region;
				this.group=group;
				this.color=color;
				this.type=type;
				prevRow=-1;
				maxWidth=-1;
				active=true;
				// rotation cycle of each shape id, starting with the shape itself
				if(shapeID==1){
					rotations=new byte[]{1,2,3,4};
				}else if(shapeID==2){
					rotations=new byte[]{2,3,4,1};
				}else if(shapeID==3){
					rotations=new byte[]{3,4,1,2};					
				}else if(shapeID==4){
					rotations=new byte[]{4,1,2,3};					
				}else if(shapeID==5){
					rotations=new byte[]{5,6,7,8};					
				}else if(shapeID==6){
					rotations=new byte[]{6,7,8,5};					
				}else if(shapeID==7){
					rotations=new byte[]{7,8,5,6};					
				}else if(shapeID==8){
					rotations=new byte[]{8,5,6,7};					
				}
				else if(shapeID==9){
					rotations=new byte[]{9};
				}
				else if(shapeID==10){
					rotations=new byte[]{10,11};					
				}
				else if(shapeID==11){
					rotations=new byte[]{11,10};					
				}
				else if(shapeID==12){
					rotations=new byte[]{12,13,14,15};					
				}
				else if(shapeID==13){
					rotations=new byte[]{13,14,15,12};					
				}
				else if(shapeID==14){
					rotations=new byte[]{14,15,12,13};					
				}
				else if(shapeID==15){
					rotations=new byte[]{15,12,13,14};					
				}else if(shapeID==16){
					rotations=new byte[]{16,17};					
				}else if(shapeID==17){
					rotations=new byte[]{17,16};					
				}else if(shapeID==18){
					rotations=new byte[]{18,19};					
				}else if(shapeID==19){
					rotations=new byte[]{19,18};					
				}else if(shapeID==20){
					rotations=new byte[]{20,21};					
				}else if(shapeID==21){
					rotations=new byte[]{21,20};					
				}else if(shapeID==22){
					rotations=new byte[]{22,23,24,25};					
				}else if(shapeID==23){
					rotations=new byte[]{23,24,25,22};					
				}else if(shapeID==24){
					rotations=new byte[]{24,25,22,23};					
				}else if(shapeID==25){
					rotations=new byte[]{25,22,23,24};					
				}
				else if(shapeID==26){
					rotations=new byte[]{26,27,28,29};					
				}
				else if(shapeID==27){
					rotations=new byte[]{27,28,29,26};					
				}
				else if(shapeID==28){
					rotations=new byte[]{28,29,26,27};					
				}
				else if(shapeID==29){
					rotations=new byte[]{29,26,27,28};					
				}
				else if(shapeID==30){
					rotations=new byte[]{30,31,32,33};					
				}
				else if(shapeID==31){
					rotations=new byte[]{31,32,33,30};					
				}
				else if(shapeID==32){
					rotations=new byte[]{32,33,30,31};					
				}
				else if(shapeID==33){
					rotations=new byte[]{33,30,31,32};					
				}
				
				this.shapeId=shapeID;
				this.shape=PieceShapes.getShape(shapeId);
				
				// For example, rows of lengths 3, 2 and 2 give size 3 and maxWidth 3.
				int size=shape.length;
				for (byte i = 0; i < size; i++) {
					if(maxWidth<shape[i].length){
						maxWidth=(byte) shape[i].length;
					}
				}
				
				this.scale*=cellSize+cellGap;
				height=size*(cellSize+cellGap);
				// In mode 3 the piece starts at row 0, column 3; originX is margin + 3*cellSize +
				// 4*cellGap, which is the same column formula placeCells uses.
				if(gameMode==3){
						this.row=0;
						this.col=3;
						this.originX=margin+(3*cellSize)+(cellGap*(3+1));
						this.originY=rowTop-(0*cellSize)-((cellGap*(0+1)));
				}
				float xPos=0;
				float yPos=0;
				this.cells=new ArrayList<>();
				// Cells are added in row-major order of the positive entries, the same order
				// layoutCells and placeCells count with cursor.
				for (byte i = 0; i < shape.length; i++) {
					for (byte j = 0; j < shape[i].length; j++) {
						if(shape[i][j]>0){
							xPos=originX+(j*cellSize)+(cellGap*j);
							yPos=originY-(i*cellSize)-(i*cellGap);
							Cell c=new Cell(group,region,color,this,xPos, yPos,cellSize, scale, visible,touchable);
							cells.add(c);
						}
					}
				}
				// Preview spot, three cell pitches left of the right margin at 59% of design
				// height; this moves the cells away from the origin used above.
				float xPosNext=designWidth-(margin*0.75f)-((cellSize+cellGap)*3);
				float yPosNext=(designHeight*0.59f);
				layoutCells(xPosNext, yPosNext);
				label=UiFactory.addLabel(GameScreen2.instance.uiGroup, " ", tinyFont, Color.WHITE,originX, originY, designWidth*0.02f, true, Touchable.disabled, false, 2);
	}
	
	/**
	 * When the next row is free, a step runs after 0.5 s. When the piece is on the board and
	 * blocked, it is fixed at once. When row is -1 or lower and the spawn check fails, neither
	 * branch runs.
	 */
	public void fall(){
		// keeps dropping while the row below is free, otherwise fixes the piece on the grid
		if((row<0 && GameScreen2.instance.canSpawnAt((byte)(row+1),col,Piece.this)) || (row>=-1 && GameScreen2.instance.canPlaceAt((byte)(row+1), col, Piece.this))   ){
			label.addAction(Actions.sequence(Actions.delay(.5f),Actions.run(new Runnable() {
		
		@Override
		public void run() {
		for (byte i = 0; i < cells.size(); i++) {
			Cell item=cells.get(i);
			// One pitch down is cellSize+cellGap, since y falls as row grows.
			item.setPosition(item.getX(), item.getY()-(cellSize+cellGap));
		}
		row++;
		//see outer if at top of fall() method same logick
		if((row<0 && GameScreen2.instance.canSpawnAt((byte)(row+1),col,Piece.this)) || (row>=-1 && GameScreen2.instance.canPlaceAt((byte)(row+1), col, Piece.this))   ){			
			System.out.println(" adding action again "+row+" "+col+" ");
			// Queues the next delayed step, so the drop goes on at one row per half second.
			fall();
		}else if(row>=0){
			// The grid is written before spawnNextBlock so the next piece sees these squares as
			// taken. Only entries still 0 get shapeId.
			placeCells(row, col,margin+(col*cellSize)+(cellGap*(col+1)),  rowTop-(row*cellSize)-(cellGap*(row+1)),true);
			for (byte i = 0; i < shape.length; i++) {
				for (byte j = 0; j < shape[i].length; j++) {
					if(shape[i][j]>0 ){
						if(grid[row+i][col+j]==0){
							grid[row+i][col+j]=shapeId;
						}
					}						
				}
			}					
			
		System.out.println(" this fixed now generating new ");
		Piece.this.clearCellActions();
		Piece.this.active=false;
			GameScreen2.instance.spawnNextBlock();
		}

		}
	})));
		}else if(row>-1 && GameScreen2.instance.canPlaceAt((byte)(row+1), col, this)==false){
			System.out.println(" else if fixing this ");
			placeCells(row, col,margin+(col*cellSize)+(cellGap*(col+1)),  rowTop-(row*cellSize)-(cellGap*(row+1)),true);
			for (byte i = 0; i < shape.length; i++) {
				for (byte j = 0; j < shape[i].length; j++) {
					// Squares past the last column are left out of grid.
					if(col+j<columns && shape[i][j]>0 ){
						if(grid[row+i][col+j]==0){
							grid[row+i][col+j]=shapeId;
						}
					}						
				}
			}
			System.out.println(" this fixed now generating new part 2");
			Piece.this.clearCellActions();
			Piece.this.active=false;
			
			GameScreen2.instance.spawnNextBlock();
		}
	}
	
	/**
	 * Advances the rotation index cyclically; with {10,11} and index 1, ++ gives 2, which wraps to
	 * 0. On success it swaps the shape, syncs the ghost, snaps the cells and restarts fall.
	 */
	public void rotate(){
		if((++rotation)>=rotations.length){
			rotation=0;
		}
		System.out.println((rotation)+" shapecount and diffshape length  "+rotations.length+"  crnt value "+rotations[rotation]);
		
    	byte[][] checkingShape=PieceShapes.getShape(rotations[rotation]);
		if(GameScreen2.instance.canPlaceRotated(checkingShape,row,col)){
			// Drops the pending fall step so the fall() call below leaves only one step chain.
			clearCellActions();
		System.out.println(" space found so rotating shape ");
		shapeId=rotations[rotation];
        shape=PieceShapes.getShape(shapeId);
		// The ghost takes the same shape so its landing preview matches the rotated piece.
		GameScreen2.instance.ghostBlock.shapeId=shapeId;
		GameScreen2.instance.ghostBlock.shape=shape;
		
		GameScreen2.instance.ghostBlock.placeCells(row,col,		margin+(col*cellSize)+(cellGap*(col+1)),  rowTop-(row*cellSize)-(cellGap*(row+1)),false);
		GameScreen2.instance.updateGhost();
		
		maxWidth=-1;
		for (byte i = 0; i < shape.length; i++) {
			if(maxWidth<shape[i].length){
				maxWidth=(byte) shape[i].length;
			}
		}
		
		// cursor indexes cells, so the new shape needs no more positive entries than cells holds.
		placeCells(row,col,		margin+(col*cellSize)+(cellGap*(col+1)),  rowTop-(row*cellSize)-(cellGap*(row+1)),false);

		fall();
		}else{
		// Steps the index back after the candidate shape was rejected.
		if((--rotation)<0){
			rotation=(byte) rotations.length;
		}
		System.out.println(" no space for rotating shape so changing to old one ");
		}
	}
	/**
	 * Mode 3 only. It lifts row by the shape height plus one, so a 2-row shape at row 0 goes to
	 * row -3, and it draws the cells above rowTop to match.
	 */
	public void moveUp(){
		if(gameMode==3){
		row=(byte) (row-(shape.length+1));
		
		float xPos=margin+(col*cellSize)+(cellGap*(col+1));
		float yPos=rowTop-(cellGap)+(cellSize+cellGap)*(shape.length-1)+(cellSize+cellGap)*2;
		layoutCells(xPos, yPos);
		}
		
	}
	
	/**
	 * Removes each cell actor from its parent group; the cells list itself is kept.
	 */
	public void removeCells(){
		for (byte i = 0; i < cells.size(); i++) {
			cells.get(i).remove();
		}
	}
	/**
	 * Moves the cells only, with the top-left square at (xPos, yPos) and rows going downward;
	 * cell.row and cell.col stay as they were.
	 */
	public void layoutCells(float xPos, float yPos){ 
		cursor=0;
		for (byte i = 0; i < shape.length; i++) {
			for (byte j = 0; j < shape[i].length; j++) {
				if(shape[i][j]>0){
					Cell cell=cells.get(cursor);
					cell.setPosition(j*cellSize+xPos+(j*cellGap), yPos-(i*cellSize)-(i*cellGap));
					cursor++;
				}
			}
		}
	}
	
	/**
	 * Like layoutCells, but it also stores each cell's grid row and column; the parameters shadow
	 * the fields of the same name.
	 */
	public void placeCells(byte row,byte col, float xPos, float yPos,boolean vibrate){
	System.out.println(" setting 1010 pos from "+row+col);
	
		cursor=0;
		for (byte i = 0; i < shape.length; i++) {
			for (byte j = 0; j < shape[i].length; j++) {
				if(shape[i][j]>0){
					Cell cell=cells.get(cursor);
					cell.row=(byte) (row+i);
					cell.col=(byte) (col+j);
					cell.setPosition(j*cellSize+xPos+(j*cellGap), yPos-(i*cellSize)-(i*cellGap));
					cursor++;
				}
			}
		}
		
		
	}
	public void fadeOut(float alpha){
		for (byte i = 0; i < cells.size(); i++) {
			// A zero-duration alpha action, so the new alpha applies on the next act.
			cells.get(i).addAction(Actions.sequence(Actions.alpha(alpha, 0)));
		}
		
	}
	
	public void setCellsVisible(boolean visible){
		for (byte i = 0; i < cells.size(); i++) {
			cells.get(i).setVisible(visible);
		}
	}
	public String toString(){
		return "p_id "+type+" val "+shapeId+" tobj "+cells.size();
	}

}
