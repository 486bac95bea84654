/*
 * Opens a 450 by 800 desktop window titled Block Puzzle and runs RalteLioGame in it with a
 * StandInHost. The Lwjgl3Application constructor keeps the game loop running until the window
 * closes.
 */
package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.RalteLioGame;
import app.host.StandInHost;

/**
 * Starts the game in a 9:16 desktop window.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Block Puzzle");
		config.setWindowedMode(450, 800);
		new Lwjgl3Application(new RalteLioGame(new StandInHost()), config);
	}
}
