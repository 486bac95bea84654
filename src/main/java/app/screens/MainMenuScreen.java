/*
 * Builds and runs the main menu on a shared stage, with a background image on the game's separate
 * background stage and a slide-in exit dialog. show() creates the buttons and one touch listener
 * on menuGroup. The listener finds the touched button by its name, plays a press animation and
 * then starts a mode screen, toggles sound, opens a URI or opens the exit dialog. The busy flag
 * and the dialog reference are shared by the menu listener, the dialog listener and keyDown, so
 * the back key either opens the dialog or slides it away. hide() calls dispose(), which removes
 * every group this screen added.
 */
package app.screens;

import static com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly;
import static com.badlogic.gdx.scenes.scene2d.Touchable.disabled;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;

import core.ScreenListener;
import app.game.RalteLioGame;
import ui.UiFactory;

public class MainMenuScreen extends ScreenAdapter implements ScreenListener {
	  public Stage stage;
	  /**
	   * Asset manager passed to every UiFactory call and to the next screens; despite its name it
	   * is not the game object.
	   */
	  public AssetManager game;
	  Image overlay;
	  /**
	   * Null whenever no exit dialog is on screen; showExitDialog and keyDown test this to decide
	   * whether to build or to close it.
	   */
	  Group dialog;

	  Group  menuGroup,  spareGroup;
	  private Group backgroundGroup;
	  /**
	   * busy is true from a menu tap or back-key press until the resulting action finishes;
	   * keyDown reads it to choose between opening and closing the dialog.
	   */
	  boolean paused, busy;

	  /**
	   * Groups are added to the stages here, but their contents are only built in show().
	   */
	  public MainMenuScreen(Stage stage, AssetManager game) {
	    this.stage = stage;
	    this.game = game;
	    menuGroup = new Group();
	    stage.addActor(menuGroup);
	    spareGroup = new Group();
	    stage.addActor(spareGroup);

	    backgroundGroup = new Group();
	    // The background lives on the game's separate background stage so render can draw it
	    // beneath the menu stage.
	    RalteLioGame.backgroundStage.addActor(backgroundGroup);
	  }

	  @Override
	  public void hide() {
	    onHidden();
	    busy = false;
	    // dispose() clears and removes all groups from both stages, so the same instance shows no
	    // menu if shown again.
	    dispose();
	  }

	  public void onHidden() {
	  }

