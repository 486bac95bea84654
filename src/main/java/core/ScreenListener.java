/*
 * Every InputProcessor method except keyDown answers false by default. InputMultiplexer offers an
 * event to its next processor whenever one answers false, so touches, drags, mouse moves and
 * scrolls still reach the stage even when the listener comes ahead of it. A screen that implements
 * this only has to write keyDown.
 */
package core;

import com.badlogic.gdx.InputProcessor;

/**
 * Input side of a screen: each screen answers keyDown (back key or Escape) and is handed to an
 * InputMultiplexer with its stage, which gets every other event, so these answer false.
 */
public interface ScreenListener extends InputProcessor {
	@Override default boolean keyUp(int keycode) { return false; }
	@Override default boolean keyTyped(char character) { return false; }
	@Override default boolean touchDown(int screenX, int screenY, int pointer, int button) { return false; }
	@Override default boolean touchUp(int screenX, int screenY, int pointer, int button) { return false; }
	@Override default boolean touchCancelled(int screenX, int screenY, int pointer, int button) { return false; }
	@Override default boolean touchDragged(int screenX, int screenY, int pointer) { return false; }
	@Override default boolean mouseMoved(int screenX, int screenY) { return false; }
	@Override default boolean scrolled(float amountX, float amountY) { return false; }
}
