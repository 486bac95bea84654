/*
 * Builds a puzzle piece from a ShapeLibrary cell mask and keeps one Block actor per filled cell,
 * in row-major order of the mask. The constructor picks the start cell and screen position from
 * the static gameMode and the slot id, then creates the blocks at that position. layoutBlocks and
 * placeAt later walk the mask in the same order and pick blocks through the shared blockIndex
 * counter, so the mask and the block list must stay in step. animateIn, fadeBlocks and the
 * visibility and touch setters act on every block together.
 */
package puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import com.badlogic.gdx.math.Interpolation;

import static app.game.RalteLioGame.cellGap;
import static app.game.RalteLioGame.cellSize;
import static app.game.RalteLioGame.columns;
import static app.game.RalteLioGame.designHeight;
import static app.game.RalteLioGame.gameMode;
import static app.game.RalteLioGame.margin;
import static app.game.RalteLioGame.random;
import static app.game.RalteLioGame.rowCount;
import static app.game.RalteLioGame.rowTop;

public class Piece {

    /**
     * Grid cell of the mask's top-left corner; rows count downward from the board top.
     */
    public byte originRow, originCol;
    public byte pieceId;
    /**
     * Rows may differ in length, so every loop reads shape[r].length per row.
     */
    public byte[][] shape;
    /**
     * Screen position of the block for mask cell (0,0).
     */
    public float x, y;
    public ArrayList<Block> blocks;
    public Group group;
    public TextureRegion region;
    public Color color;
    /**
     * In mode 0 this is the shape number plus one; in other modes it equals the shape number.
     */
    public byte value;

    public boolean active;
    public float width, height;
    /**
     * pieceWidth is the longest mask row in cells and is set only when gameMode is not 0, so it
     * stays -1 in mode 0; rotation is always -1 here.
     */
    public byte rotation, pieceWidth;
    /**
     * Shared cursor into blocks, reset at the start of layoutBlocks and placeAt.
     */
    byte blockIndex = 0;

