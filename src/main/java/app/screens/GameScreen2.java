/*
 * Runs one round of a falling-block game on a libGDX stage. show() builds the side panel, board
 * frame, grid and controls, queues a next piece and calls spawnNextBlock to make it active. Taps
 * on the board controls move, rotate, step or drop the active piece, tested with canPlaceAt or
 * canSpawnAt, and a piece that can go no lower is written into RalteLioGame.grid before
 * spawnNextBlock runs again. spawnNextBlock first lets clearFullLines mark full rows and columns
 * with -1; applyGravity then drops blocks into those holes and calls spawnNextBlock again 0.6
 * seconds later, so chained clears repeat until a pass finds none. The ghost piece tracks the
 * landing spot, animateScoreGain raises score and level, and a collision found above the grid
 * opens the game-over dialog, whose buttons replace this screen.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.Collections;

import app.game.RalteLioGame;
import raltelio.model.Cell;
import raltelio.model.Piece;
import com.badlogic.gdx.math.Interpolation;
import core.ScreenListener;
import ui.UiFactory;

/**
 * Falling-block game screen. RalteLioGame.grid is 20 rows by 10 columns: 0 is empty, positive
 * values are landed blocks, and -1 marks cells that were cleared and are waiting for gravity.
 * Groups are added in the order ui, ghost, board, so board actors draw over the ghost and the
 * ghost over the side panel.
 */
public class GameScreen2 extends ScreenAdapter implements ScreenListener {
    /**
     * Set by every constructor call, so it refers to the most recently built screen; the down
     * handler reaches spawnNextBlock through it.
     */
    public static GameScreen2 instance;

    /**
     * Set by pause() and cleared by resume(); while it is true render() still draws but neither
     * stage acts, so every running action freezes, including the delayed spawn that applyGravity
     * schedules.
     */
    boolean paused;
    public Stage stage;
    /**
     * Asset manager handed to UiFactory for every image and region this screen loads, and passed
     * on to the next screen on replay, reset or back.
     */
    public AssetManager game;

    private Label scoreLabel;
    private Label highScoreLabel;
    private Label levelLabel;
    private Label targetLabel;
    /**
     * Starts at 0 for a new screen and only grows in steps of 10 inside animateScoreGain; shown in
     * scoreLabel and read once by the game-over dialog.
     */
    private int score;

    public Group uiGroup;
    /**
     * Created on first use by showGameOver; its null check there stops a second dialog from being
     * built, and dispose() skips it while it is still null.
     */
    public Group gameOverGroup;
    public Group ghostGroup;
    /**
     * Receives the five control images and is passed to every Piece built for play, and
     * findBlockAt searches it for Cell actors, so it mixes controls and cells.
     */
    public Group boardGroup;
    /**
     * Lives on RalteLioGame.backgroundStage rather than on stage, so render() draws it before, and
     * therefore under, everything else here.
     */
    private Group backgroundGroup;
    /**
     * Shape id for the upcoming piece, drawn from 1 to 33 and passed to the next Piece's
     * constructor.
     */
    byte nextShapeId;

    /**
     * Draw pile of block textures: each new piece takes one entry out, and the pile is refilled
     * with all seven and shuffled only when it is empty, so each of the seven entries is drawn
     * once per fill.
     */
    private ArrayList<TextureRegion> blockBag;
    private TextureRegion[] blockTextures;
    /**
     * Result of the last canPlaceAt call made by updateGhost: false when a blocked row stopped the
     * scan, true only when the last row tried still fit.
     */
    boolean canDrop;
    /**
     * Landing row and column found by updateGhost; both are -1 when the piece fits nowhere from
     * its current row down.
     */
    byte landRow;
    byte landCol;
    /**
     * Copy of the active piece in ghostGroup showing where it would land; its row and col are also
     * the target of the fast drop, and row -1 means there is no landing spot.
     */
    public Piece ghostBlock;
    /**
     * Piece the player moves; replaced by nextBlock in spawnNextBlock and marked inactive once it
     * has been written into the grid.
     */
    private Piece activeBlock;
    /**
     * Built one spawn ahead so it already exists when spawnNextBlock promotes it; show() creates
     * the first one before its first spawnNextBlock call.
     */
    private Piece nextBlock;
    /**
     * Scratch grid for applyGravity, allocated in show() with the same 20 by 10 size as the shared
     * grid.
     */
    private byte[][] gridCopy;
    /**
     * Cells gathered by clearFullLines, emptied at the start of each call; the contains() test
     * keeps a cell at the crossing of a full row and a full column from being counted twice.
     */
    private ArrayList<Cell> removedCells = new ArrayList<>();
    /**
     * Absolute score at which the level rises, set by updateTargetScore from
     * RalteLioGame.selectedLevel.
     */
    private int targetScore;
    /**
     * True once showGameOver has run; keyDown ignores back and escape while it is set, and every
     * screen-switch runnable clears it first.
     */
    boolean gameOver;

    /**
     * Only builds the empty groups and attaches them; textures, grid sizes, labels and controls
     * are all set up later in show(), so nothing here depends on the board layout.
     */
    public GameScreen2(Stage stage, AssetManager game) {
        this.stage = stage;
        this.game = game;
        uiGroup = new Group();
        this.stage.addActor(uiGroup);
        ghostGroup = new Group();
        this.stage.addActor(ghostGroup);
        boardGroup = new Group();
        this.stage.addActor(boardGroup);
        instance = this;
        backgroundGroup = new Group();
        // The background group goes on the shared backgroundStage, which render() acts and draws
        // before this screen's own stage.
        RalteLioGame.backgroundStage.addActor(backgroundGroup);
    }

    /**
     * Runs when the game switches away from this screen; it clears gameOver and calls dispose(),
     * which clears and detaches every group this screen added, so none of its actors stay on the
     * shared stages.
     */
    @Override
    public void hide() {
        this.onLeaveHook();
        gameOver = false;
        dispose();
    }

    /**
     * Collision test for a piece still partly above the grid: shape rows that would sit above row
     * 0 are skipped, and the first filled shape cell over a landed block ends the check. On that
     * collision it clears the piece's cell actions, opens the game-over dialog and returns false;
     * otherwise, and whenever spawnRow is -2 or less, it returns true. With spawnRow -1 and a
     * two-row shape, shape row 0 maps to grid row -1 and is skipped, so only shape row 1 is
     * compared with grid row 0.
     */
    public boolean canSpawnAt(byte spawnRow, byte spawnCol, Piece piece) {
        System.out.println(spawnRow + " inside checking minus1  " + piece.shape.length + "   " + (piece.shape.length + spawnRow >= 0));
        byte i;
        byte j;
        if (spawnRow > -2) {
            i = 0;
            shapeRows:
            while(true) {
                if (i >= piece.shape.length) {
                    // i is reused as the result flag once every shape row has passed: 1 means no
                    // collision was found.
                    i = 1;
                    break;
                }

                j = 0;

                while(true) {
                    if (j >= piece.shape[i].length) {
                        ++i;
                        continue shapeRows;
                    }

                    // Only grid values above 0 block here, so -1 cells waiting for gravity count
                    // as free; canPlaceAt, by contrast, blocks on any non-zero grid value.
                    if (spawnRow + i >= 0 && piece.shape[i][j] > 0 && RalteLioGame.grid[spawnRow + i][spawnCol + j] > 0) {
                        piece.clearCellActions();
                        this.showGameOver();
                        // 0 marks a collision; the labelled break leaves both loops at once so the
                        // test below returns false.
                        i = 0;
                        break shapeRows;
                    }

                    ++j;
                }
            }

            if (i == 0) {
                return false;
            }
        }

        return true;
    }

/**
 * Tests whether the piece's whole shape box fits with its top-left at (targetRow, targetCol):
 * every cell of the box, filled or not, must have a row below rowCount and a column below columns,
 * and every filled cell must sit on a 0 grid cell, so -1 holes also block. targetRow and targetCol
 * must not be negative, since they index the grid directly. For a two-row shape on the 20-row
 * grid, targetRow 18 fits and 19 fails because shape row 1 would be row 20.
 */
public boolean canPlaceAt(byte targetRow, byte targetCol, Piece piece) {
    for (byte shapeRow = 0; shapeRow < piece.shape.length; shapeRow++) {
        for(byte shapeCol = 0; shapeCol < piece.shape[shapeRow].length; ++shapeCol) {
            // Sums are narrowed to byte; on a 20 by 10 grid they stay far below 127.
            byte gridRow = (byte)(targetRow + shapeRow);
            byte gridCol = (byte)(targetCol + shapeCol);
            if (gridRow >= RalteLioGame.rowCount) return false;
            if (gridCol >= RalteLioGame.columns) return false;

            byte shapeValue = piece.shape[shapeRow][shapeCol];
            byte gridValue = RalteLioGame.grid[gridRow][gridCol];

            // An occupied shape cell needs an empty grid cell
            if (shapeValue > 0 && gridValue != 0) return false;
            // Negative shape values never fit
            if (shapeValue < 0) return false;
        }
    }
    return true;
}


