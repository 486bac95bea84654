/*
 * Draws one filled cell of a Piece as a square image actor that remembers its owning piece and
 * board cell; the constructor styles it and adds it to the given group.
 */
package puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Block extends Image {
    public Piece piece;
    /**
     * Both stay -1 until Piece.placeAt writes the board cell.
     */
    public byte row = -1, col = -1;

    public Block(Group group, TextureRegion region, Color c, Piece piece, float posX, float posY, float size, float scale, boolean visible, Touchable touchable) {
        super(region);
        this.piece = piece;
        setColor(c);
        setPosition(posX, posY);
        setSize(size, size);
        // Centring the origin makes setScale grow or shrink the square around its middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
        setScale(scale);
        setVisible(visible);
        setTouchable(touchable);
        group.addActor(this);
    }

    @Override
    public String toString() {
        return " child " + piece + " ij=>" + row + " " + col;
    }
}
