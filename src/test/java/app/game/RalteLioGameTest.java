/*
 * Checks that the game starts on its own loop and reaches the main menu, and that the best
 * falling-block score survives a save followed by a load.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;

import app.GdxTestSupport;
import app.host.StandInHost;
import app.screens.MainMenuScreen;

public class RalteLioGameTest {

	@Test
	public void startsThroughTheLoadingScreenToTheMainMenu() throws Exception {
		GdxTestSupport.mockGraphics();
		RalteLioGame game = new RalteLioGame(new StandInHost());
		// Unlike startGame, this backend runs its own loop thread. exit joins that thread, so the
		// loop has stopped before the assertion reads the screen.
		HeadlessApplication app = new HeadlessApplication(game) {
			@Override
			public void exit() {
				super.exit();
				try {
					mainLoopThread.join();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		};
		// Polls every 50 ms and gives up after 20 s, so a screen that never changes fails the test
		// instead of hanging it.
		long end = System.currentTimeMillis() + 20000;
		while (!(game.getScreen() instanceof MainMenuScreen) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		app.exit();
		assertTrue("screen is " + game.getScreen(), game.getScreen() instanceof MainMenuScreen);
	}

	@Test
	public void bestFallingBlockScoreIsReadBackOnTheNextStart() {
		GdxTestSupport.startGame();
		RalteLioGame.bestTetris = 1230;
		RalteLioGame.saveSettings();
		// Zeroing the score first means the assertion can only pass if loadSettings read back the
		// saved value.
		RalteLioGame.bestTetris = 0;
		RalteLioGame.loadSettings();
		assertEquals(1230, RalteLioGame.bestTetris);
	}
}