    /**
     * Same bounds and occupancy rules as canPlaceAt, applied to a bare shape matrix such as a
     * rotated candidate instead of a Piece, after logging the matrix. It returns false on the
     * first cell outside the grid or the first filled cell over a non-zero grid value; shape must
     * have at least one row, since shape[0] is read for the log line.
     */
    public boolean canPlaceRotated(byte[][] shape, byte targetRow, byte targetCol) {
        System.out.println(" inside checkspacerotating time " + shape.length + "  " + shape[0].length);
     
        printMatrix(shape, " printing new matrix ");
        for (byte shapeRow = 0; shapeRow < shape.length; shapeRow++) {

            for(byte shapeCol = 0; shapeCol < shape[shapeRow].length; shapeCol++) {
                byte gridRow = (byte)(targetRow + shapeRow);
                byte gridCol = (byte)(targetCol + shapeCol);
                if (gridRow >= RalteLioGame.rowCount) return false;
                if (gridCol >= RalteLioGame.columns) return false;

                byte shapeValue = shape[shapeRow][shapeCol];
                byte gridValue = RalteLioGame.grid[gridRow][gridCol];

                // An occupied shape cell needs an empty grid cell
                if (shapeValue > 0 && gridValue != 0) return false;
                // Negative shape values never fit
                if (shapeValue < 0) return false;
            }
        }
        return true;
    }

    public void onLeaveHook() {
    }

    /**
     * Called after every lock and again after every gravity pass. The old ghost's cells are
     * removed first; if clearFullLines then finds something, applyGravity runs and schedules this
     * method again, so no new piece appears until a pass clears nothing. Only then is nextBlock
     * promoted, a fresh ghost built and a new next piece drawn.
     */
    public void spawnNextBlock() {
        if (this.ghostBlock != null) {
            this.ghostBlock.removeCells();
        }

          // clearFullLines has to run before applyGravity, because the -1 marks it writes are the
          // holes applyGravity fills.
          if (clearFullLines())
               applyGravity();
            
        else {
            printMatrix(RalteLioGame.grid, " before gen new ");
            // The queued piece becomes active here; nextBlock itself is replaced at the end of
            // this same branch.
            this.activeBlock = this.nextBlock;
            this.activeBlock.moveUp();
            this.activeBlock.fall();
            // The ghost copies the active piece's texture, type and shape id, lives in ghostGroup
            // and never takes touches; it then gets its own moveUp and fadeOut(0.46F) calls.
            this.ghostBlock = new Piece(this.ghostGroup, this.activeBlock.region, Color.WHITE, this.activeBlock.type, this.activeBlock.shapeId, 1.0F, true, Touchable.disabled);
            this.ghostBlock.moveUp();
            this.ghostBlock.fadeOut(0.46F);
            // Needs both activeBlock and ghostBlock set, so it has to come after both are built.
            updateGhost();
            // nextInt(33) yields 0 to 32, so ids run from 1 to 33 and are never 0.
            this.nextShapeId = (byte)(RalteLioGame.random.nextInt(33) + 1);
            // Same refill rule as in show(): an empty pile gets all textures back, shuffled.
            if (this.blockBag.size() == 0) {
                byte i = 0;

                while (i < this.blockTextures.length) {
                    this.blockBag.add(this.blockTextures[i]);
                    i = (byte) (i + 1);
                }

                Collections.shuffle(this.blockBag);
            }
            // Picks a random entry of the shuffled pile; remove() takes out one entry equal to it,
            // so the pile shrinks by one per piece.
            TextureRegion nextRegion = this.blockBag.get(RalteLioGame.random.nextInt(this.blockBag.size()));
            this.blockBag.remove(nextRegion);
       
            // Built in boardGroup with type 0; it becomes activeBlock on the next spawn that
            // clears nothing.
            this.nextBlock = new Piece(this.boardGroup, nextRegion, Color.WHITE, (byte) 0, this.nextShapeId, 1.0F, true, Touchable.disabled);
        }
    }

    /**
     * The target is (L + 2 + L * L) * 10 for level L and is an absolute score, not a gain: level 1
     * gives 40, level 2 gives 80, level 3 gives 140. Each level step adds (2L + 2) * 10, so the
     * new target is always above the score that reached the old one, which keeps the
     * exact-equality test in animateScoreGain reachable. targetLabel must exist before this runs.
     */
    public void updateTargetScore() {
        int level = RalteLioGame.selectedLevel;
        this.targetScore = (level + 2 + level * level) * 10;
        this.targetLabel.setText("" + this.targetScore);
    }