    /**
     * gameMode picks the layout: 0, 2 and 3 each set a start cell and position, and any other
     * value leaves x, y and the origin at 0.
     */
    public Piece(Group group, TextureRegion region, Color color, byte id, byte value, float scl, boolean vis, Touchable t) {
        this.region = region;
        this.group = group;
        this.color = color;
        pieceId = id;
        rotation = -1;
        pieceWidth = -1;

        // Example in mode 0: value 4 stores this.value as 5 but still asks ShapeLibrary for shape
        // 4.
        if (gameMode != 0) {
            this.value=value;
            shape = ShapeLibrary.getShape(value);
            for (byte na = 0; na < shape.length; na++) {
                if (pieceWidth < shape[na].length)
                    pieceWidth = (byte) shape[na].length;
            }
        } else this.shape = ShapeLibrary.getShape((byte) ((this.value = (byte) (value + 1)) - 1));
        if (gameMode == 3) {
            for (byte na = 0; na < shape.length; na++) {
                if (pieceWidth < shape[na].length)
                    pieceWidth = (byte) shape[na].length;
            }
        } else {
            // width first holds the longest row in cells, e.g. 3 for {{1,1,1},{0,1}}, and is
            // turned into pixels below.
            for (byte na = 0; na < shape.length; na++) {
                if (width < shape[na].length)
                    width = (byte) shape[na].length;
            }
        }


        // One pitch is cellSize + cellGap, so a mask 3 cells wide and 2 rows high spans 3 and 2
        // pitches.
        width *= (cellSize + cellGap);
        height = (shape.length * (cellSize + cellGap));

        // starting cell and position depend on the game mode and the piece's slot
        if (gameMode == 0) {
            // Mode 0 slots: ids 1 and 3 sit on the bottom rows, 2 and 4 on row 0, 5 and 6 start at
            // column 4, and 7 and 8 on row 6; ids 3, 4 and 8 are flush with the right edge, and
            // any other id keeps cell (0,0).
            if (id == 1) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 0;
            } else if (id == 2) {
                originRow = 0;
                originCol = 0;
            } else if (id == 3) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 0;

                for (byte na = 0; na < shape.length; na++) {
                    if (originCol < shape[na].length)
                        originCol = (byte) shape[na].length;
                }

                // Right-aligns the mask: with 8 columns and a mask 3 wide, originCol becomes 5.
                originCol = (byte) (columns - originCol);
            } else if (id == 4) {
                originRow = 0;
                originCol = 0;

                for (byte na = 0; na < shape.length; na++) {
                    if (originCol < shape[na].length)
                        originCol = (byte) shape[na].length;
                }

                originCol = (byte) (columns - originCol);
            } else if (id == 5) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 4;
            } else if (id == 6) {
                originRow = 0;
                originCol = 4;
            } else if (id == 7) {
                originRow = 6;
                originCol = 0;
            } else if (id == 8) {
                originRow = 6;
                originCol = 0;

                for (byte na = 0; na < shape.length; na++) {
                    if (originCol < shape[na].length)
                        originCol = (byte) shape[na].length;
                }

                originCol = (byte) (columns - originCol);
            }

            // Each column adds one cell and one gap, with a gap before column 0, so column 2
            // starts at margin + 2 cellSize + 3 cellGap; y steps down from rowTop the same way.
            x = margin + cellSize * (originCol) + cellGap * (originCol + 1) + (0);
            y = (rowTop) - cellSize * originRow - cellGap * (originRow + 1);
        } else if (gameMode == 2) {
            if (id == 1) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 0;
            } else if (id == 2) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 0;

                for (byte na = 0; na < shape.length; na++) {
                    if (originCol < shape[na].length)
                        originCol = (byte) shape[na].length;
                }

                originCol = (byte) (columns - originCol);
            } else if (id == 3) {
                originRow = (byte) (rowCount - shape.length);
                originCol = 4;
            }
            System.out.println(" pid is " + pieceWidth);
            // id 3 moves half a cell right; ids 1 and 3 add (3 - pieceWidth) half-pitches to
            // centre a narrow piece in a three-cell slot, and other ids move left by a quarter
            // cell plus that amount; e.g. pieceWidth 2 moves id 1 right by 0.2 cell plus half a
            // pitch.
            x = margin + cellSize * (originCol) + cellGap * (originCol + 1) + (id == 3 ? cellSize * .5f : 0) + (id == 1 ? cellSize * .2f + (3 - pieceWidth) * ((cellSize + cellGap) * .5f) : id == 3 ? (3 - pieceWidth) * ((cellSize + cellGap) * .5f) : -(cellSize * .25f + (3 - pieceWidth) * ((cellSize + cellGap) * 0.5f)));
            // Raising y by all rows but one puts the mask's bottom row at a tenth of designHeight.
            y = (designHeight * .1f) + (this.shape.length - 1) * (cellSize + cellGap);
        } else if (gameMode == 3) {
            originRow = 0;
            originCol = (byte) random.nextInt(columns - 3);
            x = margin + cellSize * (originCol) + cellGap * (originCol + 1);
            y = (rowTop) - cellSize * originRow - cellGap * (originRow + 1);
        }
        blocks = new ArrayList<>();
        // Blocks are made in row-major order of the filled cells; layoutBlocks and placeAt match
        // blocks to cells by this order.
        for (byte r = 0; r < shape.length; r++) {
            for (byte c = 0; c < shape[r].length; c++) {
                if (shape[r][c] > 0) {
                    final Block child = new Block(group, region, color, this, x + (cellSize * c) + cellGap * c, y - (cellSize * r) - r * cellGap, cellSize, scl, vis, t);
                    blocks.add(child);
                }
            }
        }

        if (gameMode == 3) {
            // Moves the origin up so the bottom row lands on row 0: a 3-row mask gives originRow
            // -2.
            originRow -= (shape.length - 1);
            // rowTop - cellGap is row 0's y, so the top block goes (rows - 1) pitches above it and
            // only the bottom row sits on the board; the x and y fields keep their earlier values.
            layoutBlocks(margin + cellSize * (originCol) + cellGap * (originCol + 1), (rowTop) - cellGap + (cellSize + cellGap) * (shape.length - 1));
        }


    }

    /**
     * Re-adds the blocks, e.g. after removeBlocks; scene2d first takes an actor out of any old
     * parent.
     */
    public void addBlocks() {
        for (byte i = 0; i < blocks.size(); i++)
            group.addActor(blocks.get(i));
    }

    public void animateIn() {
        // Centres the mask in a three-row slot: 2 rows give +0.5 pitch, 1 row +1, 4 rows -0.5.
        float delta = ((3 - shape.length) / 2f) * (cellSize + cellGap);
        // y follows the blocks to the tray, so layoutBlocks(x, y) puts them back there.
        y += delta;
        System.out.println(shape.length + " extra value " + delta + "  ");
        for (byte i = 0; i < blocks.size(); i++) {
            Image o = blocks.get(i);
            final float oy = o.getY();
            // The resting y is read first, so blocks must already be in place; each then starts at
            // -0.3 designHeight and slides over half a second to that y plus delta.
            o.setPosition(o.getX(), -(designHeight * .3f));
            blocks.get(i).addAction(Actions.sequence(Actions.moveTo(o.getX(), oy + delta, .5f, Interpolation.fastSlow)));
        }
    }

    public void removeBlocks() {
        for (byte i = 0; i < blocks.size(); i++)
            blocks.get(i).remove();
    }

    /**
     * posX, posY is where mask cell (0,0) goes, with blocks matched to filled cells in creation
     * order.
     */
    public void layoutBlocks(float posX, float posY) {
        blockIndex = 0;
        for (byte row = 0; row < shape.length; row++) {
            for (byte col = 0; col < shape[row].length; col++) {
                if (shape[row][col] > 0) {
                    final Block child = blocks.get(blockIndex);
                    child.setPosition(posX + (cellSize * col) + cellGap * col, posY - (cellSize * row) - row * cellGap);
                    blockIndex++;
                }
            }
        }
    }

    /**
     * row is the piece's bottom row on the board; e.g. a 3-row mask placed at row 7, col 2 has top
     * row 5, so a filled mask cell (2,0) gets board cell (7,2).
     */
    public void placeAt(byte row, byte col, float posX, float posY) {
        System.out.println(" setting 1010 pos from " + row + col);
        blockIndex = 0;
        row -= (shape.length - 1);
        for (byte rw = 0; rw < shape.length; rw++) {
            for (byte cl = 0; cl < shape[rw].length; cl++) {
                if (shape[rw][cl] > 0) {
                    final Block child = blocks.get(blockIndex);
                    child.row = (byte) (row + rw);
                    child.col = (byte) (col + cl);
                    // Screen placement follows posX, posY as in layoutBlocks and does not read the
                    // grid cell written above.
                    child.setPosition(posX + (cellSize * cl) + cellGap * cl, posY - (cellSize * rw) - rw * cellGap);
                    blockIndex++;
                }
            }
        }
    }

    public void fadeBlocks(float v) {
        for (byte i = 0; i < blocks.size(); i++) {
            final Block child = blocks.get(i);
            // With duration 0, each block takes alpha v the next time the stage acts.
            child.addAction(Actions.sequence(Actions.alpha(v, 0)));
        }
    }

    public void setBlocksTouchable(Touchable t) {
        for (byte i = 0; i < blocks.size(); i++) {
            final Block child = blocks.get(i);
            child.setTouchable(t);
        }
    }

    public void setBlocksVisible(boolean v) {
        for (byte i = 0; i < blocks.size(); i++) {
            final Block child = blocks.get(i);
            child.setVisible(v);
        }
    }

    @Override
    public String toString() {
        return "p_id " + pieceId + " val " + value + " tobj " + blocks.size();
    }
}
