/*
 * Builds the level-select screen. A header with a title and back button sits on the shared stage,
 * a background image on the background stage, and a scrollable five-column grid of numbered level
 * tiles. show() writes the grid layout into the game's static fields and places one tile per
 * level, yellow if unlocked and gray if locked, then wraps the grid in a vertically scrolling
 * pane. Tapping an unlocked tile stores its index as the selected level and fades to the level
 * screen. The back button or Back/Escape fades to the main menu. The navigating flag and disabled
 * touch keep a second tap from starting another transition.
 */
package app.screens;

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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.game.RalteLioGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;

import core.ScreenListener;

import ui.UiFactory;

public class LevelSelectScreen extends ScreenAdapter implements ScreenListener {
    ScrollPane scrollPane;
    private Group backgroundGroup;
    private Group headerGroup;
    private Group gridGroup;
    /**
     * Set when a transition starts; keyDown ignores Back/Escape while it is true.
     */
    private boolean navigating;
    private AssetManager assets;
    private Stage stage;
    /**
     * Toggled by pause/resume; render skips act() while it is set, so actions freeze but the
     * screen still draws.
     */
    boolean paused;

    public LevelSelectScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        // gridGroup reaches the stage only later, inside the ScrollPane built in show().
        gridGroup = new Group();

