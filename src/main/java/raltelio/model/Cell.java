/*
 * A scene2d Image that draws one square of a Piece. It adds itself to the given group when built,
 * and it keeps its owning piece and grid row and column, which stay -1 until Piece.placeCells
 * assigns them.
 */
package raltelio.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Cell extends Image 
	{		
		public Piece piece;
		public byte row;
		public byte col;
		
		
		public Cell(Group screenGroup, TextureRegion region, Color color, Piece piece, float x, float y,float s,float scale, boolean visible, Touchable touchable) {
			super(region);
			this.row=-1;
			this.col=-1;
			this.piece=piece;
			setColor(color);
			setPosition(x, y);
			setSize(s, s);
			setOrigin(getWidth()/2, getHeight()/2);
			setScale(scale);
			setVisible(visible);
			setTouchable(touchable);
			screenGroup.addActor(this);
		}		
		
		public String toString() {
			return " child "+piece+" ij=>"+row+" "+col;
		}
	}
