/*
 * Drives the menu flow through real screens. A started game shows MainMenuScreen on a new stage,
 * and the test taps buttons found by actor name and checks which screen class the game then shows.
 * Escape is sent straight to the current screen, which must be an InputProcessor for the cast to
 * pass, and one second is acted after it.
 */
package app.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.GdxTestSupport;
import app.game.RalteLioGame;

public class MainMenuScreenTest {
	private RalteLioGame game;
	private Stage stage;

	@Before
	public void start() {
		game = GdxTestSupport.startGame();
		stage = GdxTestSupport.newStage();
		game.setScreen(new MainMenuScreen(stage, game.resources));
	}

	private void choose(String button, Class<?> screen) {
		GdxTestSupport.tap(stage, stage.getRoot().findActor(button));
		// Fails with the button name and the screen actually shown, so a wrong route is easy to
		// read from the message.
		assertTrue(button + " opened " + game.getScreen(), screen.isInstance(game.getScreen()));
	}

	private void back() {
		((com.badlogic.gdx.InputProcessor) game.getScreen()).keyDown(Input.Keys.ESCAPE);
		GdxTestSupport.act(1f);
	}

	@Test
	public void eachModeOpensFromTheMenuAndEscapeLeadsBack() {
		choose("1010", GameScreen.class);
		back();
		choose("tetris", GameScreen2.class);
		back();
		choose("classic", LevelSelectScreen.class);
		// With classicLevel at 0, tapping button 5 leaves the level select screen showing, while
		// button 0 opens a LevelScreen.
		RalteLioGame.classicLevel = 0;
		// Level 6 is locked, level 1 opens.
		choose("5", LevelSelectScreen.class);
		choose("0", LevelScreen.class);
		back();
		assertTrue(game.getScreen() instanceof LevelSelectScreen);
		back();
		assertTrue(game.getScreen() instanceof MainMenuScreen);
		back();
		// A third Escape on the menu keeps MainMenuScreen showing, or the cast would fail, and
		// sets its dialog field.
		assertNotNull(((MainMenuScreen) game.getScreen()).dialog);
	}
}
