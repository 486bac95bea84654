/*
 * Shows a loading screen while the shared asset manager loads the game's textures, then fades to
 * the main menu. show() first loads the three images this screen needs and waits until they are
 * ready. It then builds the background, bar frame, bar and percent label, and queues every file in
 * preloadFiles. Each render() advances loading by one update() step and shows progress as a
 * percentage and a bar fill. Once progress reaches 1, it starts a single fade-out, screen switch
 * and fade-in on the shared stage. hide() waits for anything still queued, then removes this
 * screen's groups.
 */
package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.RalteLioGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import core.ScreenListener;

import ui.ProgressBar;
import ui.UiFactory;

public class LoadingScreen extends ScreenAdapter implements ScreenListener {
	/**
	 * The stage is added before this screen, so actors see input first; it is built here and
	 * installed in show().
	 */
	private InputMultiplexer inputHandler;
	private ProgressBar progressBar;
	private Stage stage;
	private AssetManager assets;
	private Group uiGroup;
	private Group backgroundGroup;
	public Label percentLabel;
	float progress;
	boolean paused;
	/**
	 * Progress stays at 1 on every later frame, so this flag lets the transition start only once.
	 */
	private boolean finished;
	/**
	 * Names are relative to assetRoot. Every entry is queued in show() after the three loading-screen
	 * images.
	 */
	public static String[] preloadFiles = new String[] {
		"transparent.png",	"title.png",    "h.png",    "v.png",    "btn.png",    "bb0.png",    "panel.png",    "right.png",
		"zero.png",    "down.png",    "ref.png",    "fdown.png",    "dialog.png",    "rect.png",    "shadow.png",    "behind.png",   
		"0.png",    "1.png",    "2.png",    "3.png",    "4.png",    "5.png",    "6.png",    "7.png",    "8.png",    "9.png", 
		"b0.png",    "b1.png",    "b2.png",    "b3.png"
	};
	
	public LoadingScreen(AssetManager assets, Stage cameraStage) {
		
		stage = cameraStage;
		this.assets = assets;
		uiGroup = new Group();
		
		stage.addActor(uiGroup);
		inputHandler = new InputMultiplexer();
		inputHandler.addProcessor(stage);
		inputHandler.addProcessor(this);	
		backgroundGroup = new Group();
		RalteLioGame.backgroundStage.addActor(backgroundGroup);

	}
	
	/**
	 * Queues root + each name as a Texture. An empty array queues nothing.
	 */
	public static void preloadTextures(String root, String[] files, AssetManager assetManager) {
		for (int i = 0; i < files.length; ++i) {
			assetManager.load(root + files[i], Texture.class);
		}
	}


	@Override
	public void hide() {
		// finishLoading() blocks until the queue is empty, so the next screen finds every queued
		// texture loaded.
		assets.finishLoading();	
		dispose();
	}
	
	@Override
	public void resume() {
		paused=false;
	}

	@Override
	public void pause() {
		paused= true;
	}
	
	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputHandler);
		Gdx.input.setCatchBackKey(true);
		assets.load(RalteLioGame.assetRoot + "bg.jpg", Texture.class);
		assets.load(RalteLioGame.assetRoot + "out.png", Texture.class);
		assets.load(RalteLioGame.assetRoot + "in.png", Texture.class);

		// Blocks until the three images load; the addImage and getTexture calls below need them
		// ready.
		assets.finishLoading();
		assets.update();

		UiFactory.addImage(backgroundGroup, RalteLioGame.assetRoot + "bg.jpg", 0, 0,  RalteLioGame.designWidth,RalteLioGame.designHeight,  1, true, Touchable.disabled, assets);
		 UiFactory.addScaledImage(uiGroup,  RalteLioGame.assetRoot + "in.png",0.155f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.55f,0.69f * RalteLioGame.designWidth, 0.07f * RalteLioGame.designWidth, 1, 1, true, Touchable.disabled, assets);
		// The bar sits slightly inside the in.png frame: x 115.2 and width 489.6, against the
		// frame's 111.6 and 496.8.
		progressBar = new ProgressBar(uiGroup, UiFactory.getTexture(RalteLioGame.assetRoot + "out.png",assets),  0.16f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.552f,  0.68f * RalteLioGame.designWidth, 0.063f * RalteLioGame.designWidth);
		percentLabel = UiFactory.addLabel(uiGroup,"0 %",  RalteLioGame.largeFont, Color.WHITE, 0.5f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.53f,  0.02f * RalteLioGame.designWidth, true, Touchable.disabled, false, 2);

		// These 30 files are only queued here; render() loads them step by step through update().
		preloadTextures(RalteLioGame.assetRoot, preloadFiles, assets);
	}




	
	@Override	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = RalteLioGame.designWidth / 2 ;
		stage.getCamera().position.y = RalteLioGame.designHeight / 2;
		stage.getCamera().update();
	}

	public void dispose() {
		if (uiGroup != null) {
			uiGroup.clear();
			uiGroup.remove();
		}
		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}
	}
	
	@Override	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!paused) {
			RalteLioGame.backgroundStage.act();	
			stage.act();
		}
		RalteLioGame.backgroundStage.draw();
		stage.draw();
		// Each update() call does one slice of loading work and returns, so frames keep drawing
		// while textures load.
		assets.update();

			progress = assets.getProgress();
			if (percentLabel != null) {
				// The cast truncates, e.g. progress 0.437 shows "43 % ". The bar fill is progress
				// times bar width, e.g. 0.5 * 489.6 = 244.8.
				percentLabel.setText(( int ) (assets.getProgress() * 100) + " % ");
				if (progressBar != null)
					progressBar.updateFill(progress * progressBar.getWidth(), progressBar.getY());
			}


			// Move on to the main menu once everything has loaded
			if (assets.getProgress() == 1f && !finished) {
				// Set before the actions are queued, so later frames with progress 1 don't queue a
				// second transition.
				finished = true;
				stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),Actions.run(new Runnable() {
					@Override
					public void run() {
						// Clears the loading UI before the switch; hide() then waits for any
						// queued assets and removes both groups.
						uiGroup.clear();
						RalteLioGame.instance.setScreen(new MainMenuScreen(stage, assets));

					}
				}),Actions.fadeIn(0.35f)));			}


	}


	/**
	 * Consumes no keys. Because show() catches Back, Android Back does nothing while this screen
	 * is up.
	 */
	@Override public boolean keyDown(int keycode) {
		return false;
	}
	
}
