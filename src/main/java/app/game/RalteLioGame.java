/*
 * Holds the game's shared state in static fields: grid layout values, level choice, saved scores,
 * colours, fonts and sounds. It also drives the libGDX lifecycle. create() loads settings, builds
 * fonts, palettes and sounds, and sets up the main stage on a 720x1280 FitViewport plus a
 * background stage with its own camera. It then hands the stage and asset manager to the loading
 * screen. Settings are reloaded on resume and written on pause. Screens read and write the static
 * fields directly, so create() must run before any screen uses them.
 */
package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.Random;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.viewport.FitViewport;

import ui.UiFactory;

import app.screens.LoadingScreen;

public class RalteLioGame extends Game {

	/**
	 * Grid dimensions that a screen sets before laying out cells; both are bytes, so values above
	 * 127 wrap negative.
	 */
	public static byte columns, rowCount;

	public static byte[][] grid;
	public static byte[] levelShapes;
	public static byte padding;
	public static byte lineWidth;
	public static float margin;
	public static float rowTop;
	public static float cellSize;
	public static float cellGap;
	public static float offsetX;
	public static float offsetY;

	/**
	 * Zero-based index of the level picked on the level-select screen.
	 */
	public static int selectedLevel = 0;
	/**
	 * Number of level tiles the level-select grid builds.
	 */
	public static int levelCount = 150;
	public static int gameMode;
	public static int bestScore;
	public static int bestTetris;
	/**
	 * Highest unlocked level index: tiles whose index is at or below it are tinted yellow and can
	 * be opened. Saved under the key "classic".
	 */
	public static int classicLevel;
	public static Color[] blockColors;
	public static Color[] backgroundColors;
	public static Color[] panelColors;
	public static Stage backgroundStage;
	public static float uiScale = 2;
	/**
	 * Design resolution in world units; the stage's FitViewport and the background camera use it,
	 * and screen layouts multiply it by fractions.
	 */
	public static final float designWidth = 720 ;
	public static final float designHeight = 1280 ;
	/**
	 * Set at the start of create(); screens use it to switch screens and to reach the host
	 * listener.
	 */
	public static RalteLioGame instance;
	public static boolean musicOn;
	public static boolean soundOn;
	public static Random random;
	public static BitmapFont largeFont;
	public static BitmapFont mediumFont;
	public static BitmapFont smallFont;
	public static BitmapFont tinyFont;
	public static BitmapFont symbolFont;
	/**
	 * Prefix for texture and font paths; sounds are loaded from "sound/" without it.
	 */
	public static String assetRoot = "bpuzzle/";

	
	public static Sound clickSound;
	public static Sound passSound; 
	public static Sound objectSound;
	public static Sound errorSound;
	public static Sound rowColSound;
	public static Sound overSound; 
	
	
    /**
     * Reads the sound and music flags and three scores; a missing key falls back to false or 0.
     */
    public static void loadSettings() {
        Preferences p = Gdx.app.getPreferences("gemsee2");
        if (p != null) {
			soundOn = p.getBoolean("sound", false);
			musicOn = p.getBoolean("music", false);
			bestScore = p.getInteger("best1010", 0);
			bestTetris = p.getInteger("bestetris", 0);
			classicLevel = p.getInteger("classic", 0);

        }
    }

    /**
     * Writes the same five keys loadSettings reads; flush() is what commits them to storage.
     */
    public static void saveSettings() {
        Preferences p = Gdx.app.getPreferences("gemsee2");
        p.putBoolean("sound", soundOn);
        p.putBoolean("music", musicOn);
        p.putInteger("best1010", bestScore);
		p.putInteger("bestetris", bestTetris);
		p.putInteger("classic", classicLevel);

        p.flush();
    }

	@Override public void resume() {
		super.resume();
		// Reload the saved settings
		loadSettings();
	}