    /**
     * Linear scan of boardGroup's children for the first Cell whose row and col fields match;
     * other actors such as the control images are passed over, and null is returned when nothing
     * matches. It is called once per cell of every full line and once per moved block in
     * applyGravity, so its cost grows with the number of actors in the group.
     */
    public Cell findBlockAt(byte row, byte col) {
        int i = 0;

        while (i < this.boardGroup.getChildren().size) {
            Actor b = this.boardGroup.getChildren().get(i);
            if (b != null && b instanceof Cell) {
                Cell cell = (Cell) b;
                if (cell.row == row && cell.col == col) {
                    return cell;
                }
            }
            i++;
        }

        return null;
    }

/**
 * Finds every row whose 10 grid values are all above 0 and every column whose 20 values are all
 * above 0, and gathers the Cell actors at those positions. If it gathered any, it scores them,
 * marks their grid cells -1 and starts their removal animation. Both scans read the grid before
 * any -1 is written, so a row and a column that cross are both found. It returns true only when at
 * least one actor was gathered, which is what sends spawnNextBlock to applyGravity.
 */
public boolean clearFullLines() {
    removedCells.clear();

    // Logs each Cell child of boardGroup; no state changes here.
    for (int i = 0; i < this.boardGroup.getChildren().size; i++) {
        Actor actor = this.boardGroup.getChildren().get(i);
        if (actor != null && actor instanceof Cell) {
            System.out.println(i + " group object at  " + actor);
        }
    }

    for (byte row = 0; row < RalteLioGame.rowCount; row++) {
        byte filledCount = 0;
        for (byte col = 0; col < RalteLioGame.columns; col++) {
            // Only values above 0 count, so a 0 or a -1 anywhere in the row breaks it.
            if (RalteLioGame.grid[row][col] > 0) filledCount++;
        }

        if (filledCount == RalteLioGame.columns) {
               System.out.println(" found full row at " + row + "0");
    for(byte i = 0; i < RalteLioGame.columns; i++) {
        Cell cell = this.findBlockAt(row, i);
  
        if (cell != null) {
            if (!removedCells.contains(cell)) {
                removedCells.add(cell);
               
            }
        }
    }
        }
    }

   
            // Check columns
            for (byte col = 0; col < RalteLioGame.columns; col++) {
                byte filledCount = 0;
                for (byte row = 0; row < RalteLioGame.rowCount; row++) {
                    if (RalteLioGame.grid[row][col] > 0) filledCount++;
                }

                // A column counts only when all 20 rows, the full board height, are filled.
                if (filledCount == RalteLioGame.rowCount) {
                      System.out.println(" found full col at " + col + "0");
                     for (byte i = 0; i < RalteLioGame.rowCount; i++) {
         Cell cell = this.findBlockAt(i, col);
         System.out.println(" row object at " + i +" "+col+ "   " + cell);
         if (cell != null) {
             if (!removedCells.contains(cell)) {
                 removedCells.add(cell);
             }
         }
     }
                }
            }
      
            // Nothing gathered means nothing to score or animate, and the false below sends
            // spawnNextBlock on to a new piece.
            if (this.removedCells.size() > 0) {
                // Score steps are cells / 10 with integer division: one full row of 10 cells gives
                // 1 step (+10), a full column of 20 gives 2, and a row crossing a column gives 29
                // distinct cells and still only 2.
                this.animateScoreGain((byte) (this.removedCells.size() / 10));
            
                  System.out.println(this.removedCells.size() + " total  row col found size    ");

        int lineIndex = 0;
        while (lineIndex < this.removedCells.size()) {
            Cell c = this.removedCells.get(lineIndex);
            if (c != null) {
                // Writing -1 right away makes canPlaceAt treat the spot as blocked and
                // applyGravity see it as a hole while the actor is still playing its animation.
                RalteLioGame.grid[c.row][c.col] = -1;
               
                // Fade, spin and shrink run together for 0.4 seconds before removeActor detaches
                // the cell; the 0.6 second wait that applyGravity sets before the next spawn
                // outlasts this.
                c.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.4F), Actions.rotateTo(360.0F, 0.4F, Interpolation.fastSlow), Actions.scaleTo(0.0F, 0.0F, 0.4F, Interpolation.pow2In)), Actions.removeActor()));
            }

            else {
                System.out.println(" found null at "+c);
            }
            lineIndex++;
        }

        return true;
    }

    return false;
        }

        /**
         * Builds the game-over dialog once; later calls find gameOverGroup set and do nothing. The
         * group is added to the stage last so it draws over the board, and it starts one scaled
         * design width to the left and slides to x 0 over 0.51 seconds. The board and side panel
         * stop taking touches for good, and the dialog itself only takes them after the slide
         * ends. Setting gameOver keeps keyDown from leaving the screen.
         */
        public void showGameOver() {
            if (this.gameOverGroup == null) {
                this.gameOverGroup = new Group();
                this.stage.addActor(this.gameOverGroup);
                this.uiGroup.setTouchable(Touchable.disabled);
                this.boardGroup.setTouchable(Touchable.disabled);
                this.gameOverGroup.setTouchable(Touchable.disabled);
                this.gameOverGroup.setPosition(-RalteLioGame.designWidth * RalteLioGame.uiScale, 0.0F);
                gameOver = true;
                // Sounds in this class play only while RalteLioGame.soundOn is false; the Sound
                // button sets it true, after which no sound is started.
                if (!RalteLioGame.soundOn) {
                    RalteLioGame.overSound.play();
                }

                // The overlay spans twice the design size starting one design size below and left
                // of the group's origin; it stays hidden until the slide ends and is hidden again
                // once a button is chosen.
                Image pauseOverlay = UiFactory.addImage(this.gameOverGroup, RalteLioGame.assetRoot + "transparent.png", -RalteLioGame.designWidth * RalteLioGame.uiScale, -RalteLioGame.designHeight * RalteLioGame.uiScale, RalteLioGame.designWidth * 2.0F * RalteLioGame.uiScale, RalteLioGame.designHeight * 2.0F * RalteLioGame.uiScale, 1.0F, false, Touchable.disabled, null, this.game);
                UiFactory.addTintedImage(this.gameOverGroup, RalteLioGame.assetRoot + "dialog.png", Color.WHITE, RalteLioGame.designWidth * 0.175F, RalteLioGame.designHeight * 0.45F, RalteLioGame.designWidth * 0.65F, RalteLioGame.designWidth * 0.35F, 1.0F, true, Touchable.disabled, null, this.game);
            UiFactory.addLabel(this.gameOverGroup, " Game   Over ".toUpperCase(), RalteLioGame.mediumFont, Color.WHITE, RalteLioGame.designWidth * 0.47F, RalteLioGame.designHeight * 0.595F, RalteLioGame.designWidth * 0.05F, 1, true, Touchable.disabled);
            UiFactory.addLabel(this.gameOverGroup, " Score ".toUpperCase(), RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.3F, RalteLioGame.designHeight * 0.54F, RalteLioGame.designWidth * 0.05F, 1, true, Touchable.disabled);
            UiFactory.addLabel(this.gameOverGroup, " Best ".toUpperCase(), RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.63F, RalteLioGame.designHeight * 0.54F, RalteLioGame.designWidth * 0.05F, 1, true, Touchable.disabled);
            // Score and best are read once when the dialog is built; later changes do not reach
            // these labels.
            UiFactory.addLabel(this.gameOverGroup, "" + this.score, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.3F, RalteLioGame.designHeight * 0.51F, RalteLioGame.designWidth * 0.05F, 1, true, Touchable.disabled);
            UiFactory.addLabel(this.gameOverGroup, "" + RalteLioGame.bestTetris, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.63F, RalteLioGame.designHeight * 0.51F, RalteLioGame.designWidth * 0.05F, 1, true, Touchable.disabled);
            String[] names = {"Home", "Replay"};

            // Two buttons side by side, 0.44 design widths apart; their lower-case names, home and
            // replay, are what the listener matches.
            for (byte i = 0; i < 2; i = (byte) (i + 1)) {
                Image gameOverButton = UiFactory.addImage(this.gameOverGroup, RalteLioGame.assetRoot + "btn.png", RalteLioGame.designWidth * 0.18F + i * (RalteLioGame.designWidth * 0.44F), RalteLioGame.designHeight * 0.44F, RalteLioGame.designWidth * 0.2F, RalteLioGame.designWidth * 0.1F, 1.0F, true, Touchable.enabled, names[i].toLowerCase(), this.game);
                // The label container is stored as the button's user object so a press can scale
                // the text along with the image.
                gameOverButton.setUserObject(UiFactory.addLabelContainer(this.gameOverGroup, names[i], RalteLioGame.mediumFont, Color.WHITE, gameOverButton.getX() + gameOverButton.getWidth() * 0.35F, gameOverButton.getY() + gameOverButton.getHeight() * 0.325F, RalteLioGame.designWidth * 0.05F, true, Touchable.disabled, false, 2, ""));
            }

            this.gameOverGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first pointer counts, and the group stops taking touches on a hit,
                    // so a second tap cannot start another screen switch.
                    if (pointer == 0) {
                        Actor hit = GameScreen2.this.gameOverGroup.hit(x, y, true);
                        if (hit != null && hit.getName() != null) {
                            GameScreen2.this.gameOverGroup.setTouchable(Touchable.disabled);
                            if (!RalteLioGame.soundOn) {
                                RalteLioGame.clickSound.play();
                            }

                            // Actors without a user object give null, which the check below skips.
                            Container cb = (Container) hit.getUserObject();
                            if (cb != null) {
                                cb.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                            }

                            hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the 0.2 second press animation has finished.
                                    pauseOverlay.setVisible(false);
                                    // replay builds a fresh GameScreen2 on the same stage and
                                    // asset manager once the stage has faded out over 0.35
                                    // seconds.
                                    if ("replay".equals(hit.getName())) {
                                        GameScreen2.this.stage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                GameScreen2.this.gameOver = false;
                                                RalteLioGame.instance.setScreen(new GameScreen2(GameScreen2.this.stage, GameScreen2.this.game));
                                            }
                                        }), Actions.fadeIn(0.35F)));
                                    } else {
                                        // Any name other than replay leads to the main menu; a
                                        // button named rate would first open the address that the
                                        // listener's getTitle() returns.
                                        if (RalteLioGame.instance.listener != null && "rate".equals(hit.getName())) {
                                            Gdx.net.openURI(RalteLioGame.instance.listener.getTitle());
                                        }

                                        GameScreen2.this.stage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                GameScreen2.this.gameOver = false;
                                                RalteLioGame.instance.setScreen(new MainMenuScreen(GameScreen2.this.stage, GameScreen2.this.game));
                                            }
                                        }), Actions.fadeIn(0.35F)));
                                    }

                                }
                            })));
                        }
                    }

                    // Returning false means this listener does not take the touch, so no touchUp
                    // or drag events follow for it.
                    return false;
                }
            });
            // Slide in, then show the overlay and let only the dialog's children take touches;
            // with a listener set, nextInt(2) == 1 gives an even chance of calling hideOverlay.
            this.gameOverGroup.addAction(Actions.sequence(Actions.moveTo(0.0F, 0.0F, 0.51F, Interpolation.fastSlow), Actions.run(new Runnable() {
                @Override
                public void run() {
                    pauseOverlay.setVisible(true);
                    GameScreen2.this.gameOverGroup.setTouchable(Touchable.childrenOnly);
                    if (RalteLioGame.instance.listener != null && RalteLioGame.random.nextInt(2) == 1) {
                        RalteLioGame.instance.listener.hideOverlay();
                    }

                }
            })));
        }
    }

    /**
     * Logs a matrix one row per line, printing any value of -1 or below as '-' so cleared holes
     * stand apart from 0 and block ids.
     */
    public void printMatrix(byte[][] matrix, String title) {
        System.out.println(" printing matrix " + title);

        for (byte i = 0; i < matrix.length; i = (byte) (i + 1)) {
            for (byte j = 0; j < matrix[i].length; j = (byte) (j + 1)) {
                System.out.print((matrix[i][j] <= -1 ? "-" : matrix[i][j]) + " ");
            }

            System.out.println();
        }

    }

    /**
     * Scans down from the active piece's row (row 0 while it is above the grid) and keeps the
     * last row where it fits in its current column, stopping at the first row where it does not,
     * so a block overhanging the piece is never passed. On an empty 20-row grid a two-row shape
     * fits rows 0 to 18 and fails at 19, whose second row would be row 20, so it lands at 18. If
     * the first row already fails, landRow stays -1 and the ghost is hidden with row and col -1,
     * which also turns off the fast drop.
     */
    public void updateGhost() {
        // Reset first, so a piece that fits nowhere leaves false and -1 behind rather than the
        // previous call's values.
        canDrop = false;
        this.landRow = -1;
        this.landCol = -1;

        for (byte i = (byte) Math.max(0, this.activeBlock.row); i < RalteLioGame.rowCount; i = (byte) (i + 1)) {
            // canDrop keeps the last canPlaceAt result, so after the loop it is false whenever a
            // blocked row stopped the scan.
            if (!(this.canDrop = this.canPlaceAt(i, this.activeBlock.col, this.activeBlock))) {
                break;
            }

            this.landRow = i;
            this.landCol = this.activeBlock.col;
        }

        System.out.println(" last i and j value  " + this.landRow + "  " + this.landCol);
        if (this.landRow > -1) {
            // Screen position of a grid cell: x = margin + cellSize * col + cellGap * (col + 1)
            // and y = rowTop - cellSize * row - cellGap * (row + 1). Column 0 starts one gap right
            // of margin and row 0 one gap below rowTop, and each further column or row adds one
            // cell and one gap. The ghost passes false as the last argument, where the lock paths
            // pass true.
            this.ghostBlock.placeCells(this.landRow, this.landCol, RalteLioGame.margin + RalteLioGame.cellSize * this.landCol + RalteLioGame.cellGap * (this.landCol + 1), RalteLioGame.rowTop - RalteLioGame.cellSize * this.landRow - RalteLioGame.cellGap * (this.landRow + 1), false);
            this.ghostBlock.setCellsVisible(true);
            // The ghost's own row and col are what the fast drop copies, so they are set here as
            // well as its cells.
            this.ghostBlock.row = this.landRow;
            this.ghostBlock.col = this.activeBlock.col;
            
        } else {
            // With no landing spot the ghost is hidden rather than removed, so the next
            // updateGhost can show it again.
            this.ghostBlock.setCellsVisible(false);
            this.ghostBlock.row = -1;
            this.ghostBlock.col = -1;
            
        }

    }

    /**
     * Copies the grid into gridCopy and walks it from the bottom row up; for each -1 hole it looks
     * up the same column for the nearest block, moves that value into the hole and leaves -1 where
     * the block was, so holes further up are filled in turn. The matching Cell actor gets its new
     * row and col and a 0.5 second move. Leftover -1 cells become 0, the copy goes back into the
     * grid, and spawnNextBlock runs 0.6 seconds later. Blocks only ever move into holes, never
     * into plain empty cells.
     */
    public void applyGravity() {
        System.out.println(" inside shifting ");

        byte col;
        byte row;
        // gridCopy must be a full copy before the scan, since moves then read and write it in
        // place.
        for (row = 0; row < RalteLioGame.rowCount; row = (byte) (row + 1)) {
            for (col = 0; col < RalteLioGame.columns; col = (byte) (col + 1)) {
                this.gridCopy[row][col] = RalteLioGame.grid[row][col];
            }
        }

        printMatrix(this.gridCopy, " before calculating shifting  ");

        // Example for one column with nothing above row 16, a block at 16, holes at 17 and 18 and
        // a block at 19: row 18 takes the block from 16, which becomes -1; rows 17 and 16 then
        // find nothing above and stay -1 until they are reset to 0.
        for (row = (byte) (RalteLioGame.rowCount - 1); row >= 0; row = (byte) (row - 1)) {
            for (col = 0; col < RalteLioGame.columns; col = (byte) (col + 1)) {
                if (this.gridCopy[row][col] == -1) {
                    byte p = (byte) (row - 1);

                    // The upward search passes empty (0) cells and other holes (-1), so a block
                    // above two cleared rows falls through both. The first filled cell ends it.
                    while (p >= 0 && this.gridCopy[p][col] <= 0) {
                        p = (byte) (p - 1);
                    }

                    // p below 0 means the column has no block above the hole, which then stays -1
                    // until the reset pass turns it into 0.
                    if (p >= 0 && this.gridCopy[p][col] > 0) {
                        System.out.println(" found shifting at " + row + " " + col + "   with  " + p + " " + col);
                        this.gridCopy[row][col] = this.gridCopy[p][col];
                        this.gridCopy[p][col] = -1;
                        // The actor is looked up by its old position p and its row and col are
                        // rewritten at once, so later lookups in this pass and later clears find
                        // it at its new cell.
                        Cell b = this.findBlockAt(p, col);
                        if (b != null) {
                            b.row = row;
                            b.col = col;
                            // Same cell-to-screen formula as updateGhost; the 0.5 second move ends
                            // before the 0.6 second delay below runs out.
                            b.addAction(Actions.sequence(Actions.moveTo(RalteLioGame.margin + RalteLioGame.cellSize * col + RalteLioGame.cellGap * (col + 1), RalteLioGame.rowTop - RalteLioGame.cellSize * row - RalteLioGame.cellGap * (row + 1), 0.5F)));
                        }
                    }
                }
            }
        }

        // The -1 left behind by moved blocks, and holes with nothing above them, become ordinary
        // empty cells.
        for (row = 0; row < RalteLioGame.rowCount; row = (byte) (row + 1)) {
            for (col = 0; col < RalteLioGame.columns; col = (byte) (col + 1)) {
                if (this.gridCopy[row][col] == -1) {
                    this.gridCopy[row][col] = 0;
                }
            }
        }

        for (row = 0; row < RalteLioGame.rowCount; row = (byte) (row + 1)) {
            for (col = 0; col < RalteLioGame.columns; col = (byte) (col + 1)) {
                // Only now does the shared grid see the new layout; canPlaceAt and the next
                // clearFullLines read it from here on.
                RalteLioGame.grid[row][col] = this.gridCopy[row][col];
            }
        }

        // The next spawn is scheduled as an action on boardGroup, so it waits while the screen is
        // paused and is dropped if dispose() clears the group.
        this.boardGroup.addAction(Actions.sequence(Actions.delay(0.6F), Actions.run(new Runnable() {
            @Override
            public void run() {
                GameScreen2.this.spawnNextBlock();
            }
        })));
    }

    /**
     * Lets render() act both stages again.
     */
    @Override
    public void resume() {
        this.paused = false;
    }

    /**
     * Adds five control images to boardGroup, named left, down, right, fast and ref, plus one
     * listener that dispatches on the tapped actor's name. A tap turns board touches off, plays a
     * 0.01 second press animation and then runs the move; each of the five branches turns touches
     * back on, so one move finishes before the next tap counts.
     */
    public void setupControls() {
        // The left button reuses right.png through addFlippedImage.
        UiFactory.addFlippedImage(this.boardGroup, RalteLioGame.assetRoot + "right.png", RalteLioGame.designWidth * 0.1F, RalteLioGame.designHeight * 0.15F, RalteLioGame.cellSize * 1.65F, RalteLioGame.cellSize * 1.75F, 1.0F, true, Touchable.enabled, this.game, "left", true, false);
        UiFactory.addImage(this.boardGroup, RalteLioGame.assetRoot + "down.png", RalteLioGame.designWidth * 0.275F, RalteLioGame.designHeight * 0.15F, RalteLioGame.cellSize * 1.65F, RalteLioGame.cellSize * 1.75F, 1.0F, true, Touchable.enabled, "down", this.game);
        UiFactory.addImage(this.boardGroup, RalteLioGame.assetRoot + "right.png", RalteLioGame.designWidth * 0.45F, RalteLioGame.designHeight * 0.15F, RalteLioGame.cellSize * 1.65F, RalteLioGame.cellSize * 1.75F, 1.0F, true, Touchable.enabled, "right", this.game);
        UiFactory.addImage(this.boardGroup, RalteLioGame.assetRoot + "fdown.png", RalteLioGame.designWidth * 0.625F, RalteLioGame.designHeight * 0.15F, RalteLioGame.cellSize * 1.65F, RalteLioGame.cellSize * 1.75F, 1.0F, true, Touchable.enabled, "fast", this.game);
        UiFactory.addImage(this.boardGroup, RalteLioGame.assetRoot + "ref.png", RalteLioGame.designWidth * 0.8F, RalteLioGame.designHeight * 0.15F, RalteLioGame.cellSize * 1.65F, RalteLioGame.cellSize * 1.75F, 1.0F, true, Touchable.enabled, "ref", this.game);
        this.boardGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 is handled; x and y arrive in boardGroup's own coordinates, which
                // is what its hit() expects.
                if (pointer == 0) {
                    Actor hit = GameScreen2.this.boardGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        System.out.println(" touch down on actor " + hit.getName());
                        // Board touches stay off until the chosen move has run and turned them
                        // back on.
                        GameScreen2.this.boardGroup.setTouchable(Touchable.disabled);
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.01F), Actions.scaleTo(1.0F, 1.0F, 0.01F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if ("left".equals(hit.getName())) {
                                    // Left needs a spare column, an active piece, and either a
                                    // piece still above the grid, where no collision is tested, or
                                    // a free spot one column to the left.
                                    if (GameScreen2.this.activeBlock.col - 1 >= 0 && GameScreen2.this.activeBlock.active && (GameScreen2.this.activeBlock.row < 0 || GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt(GameScreen2.this.activeBlock.row, (byte) (GameScreen2.this.activeBlock.col - 1), GameScreen2.this.activeBlock))) {
                                        // Cell actions are cleared before the cells are shifted by
                                        // hand, and fall() is called again once the move is done.
                                        GameScreen2.this.activeBlock.clearCellActions();
                                        if (!RalteLioGame.soundOn) {
                                            RalteLioGame.clickSound.play();
                                        }

                                        GameScreen2.this.activeBlock.col = (byte) (GameScreen2.this.activeBlock.col - 1);
                                        System.out.println(GameScreen2.this.activeBlock.row + "  " + GameScreen2.this.activeBlock.col + " reducing j ");
                                        if (GameScreen2.this.activeBlock.row < 0 || GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt(GameScreen2.this.activeBlock.row, GameScreen2.this.activeBlock.col, GameScreen2.this.activeBlock)) {
                                            for (byte cellIndex = 0; cellIndex < GameScreen2.this.activeBlock.cells.size(); cellIndex = (byte) (cellIndex + 1)) {
                                                Cell cb = GameScreen2.this.activeBlock.cells.get(cellIndex);
                                                // Each cell moves left by one cell width plus one
                                                // gap, the column spacing of the cell-to-screen
                                                // formula.
                                                cb.setPosition(cb.getX() - (RalteLioGame.cellSize + RalteLioGame.cellGap), cb.getY());
                                            }

                                            GameScreen2.this.updateGhost();
                                            GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                            GameScreen2.this.activeBlock.fall();
                                        } else {
                                            GameScreen2.this.updateGhost();
                                            GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                            GameScreen2.this.activeBlock.fall();
                                        }
                                    } else {
                                        System.out.println(" not possible to move in left");
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                    }
                                } else if ("right".equals(hit.getName())) {
                                    // col + 1 < columns - maxWidth + 1 keeps the piece's width on
                                    // the board: with maxWidth 3 on 10 columns the move is allowed
                                    // while col + 1 is at most 7, so the piece can reach columns 7
                                    // to 9.
                                    if (GameScreen2.this.activeBlock.col + 1 < RalteLioGame.columns - GameScreen2.this.activeBlock.maxWidth + 1 && GameScreen2.this.activeBlock.active && (GameScreen2.this.activeBlock.row < 0 || GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt(GameScreen2.this.activeBlock.row, (byte) (GameScreen2.this.activeBlock.col + 1), GameScreen2.this.activeBlock))) {
                                        System.out.println(GameScreen2.this.activeBlock.col + " increasing  j " + (GameScreen2.this.activeBlock.col + 1));
                                        GameScreen2.this.activeBlock.col = (byte) (GameScreen2.this.activeBlock.col + 1);
                                        GameScreen2.this.activeBlock.clearCellActions();
                                        if (!RalteLioGame.soundOn) {
                                            RalteLioGame.clickSound.play();
                                        }

                                        if (GameScreen2.this.activeBlock.row < 0 || GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt(GameScreen2.this.activeBlock.row, GameScreen2.this.activeBlock.col, GameScreen2.this.activeBlock)) {
                                            for (byte cellIndex = 0; cellIndex < GameScreen2.this.activeBlock.cells.size(); cellIndex = (byte) (cellIndex + 1)) {
                                                Cell cb = GameScreen2.this.activeBlock.cells.get(cellIndex);
                                                // Each cell moves right by one cell width plus one
                                                // gap, matching the left move.
                                                cb.setPosition(cb.getX() + (RalteLioGame.cellSize + RalteLioGame.cellGap), cb.getY());
                                            }

                                            GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                            GameScreen2.this.activeBlock.fall();
                                            GameScreen2.this.updateGhost();
                                        } else {
                                            GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                            GameScreen2.this.activeBlock.fall();
                                            GameScreen2.this.updateGhost();
                                        }
                                    } else {
                                        System.out.println(" not possible to move in right");
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                    }
                                } else if ("down".equals(hit.getName())) {
                                    // Above the grid the step is tested with canSpawnAt,
                                    // which also shows game over when the piece overlaps filled
                                    // cells. Inside the grid, canPlaceAt tests the row below.
                                    if (GameScreen2.this.activeBlock.active && (GameScreen2.this.activeBlock.row < 0 && GameScreen2.this.canSpawnAt((byte) (GameScreen2.this.activeBlock.row + 1), GameScreen2.this.activeBlock.col, GameScreen2.this.activeBlock) || GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt((byte) (GameScreen2.this.activeBlock.row + 1), GameScreen2.this.activeBlock.col, GameScreen2.this.activeBlock))) {
                                        GameScreen2.this.activeBlock.clearCellActions();
                                        // The row is advanced and the cells laid out at the new
                                        // row's screen position before the lock test below.
                                        GameScreen2.this.activeBlock.row = (byte) (GameScreen2.this.activeBlock.row + 1);
                                        GameScreen2.this.activeBlock.layoutCells(RalteLioGame.margin + RalteLioGame.cellSize * GameScreen2.this.activeBlock.col + RalteLioGame.cellGap * (GameScreen2.this.activeBlock.col + 1), RalteLioGame.rowTop - RalteLioGame.cellSize * GameScreen2.this.activeBlock.row - RalteLioGame.cellGap * (GameScreen2.this.activeBlock.row + 1));
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                        System.out.println(GameScreen2.this.activeBlock.row + " checking if else " + (RalteLioGame.rowCount - GameScreen2.this.activeBlock.shape.length) + "   " + RalteLioGame.rowCount + "  " + (GameScreen2.this.activeBlock.shape.length - 1));
                                        // If the row under the new position is still free, or the
                                        // piece is still above the grid, it keeps falling;
                                        // otherwise it locks at this row within the same tap.
                                        if (GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.canPlaceAt((byte) (GameScreen2.this.activeBlock.row + 1), GameScreen2.this.activeBlock.col, GameScreen2.this.activeBlock)) {
                                            if (!RalteLioGame.soundOn) {
                                                RalteLioGame.clickSound.play();
                                            }

                                            GameScreen2.this.activeBlock.fall();
                                        } else if (GameScreen2.this.activeBlock.row < 0) {
                                            if (!RalteLioGame.soundOn) {
                                                RalteLioGame.clickSound.play();
                                            }

                                            GameScreen2.this.activeBlock.fall();
                                        } else {
                                            System.out.println(" making move fixed now does not move " + GameScreen2.this.activeBlock.row + "  " + GameScreen2.this.activeBlock.col);
                                            if (!RalteLioGame.soundOn) {
                                                RalteLioGame.objectSound.play();
                                            }

                                            // Lock: the cells are placed with true as the last
                                            // argument, then the loops below write the piece's
                                            // shapeId into the grid. row is at least 0 on this
                                            // path, so the grid indices below are valid.
                                            GameScreen2.this.activeBlock.placeCells(GameScreen2.this.activeBlock.row, GameScreen2.this.activeBlock.col, RalteLioGame.margin + RalteLioGame.cellSize * GameScreen2.this.activeBlock.col + RalteLioGame.cellGap * (GameScreen2.this.activeBlock.col + 1), RalteLioGame.rowTop - RalteLioGame.cellSize * GameScreen2.this.activeBlock.row - RalteLioGame.cellGap * (GameScreen2.this.activeBlock.row + 1), true);

                                            for (byte shapeRow = 0; shapeRow < GameScreen2.this.activeBlock.shape.length; shapeRow = (byte) (shapeRow + 1)) {
                                                for (byte shapeCol = 0; shapeCol < GameScreen2.this.activeBlock.shape[shapeRow].length; shapeCol = (byte) (shapeCol + 1)) {
                                                    // Only filled shape cells are written, and only into
                                                    // grid cells that are still 0, so a cell already
                                                    // holding a value is left alone.
                                                    if (GameScreen2.this.activeBlock.shape[shapeRow][shapeCol] > 0 && RalteLioGame.grid[GameScreen2.this.activeBlock.row + shapeRow][GameScreen2.this.activeBlock.col + shapeCol] == 0) {
                                                        RalteLioGame.grid[GameScreen2.this.activeBlock.row + shapeRow][GameScreen2.this.activeBlock.col + shapeCol] = GameScreen2.this.activeBlock.shapeId;
                                                    }
                                                }
                                            }

                                            GameScreen2.this.activeBlock.clearCellActions();
                                            // active false stops every further left, right, down,
                                            // ref and fast move on this piece.
                                            GameScreen2.this.activeBlock.active = false;
                                            // spawnNextBlock either starts clearing and gravity or
                                            // promotes the next piece; updateGhost then refreshes
                                            // the ghost for whatever activeBlock now is.
                                            GameScreen2.instance.spawnNextBlock();
                                            GameScreen2.this.updateGhost();
                                        }
                                    } else {
                                        System.out.println(" not possible to move in down");
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                    }
                                } else if ("ref".equals(hit.getName())) {
                                    // Rotation runs only inside the grid and on an active piece;
                                    // the shape change is left to Piece.rotate, with no grid test
                                    // made here.
                                    if (GameScreen2.this.activeBlock.row >= 0 && GameScreen2.this.activeBlock.active) {
                                        GameScreen2.this.activeBlock.rotate();
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                        if (!RalteLioGame.soundOn) {
                                            RalteLioGame.clickSound.play();
                                        }
                                    } else {
                                        System.out.println(" can not rotate ");
                                        GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                    }
                                } else  if ("fast".equals(hit.getName())) {
                                    // Fast drop uses the ghost's landing position, so it works
                                    // only while updateGhost has found one (ghost row >= 0) and
                                    // the piece is still active. It locks the piece the same way
                                    // as the down step.
                                    if (GameScreen2.this.ghostBlock != null && GameScreen2.this.ghostBlock.row >= 0 && GameScreen2.this.activeBlock.active) {
                                        if (!RalteLioGame.soundOn) {
                                            RalteLioGame.objectSound.play();
                                        }

                                        // The piece jumps straight to the ghost's row and col,
                                        // which updateGhost keeps current after each move.
                                        GameScreen2.this.activeBlock.row = GameScreen2.this.ghostBlock.row;
                                        GameScreen2.this.activeBlock.col = GameScreen2.this.ghostBlock.col;
                                        GameScreen2.this.activeBlock.placeCells(GameScreen2.this.activeBlock.row, GameScreen2.this.activeBlock.col, RalteLioGame.margin + RalteLioGame.cellSize * GameScreen2.this.activeBlock.col + RalteLioGame.cellGap * (GameScreen2.this.activeBlock.col + 1), RalteLioGame.rowTop - RalteLioGame.cellSize * GameScreen2.this.activeBlock.row - RalteLioGame.cellGap * (GameScreen2.this.activeBlock.row + 1), true);

                                        byte shapeRow;
                                        for (shapeRow = 0; shapeRow < GameScreen2.this.activeBlock.shape.length; shapeRow = (byte) (shapeRow + 1)) {
                                            for (byte shapeCol = 0; shapeCol < GameScreen2.this.activeBlock.shape[shapeRow].length; shapeCol = (byte) (shapeCol + 1)) {
                                                // Same grid write as the down lock; only cells still
                                                // 0 take the id.
                                                if (GameScreen2.this.activeBlock.shape[shapeRow][shapeCol] > 0 && RalteLioGame.grid[GameScreen2.this.activeBlock.row + shapeRow][GameScreen2.this.activeBlock.col + shapeCol] == 0) {
                                                    RalteLioGame.grid[GameScreen2.this.activeBlock.row + shapeRow][GameScreen2.this.activeBlock.col + shapeCol] = GameScreen2.this.activeBlock.shapeId;
                                                }
                                            }
                                        }

                                        GameScreen2.this.activeBlock.clearCellActions();
                                        GameScreen2.this.activeBlock.active = false;
                                        GameScreen2.instance.spawnNextBlock();
                                    }

                                    // Board touches come back whether or not the drop ran.
                                    GameScreen2.this.boardGroup.setTouchable(Touchable.enabled);
                                }

                            }
                        })));
                    }
                }

                return false;
            }
        });
    }

    /**
     * Stops render() from acting either stage until resume().
     */
    @Override
    public void pause() {
        this.paused = true;
    }

    /**
     * Builds the whole round: background, block textures and the draw pile, side buttons and their
     * listener, grid size and cell layout, score, target and level labels, the board frame and
     * empty cells, then the first pieces and the controls. The order matters: grid and cell sizes
     * must exist before the frame and pieces are laid out, targetLabel before updateTargetScore,
     * and nextBlock before spawnNextBlock. Key input goes first to this screen's keyDown, then to
     * the stage.
     */
    @Override
    public void show() {
        if (RalteLioGame.instance.listener != null) {
            RalteLioGame.instance.listener.setOverlayVisible(false, true);
        }

        // Background colour is the third entry of backgroundColors and fills the whole design area
        // on the background stage.
        UiFactory.addTintedImage(this.backgroundGroup, RalteLioGame.assetRoot + "rect.png", RalteLioGame.backgroundColors[2], 0.0F, 0.0F, RalteLioGame.designWidth, RalteLioGame.designHeight, 1.0F, true, Touchable.disabled,this.game);
        this.blockTextures = new TextureRegion[7];

        byte i;
        for (i = 0; i < this.blockTextures.length; i = (byte) (i + 1)) {
            // Regions load as 0.png to 6.png under assetRoot, one per slot.
            this.blockTextures[i] = UiFactory.loadRegion(RalteLioGame.assetRoot + i + ".png",this.game);
        }

        this.blockBag = new ArrayList<>();

        for (i = 0; i < this.blockTextures.length; i = (byte) (i + 1)) {
            this.blockBag.add(this.blockTextures[i]);
        }

        // First shuffle of the pile; spawnNextBlock refills it the same way whenever it empties.
        Collections.shuffle(this.blockBag);
        Image backButton = UiFactory.addImage(this.uiGroup, RalteLioGame.assetRoot + "btn.png", RalteLioGame.designWidth * 0.785F, RalteLioGame.designHeight * 0.94F, RalteLioGame.designWidth * 0.15F, RalteLioGame.designWidth * 0.09F, 1.0F, true, Touchable.enabled, "back", this.game);
        // The label container becomes the button's user object, as with the other side buttons, so
        // a press can scale the text too.
        backButton.setUserObject(UiFactory.addLabelContainer(this.uiGroup, "Back", RalteLioGame.smallFont, Color.WHITE, backButton.getX() + backButton.getWidth() * 0.325F, backButton.getY() + backButton.getHeight() * 0.25F, RalteLioGame.designWidth * 0.05F, true, Touchable.disabled, false, 2, ""));
        String[] names = {"Reset", "Sound"};

        for (i = 0; i < 2; i = (byte) (i + 1)) {
            // Slot 0 is Reset; slot 1 is the sound toggle, named soff while soundOn is true and
            // son otherwise.
            Image button = UiFactory.addImage(this.uiGroup, RalteLioGame.assetRoot + "btn.png", RalteLioGame.designWidth * 0.785F, RalteLioGame.designHeight * 0.885F - (float) i * (RalteLioGame.designWidth * 1.09F), RalteLioGame.designWidth * 0.15F, RalteLioGame.designWidth * 0.08F, 1.0F, true, Touchable.enabled, i == 1 ? (RalteLioGame.soundOn ? "soff" : "son").toLowerCase() : names[i].toLowerCase(), this.game);
            button.setUserObject(UiFactory.addLabelContainer(this.uiGroup, names[i], RalteLioGame.smallFont, Color.WHITE, button.getX() + button.getWidth() * 0.325F, button.getY() + button.getHeight() * 0.25F, RalteLioGame.designWidth * 0.05F, true, Touchable.disabled, false, 2, ""));
            // Grey marks the sound as off when the screen opens with soundOn already true.
            if (i == 1 && RalteLioGame.soundOn) {
                button.setColor(Color.GRAY);
                ((Label) ((Container) button.getUserObject()).getActor()).setColor(Color.GRAY);
            }
        }

        // Side-panel listener: like the board one it turns touches off on a hit; the sound toggle
        // turns them back on, while reset and back leave them off because the screen is about to
        // be replaced.
        this.uiGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    Actor hit = GameScreen2.this.uiGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        GameScreen2.this.uiGroup.setTouchable(Touchable.disabled);
                        // The click follows the flag's value before the toggle below changes it.
                        if (!RalteLioGame.soundOn) {
                            RalteLioGame.clickSound.play();
                        }

                        Container cb = (Container) hit.getUserObject();
                        if (cb != null) {
                            cb.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)));
                        }

                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // reset builds a fresh GameScreen2 on the same stage after a 0.15
                                // second fade, so its own show() starts grid, score and level
                                // over.
                                if ("reset".equals(hit.getName())) {
                                    GameScreen2.this.stage.addAction(Actions.sequence(Actions.fadeOut(0.15F), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameScreen2.this.gameOver = false;
                                            RalteLioGame.instance.setScreen(new GameScreen2(GameScreen2.this.stage, GameScreen2.this.game));
                                        }
                                    }), Actions.fadeIn(0.15F)));
                                } else if ("back".equals(hit.getName())) {
                                    GameScreen2.this.stage.addAction(Actions.sequence(Actions.fadeOut(0.15F), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            GameScreen2.this.gameOver = false;
                                            RalteLioGame.instance.setScreen(new MainMenuScreen(GameScreen2.this.stage, GameScreen2.this.game));
                                        }
                                    }), Actions.fadeIn(0.15F)));
                                } else if ("soff".equals(hit.getName())) {
                                    // soff to son: soundOn becomes false, so sounds play again,
                                    // and the button and its label return to white.
                                    hit.setName("son");
                                    RalteLioGame.soundOn = false;
                                    hit.setColor(Color.WHITE);
                                    ((Label) cb.getActor()).setColor(Color.WHITE);
                                    GameScreen2.this.gameOver = false;
                                    GameScreen2.this.uiGroup.setTouchable(Touchable.enabled);
                                } else if ("son".equals(hit.getName())) {
                                    // son to soff: soundOn becomes true, no further sounds are
                                    // started, and the button and its label turn grey.
                                    hit.setName("soff");
                                    RalteLioGame.soundOn = true;
                                    hit.setColor(Color.GRAY);
                                    ((Label) cb.getActor()).setColor(Color.GRAY);
                                    GameScreen2.this.gameOver = false;
                                    GameScreen2.this.uiGroup.setTouchable(Touchable.enabled);
                                }

                            }
                        })));
                    }
                }

                return false;
            }
        });
        // The grid is 20 by 10 here, and gridCopy gets the same size, which applyGravity relies on
        // when it copies cell by cell.
        RalteLioGame.rowCount = 20;
        RalteLioGame.columns = 10;
        RalteLioGame.grid = new byte[RalteLioGame.rowCount][RalteLioGame.columns];
        this.gridCopy = new byte[RalteLioGame.rowCount][RalteLioGame.columns];
        RalteLioGame.margin = RalteLioGame.designWidth * 0.05F;
        // The int cast truncates the gap to a whole number before cellSize is worked out from it.
        RalteLioGame.cellGap = (int) ((RalteLioGame.designWidth * 0.05F) / (float) (RalteLioGame.columns + 1));
        // Example with designWidth 720: margin 36, cellGap (int)(36 / 11) = 3, cellSize (504 - 72
        // - 33) / 10 = 39.9, so two margins, 10 cells and 11 gaps fill 70 percent of the width.
        RalteLioGame.cellSize = (RalteLioGame.designWidth * 0.7F - RalteLioGame.margin * 2.0F - RalteLioGame.cellGap * (float) (RalteLioGame.columns + 1)) / RalteLioGame.columns;
        // rowTop anchors the row formula: row r is drawn at rowTop - cellSize * r - cellGap * (r +
        // 1).
        RalteLioGame.rowTop = RalteLioGame.designHeight * 0.905F;
        float yOffset = RalteLioGame.designHeight * 0.04F;
        // Side labels drop to half alpha at once, since the alpha action has zero duration.
        UiFactory.addLabel(this.uiGroup, "Hi - Score", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.825F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        this.highScoreLabel = UiFactory.addLabel(this.uiGroup, "" + RalteLioGame.bestTetris, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.795F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2);
        this.highScoreLabel.addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        UiFactory.addLabel(this.uiGroup, "Score", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.75F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        UiFactory.addLabel(this.uiGroup, "Next", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.66F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        // scoreLabel starts from this.score, which is 0 on a new screen.
        this.scoreLabel = UiFactory.addLabel(this.uiGroup, "" + this.score, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.72F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2);
        this.scoreLabel.addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        UiFactory.addLabel(this.uiGroup, "Target", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.41F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        this.targetLabel = UiFactory.addLabel(this.uiGroup, "" + this.targetScore, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.38F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2);
        this.targetLabel.addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        // Each round starts at level 1, so the target shown is 40.
        RalteLioGame.selectedLevel = 1;
        this.updateTargetScore();
        UiFactory.addLabel(this.uiGroup, "Level", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.335F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        this.levelLabel = UiFactory.addLabel(this.uiGroup, "" + RalteLioGame.selectedLevel, RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.85F, RalteLioGame.designHeight * 0.305F + yOffset, RalteLioGame.designWidth * 0.02F, true, Touchable.disabled, false, 2);
        this.levelLabel.addAction(Actions.sequence(Actions.alpha(0.5F, 0.0F)));
        // padding, lineWidth, offsetX and offsetY are set equal to rowCount, columns, margin and
        // rowTop, and the two grid loops below use them for size and position.
        RalteLioGame.padding = RalteLioGame.rowCount;
        RalteLioGame.lineWidth = RalteLioGame.columns;
        RalteLioGame.offsetX = RalteLioGame.margin;
        RalteLioGame.offsetY = RalteLioGame.rowTop;

        byte j;
        // Sets every grid cell to 0, the empty value, before the first piece appears.
        for (i = 0; i < RalteLioGame.padding; i = (byte) (i + 1)) {
            for (j = 0; j < RalteLioGame.lineWidth; j = (byte) (j + 1)) {
                RalteLioGame.grid[i][j] = 0;
            }
        }

        // Eight bars, each one cellGap thick: the first four frame the board on top, bottom, left
        // and right, and the last four frame the side panel to its right.
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin - RalteLioGame.cellGap, RalteLioGame.rowTop + RalteLioGame.cellSize, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.columns + RalteLioGame.cellGap * 3.0F, RalteLioGame.cellGap, 1.0F, true, Touchable.disabled,this.game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin - RalteLioGame.cellGap, RalteLioGame.rowTop + RalteLioGame.cellSize - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount - RalteLioGame.cellGap * 2.0F, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.columns + RalteLioGame.cellGap * 3.0F, RalteLioGame.cellGap, 1.0F, true, Touchable.disabled,game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin - RalteLioGame.cellGap, RalteLioGame.rowTop - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + (RalteLioGame.cellSize - RalteLioGame.cellGap), RalteLioGame.cellGap, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + RalteLioGame.cellGap * 2.0F, 1.0F, true, Touchable.disabled,game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin + (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.columns + RalteLioGame.cellGap, RalteLioGame.rowTop - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + (RalteLioGame.cellSize - RalteLioGame.cellGap), RalteLioGame.cellGap, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + RalteLioGame.cellGap * 2.0F, 1.0F, true, Touchable.disabled,game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin + (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) (RalteLioGame.columns + 1) + RalteLioGame.margin * 0.65F, RalteLioGame.rowTop + RalteLioGame.cellSize, (RalteLioGame.cellSize + RalteLioGame.cellGap) * 4.0F + RalteLioGame.margin * 0.25F, RalteLioGame.cellGap, 1.0F, true, Touchable.disabled,this.game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin + (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) (RalteLioGame.columns + 1) + RalteLioGame.margin * 0.65F, RalteLioGame.rowTop - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + (RalteLioGame.cellSize - RalteLioGame.cellGap), (RalteLioGame.cellSize + RalteLioGame.cellGap) * 4.0F + RalteLioGame.margin * 0.25F, RalteLioGame.cellGap, 1.0F, true, Touchable.disabled,this.game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.margin + (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) (RalteLioGame.columns + 2) - RalteLioGame.cellGap - RalteLioGame.margin * 0.5F, RalteLioGame.rowTop - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + (RalteLioGame.cellSize - RalteLioGame.cellGap), RalteLioGame.cellGap * 1.0F, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + RalteLioGame.cellGap * 2.0F, 1.0F, true, Touchable.disabled,this.game);
        UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.WHITE, RalteLioGame.designWidth - RalteLioGame.margin * 0.25F, RalteLioGame.rowTop - (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + (RalteLioGame.cellSize - RalteLioGame.cellGap), RalteLioGame.cellGap, (RalteLioGame.cellSize + RalteLioGame.cellGap) * (float) RalteLioGame.rowCount + RalteLioGame.cellGap * 2.0F, 1.0F, true, Touchable.disabled,this.game);

        // Draws a light-grey square for every grid cell at 0 or above, all 200 after the reset
        // above; they sit in uiGroup, so pieces and ghost draw over them.
        for (i = 0; i < RalteLioGame.padding; i = (byte) (i + 1)) {
            for (j = 0; j < RalteLioGame.lineWidth; j = (byte) (j + 1)) {
                if (RalteLioGame.grid[i][j] >= 0) {
                    UiFactory.addTintedImage(this.uiGroup, RalteLioGame.assetRoot + "rect.png", Color.LIGHT_GRAY, RalteLioGame.offsetX + RalteLioGame.cellSize * (float) j + RalteLioGame.cellGap * (float) (j + 1), RalteLioGame.offsetY - RalteLioGame.cellSize * (float) i - RalteLioGame.cellGap * (float) (i + 1), RalteLioGame.cellSize, RalteLioGame.cellSize, 1.0F, true, Touchable.disabled,this.game);
                }
            }
        }

        // First next piece, drawn by the same rules as in spawnNextBlock; the pile was just
        // filled, so its refill branch does not run on this call.
        this.nextShapeId = (byte)(RalteLioGame.random.nextInt(33) + 1);
        if (this.blockBag.size() == 0) {
            byte i2 = 0;

            while (i2 < this.blockTextures.length) {
                this.blockBag.add(this.blockTextures[i2]);
                i2 = (byte) (i2 + 1);
            }

            Collections.shuffle(this.blockBag);
        }
        TextureRegion nextRegion = this.blockBag.get(RalteLioGame.random.nextInt(this.blockBag.size()));
        this.blockBag.remove(nextRegion);
        this.nextBlock = new Piece(this.boardGroup, nextRegion, Color.WHITE, (byte) 0, this.nextShapeId, 1.0F, true, Touchable.disabled);
        // Promotes the piece just built and draws another next piece; ghostBlock is still null
        // here, which spawnNextBlock checks before removing it.
        this.spawnNextBlock();
        this.setupControls();
        // The multiplexer offers input to this screen first, then to the stage.
        Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
        // Makes the device back key reach keyDown instead of being handled by the system.
        Gdx.input.setCatchBackKey(true);
    }

    /**
     * Updates the viewport, then pins the camera at (360, 640) whatever the new size.
     */
    @Override
    public void resize(int width, int height) {
        this.stage.getViewport().update(width, height);
        this.stage.getCamera().position.x = 360.0F;
        this.stage.getCamera().position.y = 640.0F;
        this.stage.getCamera().update();
    }

    /**
     * Clears and detaches every group this screen made, with their children, actions and
     * listeners; groups that were never created are skipped. hide() calls it on every switch away.
     */
    public void dispose() {
        if (this.uiGroup != null) {
            this.uiGroup.clear();
            this.uiGroup.remove();
        }

        if (this.gameOverGroup != null) {
            this.gameOverGroup.clear();
            this.gameOverGroup.remove();
        }

        if (this.boardGroup != null) {
            this.boardGroup.clear();
            this.boardGroup.remove();
        }

        if (this.ghostGroup != null) {
            this.ghostGroup.clear();
            this.ghostGroup.remove();
        }

        if (this.backgroundGroup != null) {
            this.backgroundGroup.clear();
            this.backgroundGroup.remove();
        }

    }

    /**
     * Clears to black, acts both stages only while not paused, and always draws the background
     * stage first so it sits under this screen's stage.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!this.paused) {
            RalteLioGame.backgroundStage.act();
            this.stage.act();
        }

        RalteLioGame.backgroundStage.draw();
        this.stage.draw();
    }

    /**
     * Back or escape leaves for the main menu with a 0.35 second fade, except while the game-over
     * dialog is up. Every path returns false, so the multiplexer still passes the key on to the
     * stage.
     */
    @Override
    public boolean keyDown(int keycode) {
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !gameOver) {
            this.stage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.run(new Runnable() {
                @Override
                public void run() {
                    GameScreen2.this.gameOver = false;
                    RalteLioGame.instance.setScreen(new MainMenuScreen(GameScreen2.this.stage, GameScreen2.this.game));
                }
            }), Actions.fadeIn(0.35F)));
            return false;
        }
        return false;
    }

    /**
     * Adds 10 points count times, one step after each 0.01 second delay, as an action on
     * scoreLabel. Each step tests for the exact target, raising level and target when it is hit,
     * and raises the best score once it is passed. Example: from score 30 at level 1, a two-step
     * gain first gives 40, which equals the target, so the level becomes 2 and the target 80, and
     * the second step gives 50.
     */
    public void animateScoreGain(byte count) {
        this.scoreLabel.addAction(Actions.repeat(count, Actions.sequence(Actions.delay(0.01F), Actions.run(new Runnable() {
            @Override
            public void run() {
                GameScreen2.this.score = GameScreen2.this.score + 10;
                GameScreen2.this.scoreLabel.setText("" + GameScreen2.this.score);
                // Tested after every single step of 10, so a multi-step gain cannot skip past the
                // target.
                if (GameScreen2.this.score == GameScreen2.this.targetScore) {
                    RalteLioGame.selectedLevel++;
                    GameScreen2.this.levelLabel.setText("" + RalteLioGame.selectedLevel);
                    GameScreen2.this.updateTargetScore();
                }

                // bestTetris and its label follow the score up as soon as it passes the old best.
                if (GameScreen2.this.score > RalteLioGame.bestTetris) {
                    RalteLioGame.bestTetris = GameScreen2.this.score;
                    GameScreen2.this.highScoreLabel.setText("" + RalteLioGame.bestTetris);
                }

            }
        }))));
    }
}
