/*
 * Prints overlay calls; getTitle returns system property rate.page, null when unset.
 */
package app.host;

import app.game.GameHost;

/**
 * Stand-in for the phone app that hosts the game: its ad overlay is not rebuilt, so this only
 * prints what it is asked, and the page that Rate opens comes from the system property rate.page.
 */
public class StandInHost implements GameHost {
	@Override
	public void setOverlayVisible(boolean visible, boolean blocking) {
		System.out.println("host: overlay visible " + visible + ", blocking " + blocking);
	}

	@Override
	public void hideOverlay() {
		System.out.println("host: overlay hidden");
	}

	@Override
	public String getTitle() {
		return System.getProperty("rate.page");
	}
}