	  /**
	   * Does nothing while a dialog already exists, so repeated calls cannot stack dialogs.
	   */
	  public void showExitDialog() {

	    if (dialog == null) {
	      dialog = new Group();
	      stage.addActor(dialog);

	      // Both groups stay untouchable until the slide-in finishes, so nothing can be tapped
	      // mid-animation.
	      menuGroup.setTouchable(disabled);
	      dialog.setTouchable(disabled);

	      // The dialog starts one scaled design width to the left, off screen, and slides to x = 0
	      // below.
	      dialog.setPosition(-RalteLioGame.uiScale * RalteLioGame.designWidth, 0);

	      // Overlay spans twice the design size starting at minus one size, so it covers the
	      // screen wherever the dialog is; it is hidden until the slide-in completes.
	      overlay = UiFactory.addImage(dialog, RalteLioGame.assetRoot + "transparent.png", -RalteLioGame.uiScale * RalteLioGame.designWidth, -RalteLioGame.designHeight * RalteLioGame.uiScale, RalteLioGame.uiScale * 2f * RalteLioGame.designWidth, RalteLioGame.designHeight * (RalteLioGame.uiScale * 2), 1, false, disabled, null, game);

	      UiFactory.addTintedImage(dialog, RalteLioGame.assetRoot + "dialog.png", Color.WHITE, 0.05f * RalteLioGame.designWidth, 0.4f * RalteLioGame.designHeight, 0.9f * RalteLioGame.designWidth, 0.5f * RalteLioGame.designWidth, 1, true, disabled, null, game);

	      UiFactory.addLabel(dialog, " Do You Want To Exit ? ", RalteLioGame.largeFont, Color.WHITE, 0.47f * RalteLioGame.designWidth, 0.6f * RalteLioGame.designHeight, 0.05f * RalteLioGame.designWidth, 1, true, disabled);

	      String[] labels = new String[]{"Yes", "Rate", "Not"};

	      // Three buttons at x = 0.11w, 0.41w and 0.71w (w = design width), named "yes", "rate"
	      // and "not" by lowercasing the labels.
	      for (byte i = 0; i < 3; i++) {
	        final Actor actor = UiFactory.addImage(dialog, RalteLioGame.assetRoot + "btn.png", 0.11f * RalteLioGame.designWidth + i * (0.3f * RalteLioGame.designWidth), 0.45f * RalteLioGame.designHeight, .18f * RalteLioGame.designWidth, .1f * RalteLioGame.designWidth, 1, true, Touchable.enabled, labels[i].toLowerCase(), game);

	        final Container label = UiFactory.addLabelContainer(dialog, labels[i], RalteLioGame.mediumFont, Color.WHITE, actor.getX() + actor.getWidth() * 0.34f, actor.getY() +
	            actor.getHeight() * 0.32f, 0.05f * RalteLioGame.designWidth, true, disabled, false, 2, "");

	        // The label container is stored on the button so the touch handler can animate it
	        // along with the button.
	        actor.setUserObject(label);
	      }

	      dialog.addListener(new InputListener() {

	        @Override
	        public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
	          // Only the first pointer is handled; other fingers are ignored.
	          if (pointer == 0) {
	            // Listener coordinates are local to dialog, so hit finds the touched child;
	            // unnamed children such as the overlay and the text give no action.
	            final Actor target = dialog.hit(x, y, true);
	            if (null != target && target.getName() != null) {

	              // Disabling the dialog at once stops a second tap from acting while the press
	              // animation runs.
	              dialog.setTouchable(disabled);
	              // The click plays only when soundOn is false, matching the same test in the menu
	              // listener.
	              if (!RalteLioGame.soundOn) {
	                RalteLioGame.clickSound.play();
	              }


	              final Container label = (Container) target.getUserObject();
	              if (label != null) {
	                label.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
	              }

	              // The choice is handled only after the 0.2 s press-and-release scale finishes.
	              target.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
	                @Override
	                public void run() {

	                  overlay.setVisible(false);

	                  if ("yes".equals(target.getName())) {
	                    // Both stages fade to zero alpha over 0.25 s; the app exits only when the
	                    // menu stage's fade ends.
	                    RalteLioGame.backgroundStage.addAction(Actions.sequence(Actions.alpha(0, 0.25f)));
	                    stage.addAction(Actions.sequence(Actions.alpha(0, 0.25f), Actions.run(new Runnable() {
	                      @Override
	                      public void run() {
	                        busy = false;
	                        Gdx.app.exit();

	                      }
	                    })));
	                  } else {

	                    if ((RalteLioGame.instance.listener != null) && ("rate".equals(target.getName()))) {
	                      // The listener's title string is used as the URI to open.
	                      Gdx.net.openURI(RalteLioGame.instance.listener.getTitle());
	                    }


	                    // "rate" and "not" both slide the dialog back off screen; once it is
	                    // there, it is removed, the field is nulled and menu touch is restored.
	                    dialog.addAction(Actions.sequence(Actions.moveTo(-RalteLioGame.uiScale * RalteLioGame.designWidth, 0, .51f, Interpolation.fastSlow), Actions.run(new Runnable() {
	                      @Override
	                      public void run() {
	                        if (dialog != null) {
	                          dialog.clear();
	                          dialog.remove();
	                          dialog = null;
	                        }
	                        menuGroup.setTouchable(childrenOnly);

	                        busy = false;
	                      }

	                    })));
	                  }
	                }

	              })));
	            }
	          }
	          // Returning false means this listener gets no later events for the touch, so
	          // everything happens on touch down.
	          return false;
	        }
	      });

	      dialog.addAction(Actions.sequence(Actions.moveTo(0, 0, .51f, Interpolation.fastSlow), Actions.run(new Runnable() {
	        @Override
	        public void run() {
	          // Overlay and touch are enabled only once the dialog is fully in place.
	          overlay.setVisible(true);
	          dialog.setTouchable(childrenOnly);

	        }
	      })));

	    }
	  }

	  @Override
	  public void resume() {
	    // Only the paused flag changes; render stops acting on both stages while it is set.
	    paused = false;

	  }

	  @Override
	  public void pause() {
	    paused = true;

	  }

	  @Override
	  public void show() {
	    if (RalteLioGame.instance.listener != null) {
	      RalteLioGame.instance.listener.setOverlayVisible(false, true);
	    }

	    // Index 3 is the sound toggle; its button name comes from soundOn, not from this label.
	    final String[] labels = new String[]{"Classic", "1010", "Tetris", "Sound"};

	    UiFactory.addTintedImage(backgroundGroup, RalteLioGame.assetRoot + "bg.jpg", Color.LIGHT_GRAY, 0, 0, RalteLioGame.designWidth, RalteLioGame.designHeight, 1, true, disabled, game);

	    UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "title.png", 0.1f * RalteLioGame.designWidth, 0.85f * RalteLioGame.designHeight, 0.8f * RalteLioGame.designWidth, RalteLioGame.designWidth * 0.15f, 1, true, disabled, game);

	    for (byte i = 0; i < 4; i++) {
	      // Buttons 0 to 2 sit at x = 0.3w and step down by 0.27w each; for example button 1 is at
	      // y = 0.67h - 0.27w. Button 3 moves to x = 0.05w, on the bottom row.
	      final Actor actor = UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "btn.png", (i == 3 ? 0.05f : 0.3f) * RalteLioGame.designWidth,
	          0.67f * RalteLioGame.designHeight - i * (0.27f * RalteLioGame.designWidth), .35f * RalteLioGame.designWidth, .175f * RalteLioGame.designWidth, 1, true,
	          Touchable.enabled, (i == 3 ? (RalteLioGame.soundOn ? "soff" : "son") : labels[i].toLowerCase()), game);

	      Container label = UiFactory.addLabelContainer(menuGroup, labels[i].toUpperCase(), RalteLioGame.mediumFont, Color.WHITE, actor.getX() + actor.getWidth() * 0.41f, actor.getY() + actor.getHeight() * 0.4f, 0.05f * RalteLioGame.designWidth, true, disabled, false, 2, "");
	      actor.setUserObject(label);

	      // With sound on, the toggle is named "soff" and drawn dark gray; with sound off it is
	      // "son" and white.
	      if (i == 3) {
	        if (RalteLioGame.soundOn) {
	          actor.setColor(Color.DARK_GRAY);
	          label.getActor().setColor(Color.DARK_GRAY);
	        }
	      }

	    }

	    // The exit button shares the bottom row with the sound toggle, at x = 0.6w.
	    final Actor actor = UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "btn.png", 0.6f * RalteLioGame.designWidth, 0.67f * RalteLioGame.designHeight - 3 * (0.27f * RalteLioGame.designWidth), .35f * RalteLioGame.designWidth, .175f * RalteLioGame.designWidth, 1, true, Touchable.enabled, "exit", game);

	    Container label = UiFactory.addLabelContainer(menuGroup, "Exit".toUpperCase(), RalteLioGame.mediumFont, Color.WHITE, actor.getX() + actor.getWidth() * 0.41f, actor.getY() + actor.getHeight() * 0.4f, 0.05f * RalteLioGame.designWidth, true, disabled, false, 2, "");
	    actor.setUserObject(label);

	    menuGroup.addListener(new InputListener() {

	      @Override
	      public boolean touchDown(InputEvent event, final float x, final float y, int pointer, int button) {
	        if (pointer == 0) {

	          final Actor target = menuGroup.hit(x, y, true);
	          if ((null != target) && (target.getName() != null)) {

	            final Container label = (Container) target.getUserObject();
	            if (label != null) {
	              label.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
	            }

	            if (!RalteLioGame.soundOn) {
	              RalteLioGame.clickSound.play();
	            }
	            // busy is set and the menu disabled at once; each branch below or its transition
	            // callback undoes both, and "exit" hands off to the dialog.
	            busy = true;
	            menuGroup.setTouchable(disabled);

	            System.out.println(" touch down common group actor " + target.getName());

	            target.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
	              @Override
	              public void run() {
	                // gameMode carries the chosen mode to the next screen: 0 for classic, 2 for
	                // 1010, 3 for tetris.
	                if ("classic".equals(target.getName())) {
	                  RalteLioGame.gameMode = 0;
	                  // The stage root fades out over 0.35 s, the screen is switched while it is
	                  // invisible, then the same stage fades back in for the next screen.
	                  stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
	                    @Override
	                    public void run() {
	                      menuGroup.setTouchable(Touchable.enabled);
	                      busy = false;
	                      RalteLioGame.instance.setScreen(new LevelSelectScreen(stage, game));
	                    }
	                  }), Actions.fadeIn(0.35f)));
	                } else if ("1010".equals(target.getName())) {
	                  RalteLioGame.gameMode = 2;
	                  stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
	                    @Override
	                    public void run() {
	                      menuGroup.setTouchable(Touchable.enabled);
	                      busy = false;
	                      RalteLioGame.instance.setScreen(new GameScreen(stage, game));
	                    }
	                  }), Actions.fadeIn(0.35f)));
	                } else if ("tetris".equals(target.getName())) {
	                  RalteLioGame.gameMode = 3;
	                  stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
	                    @Override
	                    public void run() {
	                      menuGroup.setTouchable(Touchable.enabled);
	                      busy = false;
	                      RalteLioGame.instance.setScreen(new GameScreen2(stage, game));
	                    }
	                  }), Actions.fadeIn(0.35f)));
	                } else if ("soff".equals(target.getName())) {
	                  // Tapping "soff" turns sound off and renames the button "son", so the next
	                  // tap takes the other branch; the colour swap shows the new state.
	                  target.setName("son");
	                  RalteLioGame.soundOn = false;
	                  target.setColor(Color.WHITE);
	                  label.getActor().setColor(Color.WHITE);
	                  busy = false;
	                  menuGroup.setTouchable(Touchable.enabled);
	                } else if ("son".equals(target.getName())) {
	                  target.setName("soff");
	                  RalteLioGame.soundOn = true;
	                  target.setColor(Color.DARK_GRAY);
	                  label.getActor().setColor(Color.DARK_GRAY);
	                  busy = false;
	                  menuGroup.setTouchable(Touchable.enabled);
	                } else if ("rate".equalsIgnoreCase(target.getName())) {
	                  Gdx.net.openURI(RalteLioGame.instance.listener.getTitle());
	                  busy = false;
	                  menuGroup.setTouchable(Touchable.enabled);
	                } else if ("exit".equalsIgnoreCase(target.getName())) {
	                  // busy and the menu's disabled state stay as they are; the dialog's close
	                  // path restores them, and keyDown can close it because busy is true.
	                  showExitDialog();
	                }
	              }
	            })));

	          }
	        }
	        return false;
	      }
	    });

	    // The screen comes first in the multiplexer, so keyDown sees back and escape before the
	    // stage does.
	    Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
	    // Catching the back key stops the platform's default back action, so keyDown can show the
	    // exit dialog instead.
	    Gdx.input.setCatchBackKey(true);

	  }

	  @Override
	  public void resize(int width, int height) {
	    stage.getViewport().update(width, height);
	    // The camera is put at a fixed centre after every viewport update, so it does not depend
	    // on the window size.
	    stage.getCamera().position.x = 360f;
	    stage.getCamera().position.y = 640f;
	    stage.getCamera().update();

	  }

	  public void dispose() {
	    if (menuGroup != null) {
	      menuGroup.clear();
	      menuGroup.remove();
	    }
	    if (dialog != null) {
	      dialog.clear();
	      dialog.remove();
	    }
	    if (spareGroup != null) {
	      spareGroup.clear();
	      spareGroup.remove();
	    }

	    if (backgroundGroup != null) {
	      backgroundGroup.clear();
	      backgroundGroup.remove();
	    }

	  }
	  @Override
	  public void render(float dt) {
	    Gdx.gl.glClearColor(0, 0, 0, 1f);
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

	    // While paused, actions and animations stop, but both stages are still drawn each frame.
	    if (!paused) {
	      RalteLioGame.backgroundStage.act();
	      stage.act();
	    }

	    // The background stage is drawn first so the menu stage appears on top of it.
	    RalteLioGame.backgroundStage.draw();
	    stage.draw();

	  }

	  @Override
	  public boolean keyDown(int keyCode) {

	    if ((keyCode == Input.Keys.BACK) || (keyCode == Input.Keys.ESCAPE)) {

	      // With no dialog and nothing in progress, the back key opens the dialog and marks the
	      // screen busy.
	      if ((dialog == null) && (!busy)) {
	        busy = true;
	        showExitDialog();

	      } else {

	        // If a dialog is up and busy, the back key dismisses it with the same slide-out as
	        // "rate" and "not".
	        if ((busy) && (dialog != null)) {
	          overlay.setVisible(false);
	          dialog.addAction(Actions.sequence(Actions.moveTo(-RalteLioGame.uiScale * RalteLioGame.designWidth, 0, .51f, Interpolation.fastSlow), Actions.run(new Runnable() {
	            @Override
	            public void run() {
	              if (dialog != null) {
	                dialog.clear();
	                dialog.remove();
	                dialog = null;
	              }
	              menuGroup.setTouchable(childrenOnly);

	              busy = false;
	            }

	          })));
	        }
	      }
	    }
	    // Returning false lets the key event continue to the stage in the multiplexer.
	    return false;
	  }
}
