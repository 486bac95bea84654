/*
 * Contract between the game and its host for showing or hiding an overlay and supplying a title.
 */
package app.game;

public interface GameHost {
	void setOverlayVisible(boolean visible, boolean blocking);
	void hideOverlay();
	String getTitle();
}
