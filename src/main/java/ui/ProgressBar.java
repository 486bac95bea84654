/*
 * Draws the bar as one untouchable image whose bounds are reset on every updateFill call. x and
 * height stay fixed, while the caller passes the fill width and a y that may differ from the
 * stored y that getY returns. The bar starts empty at zero width, and nothing clamps a fill wider
 * than the bar.
 */
package ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A bar that fills from its left edge; width and y stay the bar's own, whatever the fill shows.
 */
public class ProgressBar {
	private final Image fill;
	private final float x, y, width, height;

	public ProgressBar(Group group, Texture texture, float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		fill = new Image(texture);
		fill.setTouchable(Touchable.disabled);
		updateFill(0, y);
		group.addActor(fill);
	}

	/**
	 * Shows the texture over fillWidth from the bar's left edge, at y.
	 */
	public void updateFill(float fillWidth, float y) {
		fill.setBounds(x, y, fillWidth, height);
	}

	public float getWidth() {
		return width;
	}

	public float getY() {
		return y;
	}
}