	@Override	public void pause() {
		super.pause();
		// Persist the current settings
		saveSettings();
	}
	/**
	 * Re-centres the camera on the design area after the viewport update, at (360, 640).
	 */
	@Override	public void resize(int width, int height) {
		stage.getViewport().update((width), (height));
		stage.getCamera().position.x = designWidth / 2;
		stage.getCamera().position.y = designHeight  / 2;
		stage.getCamera().update();
	}

	/**
	 * Releases the stage, each of the six sounds and the asset manager, which also disposes every
	 * asset it loaded.
	 */
	@Override	public void dispose() {
		super.dispose();
		stage.clear();
		stage.dispose();
		passSound.dispose();clickSound.dispose();
		objectSound.dispose();errorSound.dispose();rowColSound.dispose();overSound.dispose();
		resources.dispose();
	}




	private Stage stage;
	private OrthographicCamera camera;
	/**
	 * One asset manager shared by all screens; it is passed to LoadingScreen, which fills it.
	 */
	public AssetManager resources = new AssetManager();
	/**
	 * May be null; create() checks it before calling the host.
	 */
	public GameHost listener;
	public RalteLioGame(GameHost listener) {
		this.listener = listener;
	}
	
	@Override
	public void create() {
		instance = this;

		loadSettings();
		random = new Random();
		// Font scales are fractions of the design width, e.g. 0.00185 * 720 = 1.332 for the large
		// font and 0.001 * 720 = 0.72 for the small one.
		largeFont = UiFactory.createFont(assetRoot + "wf.fnt", 0.00185f* designWidth);
		mediumFont = UiFactory.createFont(assetRoot + "wf.fnt", 0.0014f * designWidth);
		smallFont = UiFactory.createFont(assetRoot + "wf.fnt", 0.001f * designWidth);
		tinyFont = UiFactory.createFont(assetRoot + "wf.fnt", 0.0007f * designWidth);
		symbolFont = UiFactory.createFont(assetRoot + "sf.fnt", 0.0005f * designWidth);
		backgroundColors = new Color[] { new Color(0.11764706f, 0.11764706f, 0.11764706f, 1f),
				new Color(0.11f, 0.11f, 0.25f, 1), new Color(0.171875f, 0.1171875f, 0.1796875f, 1) };
		blockColors = new Color[] {new Color(0.8392157f, 0.41960785f, 0.57254905f, 1),
				new Color(0.95686275f, 0.7764706f, 0.13333334f, 1),new Color(0.21484375f, 0.7578125f, 0.90625f, 1)
					, new Color(0.4765625f, 0.76171875f, 0.078125f, 1)};
		panelColors = new Color[]{
				new Color(0.16470589f, 0.09019608f, 0.105882354f, 1),
				new Color(0.27734375f, 0.15234375f, 0.1796875f, 1)};
		if (listener != null) listener.setOverlayVisible(false, true);

		clickSound = Gdx.audio.newSound(Gdx.files.internal("sound/click.ogg"));
		passSound = Gdx.audio.newSound(Gdx.files.internal("sound/pass.ogg"));
		objectSound = Gdx.audio.newSound(Gdx.files.internal("sound/obj.ogg"));
		errorSound = Gdx.audio.newSound(Gdx.files.internal("sound/error.ogg"));
		rowColSound = Gdx.audio.newSound(Gdx.files.internal("sound/rowcol.ogg"));
		overSound = Gdx.audio.newSound(Gdx.files.internal("sound/over.ogg"));

		// Updating the viewport to the design size here gives the camera a valid projection before
		// the first resize call arrives.
		stage = new Stage(new FitViewport(designWidth,designHeight));
		stage.getViewport().update((int)designWidth, (int)designHeight);
		stage.getCamera().update();
		// The background stage gets its own camera centred at (360, 640), so its world coordinates
		// line up with the main stage.
		backgroundStage = new Stage();
        camera = new OrthographicCamera(designWidth, designHeight);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
		camera.update();

        backgroundStage.getViewport().setCamera(camera);

		// The loading screen receives the shared asset manager and stage and moves on once loading
		// completes.
		setScreen(new LoadingScreen(resources, stage));
	}
	
	@Override
	public void render() {
		super.render();	
	}
	
	
}
