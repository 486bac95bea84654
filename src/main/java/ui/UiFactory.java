/*
 * Creates scene2d widgets for the screens and adds each to a group in one call. Every add method
 * ends in place, which sets bounds, a centred origin, scale, visibility, touchability and name,
 * then attaches the actor. Images take their textures from the AssetManager, each label gets a
 * style of its own, and the overloads without a name leave the name null.
 */
package ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * Builds the screens' widgets. Textures come from the AssetManager the loading screen filled; each
 * actor is set up as given, added to the group and returned.
 */
public class UiFactory {

	public static Image addImage(Group group, String path, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets) {
		return addImage(group, path, x, y, w, h, scale, visible, touchable, null, assets);
	}

	public static Image addImage(Group group, String path, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		// The same scale goes to x and y; addScaledImage is the form that sets them separately.
		return place(group, new Image(getTexture(path, assets)), x, y, w, h, scale, scale, visible, touchable, name);
	}

	public static Image addTintedImage(Group group, String path, Color color, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets) {
		return addTintedImage(group, path, color, x, y, w, h, scale, visible, touchable, null, assets);
	}

	public static Image addTintedImage(Group group, String path, Color color, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		Image image = addImage(group, path, x, y, w, h, scale, visible, touchable, name, assets);
		// The colour multiplies the texture's colours, so a white texture shows the colour
		// exactly.
		image.setColor(color);
		return image;
	}

	public static Image addScaledImage(Group group, String path, float x, float y, float w, float h, float scaleX, float scaleY, boolean visible, Touchable touchable, AssetManager assets) {
		return place(group, new Image(getTexture(path, assets)), x, y, w, h, scaleX, scaleY, visible, touchable, null);
	}

	/**
	 * The texture mirrored, so one arrow image serves both directions.
	 */
	public static Image addFlippedImage(Group group, String path, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets, String name, boolean flipX, boolean flipY) {
		TextureRegion region = loadRegion(path, assets);
		// loadRegion builds a new TextureRegion on every call. Flipping this region swaps its
		// texture coordinates only, so other images of the same texture stay unmirrored.
		region.flip(flipX, flipY);
		return place(group, new Image(region), x, y, w, h, scale, scale, visible, touchable, name);
	}

	public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width, int align, boolean visible, Touchable touchable) {
		// This overload passes wrap as false and takes align before visible, so the two forms
		// differ in argument order.
		return addLabel(group, text, font, color, x, y, width, visible, touchable, false, align);
	}

	/**
	 * align takes libGDX's Align bits; the text lines up within width, so 2 centres it over the
	 * label.
	 */
	public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width, boolean visible, Touchable touchable, boolean wrap, int align) {
		Label label = newLabel(text, font, color, wrap, align);
		// Only the height is taken from the label: its preferred height for the text and font
		// scale as built. The given width replaces the text's own.
		return place(group, label, x, y, width, label.getHeight(), 1, 1, visible, touchable, null);
	}

	/**
	 * The label in a container that scales about its middle, for the buttons' press feedback.
	 */
	public static Container<Label> addLabelContainer(Group group, String text, BitmapFont font, Color color, float x, float y, float width, boolean visible, Touchable touchable, boolean wrap, int align, String name) {
		Label label = newLabel(text, font, color, wrap, align);
		Container<Label> container = new Container<Label>(label);
		// A scene2d group draws its children scaled only when transform is on. Without this, the
		// container's scale would not reach the label.
		container.setTransform(true);
		return place(group, container, x, y, width, label.getHeight(), 1, 1, visible, touchable, name);
	}

	public static TextureRegion loadRegion(String path, AssetManager assets) {
		return new TextureRegion(getTexture(path, assets));
	}

	public static Texture getTexture(String path, AssetManager assets) {
		// AssetManager.get throws when the path has not been loaded, so every image method here
		// needs its asset loaded first.
		return assets.get(path, Texture.class);
	}

	public static BitmapFont createFont(String path, float scale) {
		// The font is read straight from internal files, outside the AssetManager, so disposing it
		// is the caller's job. Its scale is shared by every label that uses this font.
		BitmapFont font = new BitmapFont(Gdx.files.internal(path));
		font.getData().setScale(scale);
		return font;
	}

	private static Label newLabel(String text, BitmapFont font, Color color, boolean wrap, int align) {
		// A new LabelStyle for each label, so changing one label's style leaves the others alone.
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setWrap(wrap);
		label.setAlignment(align);
		return label;
	}

	private static <T extends Actor> T place(Group group, T actor, float x, float y, float w, float h, float scaleX, float scaleY, boolean visible, Touchable touchable, String name) {
		actor.setBounds(x, y, w, h);
		// The centred origin makes the actor grow and shrink about its middle, while x and y keep
		// naming the unscaled bottom-left corner.
		actor.setOrigin(Align.center);
		actor.setScale(scaleX, scaleY);
		actor.setVisible(visible);
		actor.setTouchable(touchable);
		// A named actor can later be looked up with findActor on this group or any group above it.
		actor.setName(name);
		group.addActor(actor);
		return actor;
	}
}
