package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.game.RalteLioGame;

import e1.l_2;

import w0.i_2;
import w0.m_2;
import w0.r_2;

import x0.d_2;

import ui.ProgressBar;
import ui.UiFactory;

/**
 * Queues the game's textures, shows a progress bar, and moves to the main menu once the progress
 * reaches 1.
 */
public class LoadingScreen extends w0.l_2 implements r_2 {
	private m_2 inputHandler;
	private ProgressBar progressBar;
	private Stage stage;
	private d_2 assets;
	private Group uiGroup;
	private Group backgroundGroup;
	public Label percentLabel;
	float progress;
	boolean paused;
	private boolean finished;
	/**
	 * Names are relative to assetRoot. Every entry is queued in c() after the three loading-screen
	 * images.
	 */
	public static String[] preloadFiles = new String[] {
		"transparent.png",	"title.png",    "h.png",    "v.png",    "btn.png",    "bb0.png",    "panel.png",    "right.png",
		"zero.png",    "down.png",    "ref.png",    "fdown.png",    "dialog.png",    "rect.png",    "shadow.png",    "behind.png",   
		"0.png",    "1.png",    "2.png",    "3.png",    "4.png",    "5.png",    "6.png",    "7.png",    "8.png",    "9.png", 
		"b0.png",    "b1.png",    "b2.png",    "b3.png"
	};
	
	public LoadingScreen(d_2 assets, Stage cameraStage) {
		
		stage = cameraStage;
		this.assets = assets;
		uiGroup = new Group();
		
		stage.addActor(uiGroup);
		inputHandler = new m_2();
		inputHandler.a(stage);
		inputHandler.a(this);	
		backgroundGroup = new Group();
		RalteLioGame.backgroundStage.addActor(backgroundGroup);

	}
	
	/**
	 * Queues root + each name as l_2. An empty array queues nothing.
	 */
	public static void preloadTextures(String root, String[] files, d_2 assetManager) {
		for (int i = 0; i < files.length; ++i) {
			assetManager.V(root + files[i], l_2.class);
		}
	}


	@Override
	public void E() {
		assets.E();	
		dispose();
	}
	
	@Override
	public void a() {
		paused=false;
	}

	@Override
	public void b() {
		paused= true;
	}
	
	@Override
	public void c() {
		i_2.d.h(inputHandler);
		i_2.d.c(true);
		// These three images are used by the widgets built just below, so they are queued and
		// handled before the rest.
		assets.V(RalteLioGame.assetRoot + "bg.jpg", l_2.class);
		assets.V(RalteLioGame.assetRoot + "out.png", l_2.class);
		assets.V(RalteLioGame.assetRoot + "in.png", l_2.class);

		assets.E();
		assets.d0();

		UiFactory.addImage(backgroundGroup, RalteLioGame.assetRoot + "bg.jpg",0 * RalteLioGame.designWidth, 0 * RalteLioGame.designHeight,  RalteLioGame.designWidth,RalteLioGame.designHeight,  1, true, Touchable.disabled, assets);
		 UiFactory.addScaledImage(uiGroup,  RalteLioGame.assetRoot + "in.png",0.155f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.55f,0.69f * RalteLioGame.designWidth, 0.07f * RalteLioGame.designWidth, 1, 1, true, Touchable.disabled, assets);
		progressBar = new ProgressBar(uiGroup, UiFactory.getTexture(RalteLioGame.assetRoot + "out.png",assets),  0.16f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.552f,  0.68f * RalteLioGame.designWidth, 0.063f * RalteLioGame.designWidth);
		percentLabel = UiFactory.addLabel(uiGroup,"0 %",  RalteLioGame.largeFont, Color.WHITE, 0.5f * RalteLioGame.designWidth  , RalteLioGame.designHeight* 0.53f,  0.02f * RalteLioGame.designWidth, true, Touchable.disabled, false, 2);

		preloadTextures(RalteLioGame.assetRoot, preloadFiles, assets);
	}




	
	@Override	public void d(int width, int height) {
		stage.getViewport().p(width, height);
		stage.getCamera().a.c = RalteLioGame.designWidth / 2 ;
		stage.getCamera().a.d = RalteLioGame.designHeight / 2;
		stage.getCamera().c();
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
	
	@Override	public void j(float delta) {
		i_2.g. d(0, 0, 0, 1);
		i_2.g. b0(16384);
		if (!paused) {
			RalteLioGame.backgroundStage.act();	
			stage.act();
		}
		RalteLioGame.backgroundStage.draw();
		stage.draw();
		assets.d0();

			progress = assets.O();
			if (percentLabel != null) {
				// Shows the whole percent, truncated, e.g. 0.456 becomes "45 % ".
				percentLabel.setText(( int ) (assets.O() * 100) + " % ");
				if (progressBar != null)
					progressBar.updateFill(progress * progressBar.getWidth(), progressBar.getY());
			}


			// Move on to the main menu once everything has loaded
			if (assets.O() == 1f && !finished) {
				// finished is set before the fade starts, so this block can run only once.
				finished = true;
				stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),Actions.run(new Runnable() {
					@Override
					public void run() {
						uiGroup.clear();
						// The same stage and assets move on to the main menu, and the fade-in that
						// follows restores the stage for it.
						RalteLioGame.instance.c(new MainMenuScreen(stage, assets));

					}
				}),Actions.fadeIn(0.35f)));			}


	}


	@Override public boolean keyDown(int keycode) {
		return false;
	}
	
}