        headerGroup = new Group();
        // The header sits directly on the stage, not in the scroll pane, so it stays fixed while
        // the grid scrolls.
        stage.addActor(headerGroup);
        backgroundGroup = new Group();
        // The background stage is drawn before the main stage in render(), so this group stays
        // behind the header and grid.
        RalteLioGame.backgroundStage.addActor(backgroundGroup);
    }

    @Override
    public void hide() {
        // Every navigation to this screen builds a new instance, and leaving tears this one down.
        dispose();
    }

    @Override
    public void resume() {
        paused =false;
    }

    @Override
    public void pause() {
        paused= true;
    }

    @Override
    public void show() {

        if (RalteLioGame.instance.listener != null) RalteLioGame.instance.listener.setOverlayVisible(false, true);
        RalteLioGame.columns = 5;
        // 150 / 5 + 1 = 31 rows. The extra row covers a partial last row, and cells past
        // levelCount are skipped below. rowCount is a byte, so levelCount must stay at or below
        // 634.
        RalteLioGame.rowCount = (byte) (RalteLioGame.levelCount / RalteLioGame.columns + 1);
        System.out.println(" total row found " + RalteLioGame.rowCount);
        // With width 720: margin = 61.2, cellGap = 0.275 * 720 / 6 = 33, cellWidth = (720 - 122.4
        // - 198) / 5 = 79.92.
        RalteLioGame.margin = 0.085f * RalteLioGame.designWidth;
        RalteLioGame.cellGap = 0.275f * RalteLioGame.designWidth / (RalteLioGame.columns + 1);
        float cellWidth = (RalteLioGame.designWidth - (2 * RalteLioGame.margin) - (RalteLioGame.cellGap * (RalteLioGame.columns + 1))) / (RalteLioGame.columns);
        // The grid is 2.8 design heights, 3584 units, taller than the 1152-unit pane, so it
        // scrolls. rowTop = 3584 * 0.98 = 3512.32.
        gridGroup.setSize(RalteLioGame.designWidth, 2.8f * RalteLioGame.designHeight);
        RalteLioGame.rowTop = gridGroup.getHeight() * 0.98f;


        UiFactory.addTintedImage(backgroundGroup, RalteLioGame.assetRoot + "rect.png", RalteLioGame.backgroundColors[0], 0, 0, RalteLioGame.designWidth, gridGroup.getHeight(), 1f, true, Touchable.enabled, "play", assets);

        UiFactory.addLabel(headerGroup, "classic   block   mania ".toUpperCase(), RalteLioGame.mediumFont, Color.WHITE, RalteLioGame.designWidth * 0.47f, RalteLioGame.designHeight * 0.94f, RalteLioGame.designWidth * 0.05f, 1, true, Touchable.disabled);

        // The name "back" is what the header listener matches. The label container is stored as
        // the user object so it can scale with the button.
        Actor backButton = UiFactory.addImage(headerGroup, RalteLioGame.assetRoot + "btn.png", 0.01f * RalteLioGame.designWidth, RalteLioGame.designHeight * 0.93f, 0.15f * RalteLioGame.designWidth, 0.09f * RalteLioGame.designWidth, 1f, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(UiFactory.addLabelContainer(headerGroup, "Back", RalteLioGame.smallFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.325f, backButton.getY() + backButton.getHeight() * 0.25f, RalteLioGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

        headerGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Only the first pointer counts. Returning false below means this listener gets no
                // later events for the touch.
                if (pointer == 0) {
                    final Actor hit = headerGroup.hit(x, y, true);

                    if (hit != null && hit.getName() != null) {
                        if (!RalteLioGame.soundOn)
                            RalteLioGame.clickSound.play();
                        navigating = true;
                        headerGroup.setTouchable(Touchable.disabled);
                        gridGroup.setTouchable(Touchable.disabled);
                        // The user object must be a Container or null, as set on the back button;
                        // any other type would throw here.
                        Actor actor = (Container) hit.getUserObject();
                        if (actor != null) {
                            actor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                        }
                        // Input stays disabled while the 0.2 s press animation plays; the name
                        // check runs only after it ends.
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if ("back".equalsIgnoreCase(hit.getName())) {
                                    // Fade out, switch screen, fade in, all on the shared stage.
                                    // The new screen's actors appear as the stage fades back in.
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            RalteLioGame.instance.setScreen(new MainMenuScreen(stage, assets));
                                        }
                                    }), Actions.fadeIn(0.25f)));
                                }
                            }
                        })));

                    }
                }

                return false;
            }
        });

        // Tile index = row * 5 + column, e.g. row 2, column 3 gives index 13, labelled "14".
        // Indexes of 150 and above are skipped, so the 31st row stays empty.
        for (byte i = 0; i < RalteLioGame.rowCount; ++i) {
            for (byte j = 0; j < RalteLioGame.columns; ++j) {

                if ((i * RalteLioGame.columns + j) < RalteLioGame.levelCount) {
                   // The margin is added and subtracted again, so x = cellWidth * j + cellGap * (j
                   // + 1): 33 for the first column, 484.68 for the fifth. The tile's name is its
                   // index as text, which the grid listener parses.
                   Actor block = UiFactory.addTintedImage(gridGroup, RalteLioGame.assetRoot + "9.png", ((i * RalteLioGame.columns) + j) <= RalteLioGame.classicLevel ? Color.YELLOW : Color.GRAY, RalteLioGame.margin + cellWidth * j + RalteLioGame.cellGap * (j + 1) - RalteLioGame.margin, RalteLioGame.rowTop - cellWidth * i - RalteLioGame.cellGap * (i + 1), cellWidth, cellWidth, 1, true, Touchable.enabled, "" + ((i * RalteLioGame.columns) + j), assets);
                    int showCount = (i * RalteLioGame.columns) + j + 1;
                    // The label's x offset is 0.275 of the tile width for one- and three-digit
                    // numbers and 0.28 for two-digit ones. The container is stored on the tile so
                    // both animate together.
                    block.setUserObject(UiFactory.addLabelContainer(gridGroup, "" + showCount, RalteLioGame.smallFont, Color.WHITE, block.getX() + block.getWidth() * ((showCount < 10 || showCount >= 100) ? 0.275f : 0.28f), block.getY() + block.getHeight() * 0.3f, RalteLioGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));

                }

            }

        }

        gridGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Returning true claims the touch so touchUp arrives; a level opens on release,
                // not on press.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                if (pointer == 0) {
                    final Actor hit = gridGroup.hit(x, y, true);

                    // The Image check and name filter leave only tiles, whose names are their
                    // zero-based indexes.
                    if (hit != null && hit instanceof Image && hit.getName() != null) {

                        // Only unlocked levels can be opened
                        if (Integer.parseInt(hit.getName()) <= RalteLioGame.classicLevel) {
                            navigating = true;
                            headerGroup.setTouchable(Touchable.disabled);
                            gridGroup.setTouchable(Touchable.disabled);
                            Actor actor = (Container) hit.getUserObject();
                            if (actor != null) {
                                actor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f)));
                            }
                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1, 1, 0.1f), Actions.run(new Runnable() {
                                @Override
                                public void run() {

                                    // Zero-based: the tile labelled 14 stores 13.
                                    RalteLioGame.selectedLevel = Integer.parseInt(hit.getName());
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cleared before the switch; hide() then disposes this
                                            // screen.
                                            navigating = false;
                                            RalteLioGame.instance.setScreen(new LevelScreen(stage, assets));

                                        }
                                    }), Actions.fadeIn(0.35f)));

                                }
                            })));

                        }

                    }
                }
            }
        });

        // The grid scrolls vertically only. The pane is 1152 units tall from the bottom, ending
        // below the header at 0.93 * 1280 = 1190.4.
        scrollPane = new ScrollPane(gridGroup);
        scrollPane.setSize(RalteLioGame.designWidth, RalteLioGame.designHeight * 0.9f);
        scrollPane.setSmoothScrolling(true);
        scrollPane.setFlickScroll(true);
        scrollPane.setScrollingDisabled(true, false);
        stage.addActor(scrollPane);

        // The stage comes first, so actors get input before this screen's keyDown.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // Catching Back routes the Android Back key to keyDown instead of letting the system close
        // the app.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // Same re-centring as the game's resize: viewport update, then camera at (360, 640).
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = RalteLioGame.designWidth / 2;
        stage.getCamera().position.y = RalteLioGame.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * Grid, header and pane are nulled after removal, so a second call skips them.
     */
    public void dispose() {
        System.out.println(" disposing level screen ");

        if (gridGroup != null) {
            gridGroup.clear();
            gridGroup.remove();
            gridGroup = null;
        }

        if (headerGroup != null) {

            headerGroup.clear();
            headerGroup.remove();
            headerGroup = null;
        }

        if (scrollPane != null) {

            scrollPane.clear();
            scrollPane.remove();
            scrollPane = null;
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        navigating = false;
    }

    @Override
    public void render(float delta) {
        // The background stage draws first so the header and grid appear on top.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {
            RalteLioGame.backgroundStage.act();
            stage.act();
        }
        RalteLioGame.backgroundStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Starts the same fade to the main menu as the back button, once. It returns false in
        // every case.
        if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
            if (!navigating) {
                System.out.println("back pressed from main page");
                navigating = true;
                stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        RalteLioGame.instance.setScreen(new MainMenuScreen(stage, assets));
                    }
                }), Actions.fadeIn(0.25f)));
            }
        }
        return false;
    }



}
