package app.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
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
import puzzle.Block;
import puzzle.Piece;
import core.ScreenListener;
import ui.UiFactory;

/**
 * Gameplay screen: manages board state, piece spawning and dragging,
 * row/col clearing, score tracking, and game-over detection.
 *
 * On game over, shows a dialog with Home and Replay buttons.
 *
 * Layout:
 * pieceSlots — 3 currently available pieces
 * shapeBag — shuffled list of shape ids to pick from
 * tileDeck — shuffled texture list refilled when empty
 */

public class GameScreen extends ScreenAdapter implements ScreenListener {

    private ArrayList<Block> clearingCells = new ArrayList<>();

    Group menuGroup;
    Group dragGroup;
    Group boardGroup;

    Group gameOverGroup;
    private TextureRegion[] tileTextures;

    private Label scoreLabel;
    private Label bestLabel;
    int score;

    private ArrayList<TextureRegion> tileDeck;
    private ArrayList<Byte> shapeBag;
    private Piece heldPiece;
    private Piece[] pieceSlots;

    byte nextShape;
    byte grabOffset, hoverRow, hoverCol;

    boolean paused, inputLocked;

    public Stage stage;
    public AssetManager game;
    private Group backdropGroup;

    public GameScreen(Stage s, AssetManager a) {
        stage = s;
        game = a;

        // Groups are drawn in the order they are added: menu first, then the drag preview, then
        // the board on top. gameOverGroup is added later, so it draws over all three.
        menuGroup = new Group();
        stage.addActor(menuGroup);

        dragGroup = new Group();
        stage.addActor(dragGroup);

        boardGroup = new Group();
        stage.addActor(boardGroup);
        backdropGroup = new Group();
        // backdropGroup lives on the separate background stage, which is drawn behind this one.
        RalteLioGame.backgroundStage.addActor(backdropGroup);
    }

    /**
     * row and col name the grid cell under the bottom-left of the shape, and shape rows above the
     * bottom map to smaller grid rows. For a 3-row shape at row 5, shape row 2 lands on grid row 5
     * and shape row 0 lands on grid row 3. Only the top and right edges are tested, so callers
     * must keep row below the grid height and col at 0 or above.
     */
    private boolean canPlaceAt(byte row, byte col, Piece p) {
        for (byte r = (byte) (p.shape.length - 1); r >= 0; --r) { // Start bottom row of the shape.
            for (byte c = 0; c < p.shape[r].length; ++c) {
                byte br = (byte) (row - (p.shape.length - 1 - r));
                byte bc = (byte) (col + c);

                // The edge tests run before the shape value is read, so even an empty shape cell
                // that falls outside the board rejects the position.
                if (br < 0) return false; // row above top edge.
                if (bc >= RalteLioGame.lineWidth)
                    return false; // col past right edge

                byte value = p.shape[r][c];
                if (value > 0 && RalteLioGame.grid[br][bc] != 0)
                    return false; // cell occupied.
                // A negative shape value rejects the position wherever it lands.
                if (value < 0)
                    return false;
            }
        }
        System.out.println(" space found for shape at index "
                + " at pos " + row + col);
        return true;
    }


    /* Releases the screen when moving to another screen. */
    @Override
    public void hide() {
        // cleanup does nothing, so dispose does the actual removal.
        cleanup();
        inputLocked = false;
        dispose();
    }

    /*
     * Writes this piece's shape into the grid
     * with the given value. Used to mark occupied
     * cells or to clear the cells the piece covers.
     */
    public void setPieceCells(Block p, byte value) {
        // The placed row and column come from rotation and pieceWidth, which placePiece stores. A
        // negative value in either skips the write entirely.
        byte anchorRow = p.piece.rotation; // Grid row offset.
        byte anchorCol = p.piece.pieceWidth; // Grid col offset.

        if (anchorRow <= -1 || anchorCol <= -1) {
        } else { // Rows counted bottom-up; col left-right.

            System.out.println(" inside blank " + anchorRow + anchorCol);
            for (byte i = (byte) (p.piece.shape.length - 1); i >= 0; --i) {
                for (byte j = 0; j < p.piece.shape[i].length; ++j) {
                    byte row = (byte) (anchorRow - (p.piece.shape.length - 1 - i));
                    byte col = (byte) (anchorCol + j);

                    // Cells off the board are skipped rather than rejected, and only shape cells
                    // with a positive value are written.
                    if (row < 0) continue;
                    if (col >= RalteLioGame.lineWidth) continue;
                    if (p.piece.shape[i][j] > 0) {
                        RalteLioGame.grid[row][col] = value;
                    }
                }
            }
        }
    }

    /*
     * Moves the piece visually to the hover cell
     * without changing the grid.
     */
    public void positionPiece(Piece p, byte row, byte col) {
        float originX = RalteLioGame.margin
                + RalteLioGame.cellSize * col
                + RalteLioGame.cellGap * (col + 1);
        float originY = RalteLioGame.offsetY
                - RalteLioGame.cellSize * (row - (p.shape.length - 1))
                - RalteLioGame.cellGap * (row - (p.shape.length - 1) + 1);

        p.layoutBlocks(originX, originY);
    }

    /*
     * Places the block's piece at the given cell,
     * locks its blocks and marks them in the grid.
     */
    public void placePiece(Block p, byte row, byte col) {
        // From here on, rotation and pieceWidth hold the grid row and column. setPieceCells reads
        // them back when the piece is picked up again, so the two must stay paired.
        p.piece.rotation = row;
        p.piece.pieceWidth = col;
        p.piece.active = true;
        p.piece.placeAt(row, col,
                RalteLioGame.margin
                        + RalteLioGame.cellSize * col
                        + RalteLioGame.cellGap * (col + 1),
                RalteLioGame.offsetY
                        - RalteLioGame.cellSize * (row - (p.piece.shape.length - 1))
                        - RalteLioGame.cellGap * (row - (p.piece.shape.length - 1) + 1)
        );

        // Blocks of a placed piece no longer take touches, so boardGroup.hit skips them.
        p.piece.setBlocksTouchable(Touchable.disabled);
        for (byte i = (byte) (p.piece.shape.length - 1); i >= 0; --i) {
            for (byte j = 0; j < p.piece.shape[i].length; ++j) {
                byte rowS = (byte) (row - (p.piece.shape.length - 1 - i));
                byte colS = (byte) (col + j);

                if (rowS < 0) continue;
                if (colS >= RalteLioGame.lineWidth) continue;
                if (p.piece.shape[i][j] > 0 && RalteLioGame.grid[rowS][colS] == 0) { // Preserves value at shared cells.
                    RalteLioGame.grid[rowS][colS] = p.piece.value;
                }
            }
        }
    }

    /* Clears all the rows then cols that are completely filled. */
    public void clearFullRows() {
        // Full rows and full columns are collected into one list before any cell is emptied, so a
        // line crossing another line is still seen as full. A cell in both a full row and a full
        // column is added once, so a crossing row and column give 23 cells, not 24.
        clearingCells.clear();
        for (byte row = 0; row < RalteLioGame.rowCount; ++row) {
            byte countCols = 0;
            for (byte col = 0; col < RalteLioGame.columns; ++col) {
                if (RalteLioGame.grid[row][col] > 0) {
                    countCols++;
                }
            }
            // A row counts as full when its occupied count equals rowCount; show() sets rowCount and
            // columns both to 12.
            if (countCols == RalteLioGame.rowCount)
                for (byte col = 0; col < RalteLioGame.columns; ++col) {
                    Block cell = findCellAt(row, col);
                    if (!clearingCells.contains(cell)) {
                        clearingCells.add(cell);
                    }
                }
        }

        /* Collect the blocks of full columns. */
        for (byte col = 0; col < RalteLioGame.rowCount; ++col) {
            byte colTotal = 0;
            for (byte row = 0; row < RalteLioGame.columns; ++row) {
                if (RalteLioGame.grid[row][col] > 0) {
                    colTotal++; // Count occupied cells.
                }
            }
            if (colTotal == RalteLioGame.rowCount) { /* Col completes all the rows so clear. */
                for (byte row = 0; row < RalteLioGame.columns; ++row) {
                    Block cell = findCellAt(row, col);
                    if (cell != null && !clearingCells.contains(cell)) {
                        clearingCells.add(cell);
                    }
                }
            }
        }

        float punchDelay = 0.4f;
        if (clearingCells.size() > 0) {
            // The sound flag is tested negated here, as at every sound call in this class.
            if (!RalteLioGame.soundOn) RalteLioGame.rowColSound.play();
            // A clear scores 10 per distinct cell. One full row of 12 gives 120 points, and a
            // crossing row and column give 230.
            animateScore((byte) clearingCells.size());
            for (int c = 0; c < clearingCells.size(); ++c) {
                Block p = clearingCells.get(c);
                // The grid cell is freed at once, while the actor stays on screen for punchDelay
                // seconds and then removes itself.
                RalteLioGame.grid[p.row][p.col] = 0;

                p.addAction(Actions.sequence(
                        Actions.parallel(
                                Actions.fadeOut(punchDelay),
                                Actions.rotateTo(360f, punchDelay, Interpolation.fastSlow),
                                Actions.scaleTo(0f, 0f, punchDelay, Interpolation.pow2In)
                        ),
                        Actions.removeActor()
                ));
            }
        }
    }

    public void cleanup() {
    }

    /*
     * Maps the drag position to the grid cell under it.
     * The hover cell is reset when it is not a valid target.
     */
    public void updateHover(float x, float y) {
        // Cells are screen bands cellSize wide with one cellGap before each, so a point in a gap
        // or off the board leaves -1. The pass loops only repeat the scan, which stops once a match
        // is found.
        hoverRow = hoverCol = -1; // Outside all grid cells.

        /* Set column from x position. */
        for (byte pass = 0; pass < RalteLioGame.padding; pass++) {
            if (hoverCol > -1) break;
            for (byte col = 0; col < RalteLioGame.lineWidth; col++) {
                // Example: with cellSize 50 and cellGap 2, column 1 spans x from offsetX + 54 to
                // offsetX + 104, both ends excluded.
                if (x > RalteLioGame.offsetX + RalteLioGame.cellSize * col + RalteLioGame.cellGap * (col + 1)
                        && x < RalteLioGame.offsetX + RalteLioGame.cellSize * col + (RalteLioGame.cellGap * (col + 1) + RalteLioGame.cellSize)) {
                    hoverCol = col;
                    break;
                } else
                    hoverCol = -1;
            }
        }

        /* Set row from y position. */
        for (byte row = 0; row < RalteLioGame.padding; row++) {
            if (hoverRow > -1) break;
            for (byte pass = 0; pass < RalteLioGame.lineWidth; pass++) {
                // Grid rows grow downward on screen. Row r's band runs from offsetY - r*cellSize -
                // (r+1)*cellGap up to cellSize above that.
                if (y > RalteLioGame.offsetY - RalteLioGame.cellSize * row - RalteLioGame.cellGap * (row + 1)
                        && y < RalteLioGame.offsetY - RalteLioGame.cellSize * row - RalteLioGame.cellGap * (row + 1) + RalteLioGame.cellSize) {
                    hoverRow = row;
                    break;
                } else
                    hoverRow = -1;
            }
        }

        /* Keeps the hover cell if it is free or the grabbed cell is empty. */
        if (hoverRow > -1 && hoverCol > -1) {
            // An occupied hover cell is kept only when grabOffset is 0.
            byte val = RalteLioGame.grid[hoverRow][hoverCol];
            if (val == 0) {
                return;
            } else if (grabOffset == 0 || val > 0 && grabOffset == 0) {
                return;
            }
        }

        // The only partial result kept is a found column with no row while grabOffset is 0; every
        // other case ends as (-1, -1).
        if (hoverRow == -1 && hoverCol > -1 && grabOffset == 0) {
        } else {
            hoverRow = hoverCol = -1; // Reset to default.
        }
    }

    /*
     * Spawns a new piece in the target slot.
     * Picks a random shape from the bag and removes a random texture from the deck.
     * The deck is refilled when it is empty.
     */
    public void spawnPiece(byte slot) {
        // Shapes are picked with replacement: the bag is never shrunk, so the same shape can come
        // up again.
        nextShape = shapeBag.get(RalteLioGame.random.nextInt(shapeBag.size()));
        System.out.println(shapeBag.size() + " gen shape is " + nextShape);

        // Refill texture deck when all textures have been used.
        if (tileDeck.size() == 0) {
            for (byte i = 0; i < tileTextures.length; i++) tileDeck.add(tileTextures[i]);
            Collections.shuffle(tileDeck);
        }
        // Textures are drawn without replacement, so each of the seven tiles is dealt once before
        // the deck refills.
        TextureRegion tile = tileDeck.get(RalteLioGame.random.nextInt(tileDeck.size()));
        tileDeck.remove(tile);

        // Create the piece in the given slot.
        pieceSlots[slot - 1] = new Piece(boardGroup, tile, Color.WHITE, slot, nextShape,
                1f, true, Touchable.enabled);
        // slot is 1-based, so slot 1 fills pieceSlots[0].
        pieceSlots[slot - 1].animateIn();
    }

    /*
     * Finds grid cell at given row/col.
     */
    public Block findCellAt(byte row, byte col) {
        // This is a linear scan of the boardGroup children and returns null when no Block sits at
        // the cell. clearFullRows may call it up to 288 times per drop. It runs from the newest
        // child back, so a block just dropped is found before a cleared one still fading there.
        for (int i = boardGroup.getChildren().size - 1; i >= 0; --i) {
            Actor a = boardGroup.getChildren().get(i);
            if (a != null && a instanceof Block) {
                Block p = (Block) a;
                if (p.row == row && p.col == col) return p;
            }
        }
        return null;
    }

    /*
     * Adds 10 points per step to the score label and updates the best score.
     */

    public void animateScore(byte lineSize) {
        // Each repeat adds 10 points after a 0.01 s delay, so 12 steps finish in about 0.12 s.
        // Scores are zero-padded to four digits: 0 shows "0000" and 120 shows "0120"; from 1000 on
        // there is no padding.
        scoreLabel.addAction(
                Actions.repeat(lineSize,
                        Actions.sequence(
                                Actions.delay(0.01f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        score += 10;
                                        scoreLabel.setText((score < 10 ? "000" : score < 100 ? "00" : score < 1000 ? "0" : "") + score);
                                        // The best score is raised step by step, as soon as the
                                        // running score passes it.
                                        if (score > RalteLioGame.bestScore) {
                                            RalteLioGame.bestScore = score;
                                            bestLabel.setText((RalteLioGame.bestScore < 10 ? "000" : RalteLioGame.bestScore < 100 ? "00" : RalteLioGame.bestScore < 1000 ? "0" : "")
                                                    + RalteLioGame.bestScore);
                                        }
                                    }
                                })
                        )
                )
        );
    }

    /*
     * Checks whether the block's piece fits on the grid
     * with its bottom-left cell at the given row and col.
     */
    public boolean canDropAt(Block p, byte row, byte col) {
        // row and col index the grid directly, so they must already lie inside it. When the target
        // cell is occupied and grabOffset is not 0, the shape loop is skipped and true is
        // returned; both callers test that same condition before calling.
        byte gridCell = RalteLioGame.grid[row][col];
        // Shape cells are only checked when the target cell is free or the grabbed cell is empty.
        if (gridCell == 0 || grabOffset == 0 || gridCell > 0 && grabOffset == 0) {
            for (byte r = (byte) (p.piece.shape.length - 1); r >= 0; --r) { // Start bottom row of the shape.
                for (byte c = 0; c < p.piece.shape[r].length; ++c) {
                    byte br = (byte) (row - (p.piece.shape.length - 1 - r));
                    byte bc = (byte) (col + c); // Starts left to right.

                    // A shape cell is rejected if it is off the board, covers an occupied cell, or
                    // has a negative value.
                    if (br >= 0 && bc < RalteLioGame.lineWidth) {
                        byte shapeValue = p.piece.shape[r][c];
                        if (shapeValue > 0 && RalteLioGame.grid[br][bc] == 0)
                            continue; // Free cell under a block.
                        if (shapeValue == 0)
                            continue; // Empty part of the shape.
                    }
                    System.out.println(" no space found at " + br + " " + (col + c));
                    return false;
                }
            }
        }
        System.out.println(" found space at "
                + row + col);
        return true;
    }

    /**
     * Every free cell, and every cell at all for a piece whose bottom-left shape cell is empty (as
     * a drop allows), is tried as the bottom-left anchor for each piece in the slots, and the
     * method returns on the first fit. Null slots are skipped. The worst case is 3 × 144 anchors.
     */
    public boolean hasAnyMove() {
        for (byte i = 0; i < pieceSlots.length; ++i) {
            Piece p = pieceSlots[i];
            if (p != null) {
                for (byte row = 0; row < RalteLioGame.padding; row++)
                    for (byte col = 0; col < RalteLioGame.lineWidth; col++)
                        if ((RalteLioGame.grid[row][col] == 0 || p.shape[p.shape.length - 1][0] == 0) && canPlaceAt(row, col, p))
                            return true;
            } else
                System.out.println(" parent is null at " + i);
        }
        System.out.println(" no space found so game is over ");
        return false; // No piece + grid combination fits.
    }

    /*
     * Game over dialog, shown when no piece fits on the grid anymore.
     */
    public void showGameOver() {
        // The dialog is built once per screen; later calls do nothing while gameOverGroup exists.
        if (gameOverGroup == null) {
            gameOverGroup = new Group();
            stage.addActor(gameOverGroup);

            /* Disable input on the core groups while the dialog slides in. */
            menuGroup.setTouchable(Touchable.disabled);
            boardGroup.setTouchable(Touchable.disabled);
            gameOverGroup.setTouchable(Touchable.disabled);

            // The dialog starts one scaled design width to the left and slides to 0,0 over 0.51 s.
            // The group takes touches only after the slide ends.
            gameOverGroup.setPosition(-RalteLioGame.designWidth * RalteLioGame.uiScale, 0);
            inputLocked = true;
            if (!RalteLioGame.soundOn) RalteLioGame.overSound.play();
            final Image panel = UiFactory.addImage(gameOverGroup, RalteLioGame.assetRoot + "transparent.png", RalteLioGame.uiScale * -RalteLioGame.designWidth, -RalteLioGame.designHeight * RalteLioGame.uiScale,
                    RalteLioGame.uiScale * 2f * RalteLioGame.designWidth, RalteLioGame.designHeight * (RalteLioGame.uiScale * 2f), 1f, false, Touchable.disabled, null, game);
            UiFactory.addTintedImage(gameOverGroup, RalteLioGame.assetRoot + "dialog.png", Color.WHITE,
                    RalteLioGame.designWidth * 0.175f, RalteLioGame.designHeight * 0.421f, RalteLioGame.designWidth * 0.65f,
                    RalteLioGame.designWidth * 0.4f, 1f, true, Touchable.disabled, null, game);
            UiFactory.addLabel(gameOverGroup, " Game   Over ".toUpperCase(), RalteLioGame.mediumFont, Color.WHITE,
                    RalteLioGame.designWidth * 0.47f, RalteLioGame.designHeight * 0.57f, RalteLioGame.designWidth * 0.05f, 1,
                    true, Touchable.disabled);
            final String[] buttonTexts = {"Home", "Replay"};
            for (byte i = 0; i < buttonTexts.length; ++i) {
                // Button names are the lower-cased texts "home" and "replay", and the listener
                // matches on them. Any named hit other than "replay" goes to the menu.
                Actor a = UiFactory.addImage(gameOverGroup, RalteLioGame.assetRoot + "btn.png", 0.225f * RalteLioGame.designWidth + i * (RalteLioGame.designWidth * 0.35f), RalteLioGame.designHeight * 0.47f,
                        RalteLioGame.designWidth * 0.2f, RalteLioGame.designWidth * 0.1f, 1f, true, Touchable.enabled, buttonTexts[i].toLowerCase(), game);
                // The label container is kept as the button's user object so the press feedback
                // can scale it with the button.
                a.setUserObject(UiFactory.addLabelContainer(gameOverGroup, buttonTexts[i], RalteLioGame.mediumFont, Color.WHITE, a.getX() + a.getWidth() * 0.35f, a.getY() + a.getHeight() * 0.325f,
                        RalteLioGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
            }
            gameOverGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent e, float gx, float gy, int pointer, int button) {
                    if (pointer != 0) return false;
                    final Actor hit = gameOverGroup.hit(gx, gy, true);
                    if (hit == null || hit.getName() == null) return false;

                    /* Button press feedback. */
                    gameOverGroup.setTouchable(Touchable.disabled);
                    // Touch on the group has just been turned off, so a second tap cannot start
                    // another transition.
                    if (!RalteLioGame.soundOn) RalteLioGame.clickSound.play();
                    Container root = (Container) hit.getUserObject();
                    if (root != null) {
                        root.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f)));
                    }
                    hit.addAction(Actions.sequence(
                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    panel.setVisible(false);
                                    if ("replay".equals(hit.getName())) {
                                        /* Start a new game. */
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                // inputLocked is cleared before the new screen takes
                                                // the same stage; the fadeIn then restores its
                                                // alpha.
                                                inputLocked = false;
                                                RalteLioGame.instance.setScreen(new GameScreen(stage, game));
                                            }
                                        }), Actions.fadeIn(0.35f)));
                                    } else {
                                        /* A "rate" button passes the listener's title to the platform. */
                                        if (RalteLioGame.instance.listener != null && "rate".equals(hit.getName()))
                                            Gdx.net.openURI(RalteLioGame.instance.listener.getTitle());
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputLocked = false;
                                                RalteLioGame.instance.setScreen(new MainMenuScreen(stage, game));
                                            }
                                        }), Actions.fadeIn(0.35f)));
                                    }
                                }
                            })
                    ));
                    // Returning false means this listener gets no drag or touchUp for the press.
                    return false;
                }
            });
            gameOverGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.fastSlow), Actions.run(new Runnable() {
                @Override
                public void run() {
                    panel.setVisible(true);
                    gameOverGroup.setTouchable(Touchable.childrenOnly);
                    // The overlay is hidden on about half of the game overs.
                    if (RalteLioGame.instance.listener != null && RalteLioGame.random.nextInt(2) == 1)
                        RalteLioGame.instance.listener.hideOverlay();
                }
            })));
        }
    }

    /*
     * Handles dragging of a piece across the board group.
     */
    public void setupBoardInput() {
        // One listener on boardGroup tracks the dragged block across touchDown, touchDragged and
        // touchUp, and only pointer 0 drives it.
        boardGroup.addListener(new InputListener() {
            Block dragged;

            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                // Other pointers are accepted but ignored; touchDragged and touchUp return early
                // for them.
                if (pointer != 0) return true;

                Actor hit = boardGroup.hit(x, y, true);
                if (hit == null || !(hit instanceof Block)) return true;
                dragged = (Block) hit;
                dragged.piece.removeBlocks();
                dragged.piece.addBlocks();

                // grabOffset is the value of the grabbed shape's bottom-left cell. A value of 0
                // means that corner of the shape is empty, and the hover and drop checks then
                // accept an occupied anchor cell.
                grabOffset = dragged.piece.shape[dragged.piece.shape.length - 1][0];

                /*
                 * Build a drag preview copy of the grabbed piece.
                 */
                heldPiece = new Piece(dragGroup, dragged.piece.region, Color.WHITE, dragged.piece.pieceId,
                        dragged.piece.value, 1f, true, Touchable.disabled);

                // The preview lives in dragGroup at reduced alpha and stays hidden until a valid
                // cell is hovered.
                heldPiece.fadeBlocks(0.65f);
                heldPiece.setBlocksVisible(false);
                // A piece already on the board frees its own cells first, so it does not block its
                // own new position.
                if (dragged.piece.active) setPieceCells(dragged, (byte) 0);

                return true;
            }

            @Override
            public void touchDragged(InputEvent e, float x, float y, int pointer) {
                if (pointer != 0 || dragged == null) return;

                // Moves outside these bounds are ignored and the piece stays at its last position.
                // x may run from -cellSize to designWidth, and y from 0 to designHeight minus the
                // piece height.
                if (x > 0 - RalteLioGame.cellSize && x < RalteLioGame.designWidth) { // Keep the drag inside the horizontal bounds.
                } else return;
                if (y > 0 && y < RalteLioGame.designHeight - dragged.piece.height) { // Keep the drag inside the vertical bounds.
                } else return;

                /* Moves the dragged piece above the touch point. */
                dragged.piece.layoutBlocks(x, y + dragged.piece.height + RalteLioGame.cellSize);
                // The piece is drawn its own height plus one cellSize above the finger. The hover
                // probe is taken two cellSize above the touch, so the target follows the lifted
                // piece rather than the finger.
                updateHover(x, y + (RalteLioGame.cellSize * 2));

                /* Show preview at the hover cell, hide it outside the board. */
                if (hoverRow < 0 || hoverRow >= RalteLioGame.padding ||
                        hoverCol < 0 || hoverCol >= RalteLioGame.lineWidth) heldPiece.setBlocksVisible(false);
                else {
                    byte val = RalteLioGame.grid[hoverRow][hoverCol];
                    if (val == 0 || grabOffset == 0 || val > 0 && grabOffset == 0) {
                        if (canDropAt(dragged, hoverRow, hoverCol)) {
                            positionPiece(heldPiece, hoverRow, hoverCol);
                            heldPiece.setBlocksVisible(true);
                        } else heldPiece.setBlocksVisible(false);
                    } else
                        heldPiece.setBlocksVisible(false);
                }
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                if (pointer != 0 || dragged == null) return;

                /* Moves the dragged piece above the touch point. */
                dragged.piece.layoutBlocks(x, y + dragged.piece.height + RalteLioGame.cellSize);
                updateHover(x, y + (RalteLioGame.cellSize * 2));

                /* Drop is only tried when the hover cell is on the board and usable. */
                boolean onFreeCell = false;
                if (hoverRow >= 0 && hoverRow < RalteLioGame.padding &&
                        hoverCol >= 0 && hoverCol < RalteLioGame.lineWidth) {
                    byte val = RalteLioGame.grid[hoverRow][hoverCol];
                    onFreeCell = val == 0 || grabOffset == 0 || val > 0 && grabOffset == 0;
                }
                if (onFreeCell) {
                    boolean res = canDropAt(dragged, hoverRow, hoverCol);
                    System.out.println(" touch up  space found value " + res);
                    if (res) {
                        /* Updates grid placement, score, rows/cols, and new shape. */
                        if (!RalteLioGame.soundOn) RalteLioGame.objectSound.play();
                        // Order matters here. The piece is placed first so its blocks count toward
                        // full lines. Lines are cleared before the new piece is dealt and before
                        // hasAnyMove, so the game-over test sees the cleared grid.
                        placePiece(dragged, hoverRow, hoverCol);
                        animateScore((byte) dragged.piece.blocks.size()); // Points for each placed block.
                        clearFullRows();
                        // pieceId is passed back as the slot to refill.
                        spawnPiece(dragged.piece.pieceId);

                        /* No space left for any available piece, so the game is over. */
                        if (!hasAnyMove()) {
                            System.out.println(" game has been over ");
                            inputLocked = true;
                            // The board stops taking touches and input is locked at once. The
                            // dialog follows after a 0.5 s delay so the clear animations can play.
                            boardGroup.setTouchable(Touchable.disabled);
                            boardGroup.addAction(Actions.sequence(
                                    Actions.delay(0.5f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            showGameOver();
                                        }
                                    })
                            ));
                        }
                    } else {
                        System.out.println(" inside else ");
                        // A rejected drop moves the blocks back to their tray slot and clears
                        // active.
                        dragged.piece.layoutBlocks(dragged.piece.x, dragged.piece.y);
                        dragged.piece.active = false;
                        dragged = null;
                    }
                } else {
                    System.out.println(" outside else ");
                    /* Return the piece to its original position. */
                    dragged.piece.layoutBlocks(dragged.piece.x, dragged.piece.y);
                    dragged.piece.active = false;
                    dragged = null;
                }

                /* Removes drag preview regardless if placed or rejected. */
                heldPiece.removeBlocks();
                // The preview is discarded after every release; touchDown builds a new one each
                // time.
                heldPiece = null;
            }
        });
    }

    @Override
    public void resume() {

        // resume and pause only toggle the flag that render checks before running actions.
        paused = false;
    }

    @Override
    public void pause() {

        paused = true;
    }

    /* Builds the board, the top panel and the first pieces. */
    @Override
    public void show() {
        // The set-up order matters. Grid geometry and bounds come before the background tiles and
        // spawnPiece, and board input is added last, once the slots exist.
        if (RalteLioGame.instance.listener != null) RalteLioGame.instance.listener.setOverlayVisible(false, true);

        UiFactory.addTintedImage(backdropGroup, RalteLioGame.assetRoot + "rect.png", RalteLioGame.panelColors[0],
                0f, 0f, RalteLioGame.designWidth, RalteLioGame.designHeight, 1f, true, Touchable.disabled, game);

        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "panel.png",
                0f, RalteLioGame.designHeight * 0.91f, RalteLioGame.designWidth,
                RalteLioGame.designWidth * 0.165f, 1f, true, Touchable.disabled, game);

        /* Load the seven tile textures. */
        tileTextures = new TextureRegion[7];
        for (byte i = 0; i < tileTextures.length; i++) tileTextures[i] = UiFactory.loadRegion(RalteLioGame.assetRoot + i + ".png", game);
        tileDeck = new ArrayList<TextureRegion>();
        for (byte i = 0; i < tileTextures.length; i++) tileDeck.add(tileTextures[i]);
        Collections.shuffle(tileDeck);

        /* Back button in the top panel. */
        final String[] buttonNames = {"Back"};
        for (byte i = 0; i < buttonNames.length; ++i) {
            Actor a = UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "btn.png", RalteLioGame.designWidth * 0.82f + i * (0.82f * RalteLioGame.designWidth), RalteLioGame.designHeight * 0.94f,
                    0.18f * RalteLioGame.designWidth, RalteLioGame.designWidth * 0.1f, 1f, true, Touchable.enabled, buttonNames[i].toLowerCase(), game);
            a.setUserObject(UiFactory.addLabelContainer(menuGroup, buttonNames[i], RalteLioGame.mediumFont, Color.WHITE, a.getX() + a.getWidth() * 0.33f, a.getY() + a.getHeight() * 0.35f,
                    RalteLioGame.designWidth * 0.05f, true, Touchable.disabled, false, 2, ""));
        }
        menuGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float gx, float gy, int pointer, int button) {
                if (pointer != 0) return false;
                final Actor hit = menuGroup.hit(gx, gy, true);
                if (hit == null || hit.getName() == null) return false;

                /* Button press feedback. */
                menuGroup.setTouchable(Touchable.disabled);
                inputLocked = true;
                // The menu group stops taking touches after the first press, and the back key is
                // locked, so neither a second tap nor the key can start another transition.
                if (!RalteLioGame.soundOn) RalteLioGame.clickSound.play();
                Container root = (Container) hit.getUserObject();
                if (root != null) {
                    root.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f)));
                }
                hit.addAction(Actions.sequence(
                        Actions.scaleTo(0.95f, 0.95f, 0.1f),
                        Actions.scaleTo(1f, 1f, 0.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                if ("reset".equals(hit.getName())) {
                                    /* Start a new game. */
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.15f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputLocked = false;
                                            RalteLioGame.instance.setScreen(new GameScreen(stage, game));
                                        }
                                    }), Actions.fadeIn(0.15f)));
                                } else if ("back".equals(hit.getName()))
                                    stage.addAction(Actions.sequence(Actions.fadeOut(0.15f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputLocked = false;
                                            RalteLioGame.instance.setScreen(new MainMenuScreen(stage, game));
                                        }
                                    }), Actions.fadeIn(0.15f)));
                            }
                        })
                ));
                return false;
            }
        });

        /* Board size and grid. */
        RalteLioGame.rowCount = 12;
        RalteLioGame.columns = 12;
        RalteLioGame.grid = new byte[RalteLioGame.rowCount][RalteLioGame.columns];

        /* Block size and gap between each cells. */
        RalteLioGame.margin = RalteLioGame.designWidth * 0.01f;
        // cellGap is truncated to an int, and the divisor counts one gap before each column plus
        // one after the last. Example, with a designWidth of 720: margin is 7.2, the gap is 36/13
        // ≈ 2.77, truncated to 2, and cellSize is (720 - 14.4 - 26)/12 ≈ 56.63.
        RalteLioGame.cellGap = (int) ((0.05f * RalteLioGame.designWidth) / (RalteLioGame.columns + 1));
        RalteLioGame.cellSize = (RalteLioGame.designWidth - (RalteLioGame.margin * 2) - (RalteLioGame.cellGap * (RalteLioGame.columns + 1))) / RalteLioGame.columns;
        RalteLioGame.rowTop = RalteLioGame.designHeight * 0.85f;

        UiFactory.addLabel(menuGroup, "Best", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * 0.66f, RalteLioGame.designHeight * 0.98f,
                RalteLioGame.designWidth * 0.02f, true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5f, 0)));
        bestLabel = UiFactory.addLabel(menuGroup, "" + RalteLioGame.bestScore, RalteLioGame.symbolFont, Color.WHITE, RalteLioGame.designWidth * 0.66f, RalteLioGame.designHeight * 0.985f,
                RalteLioGame.designWidth * 0.02f, true, Touchable.disabled, false, 2);
        bestLabel.setText((RalteLioGame.bestScore < 10 ? "000" : RalteLioGame.bestScore < 100 ? "00" : RalteLioGame.bestScore < 1000 ? "0" : "")
                + RalteLioGame.bestScore);

        UiFactory.addLabel(menuGroup, "Score", RalteLioGame.smallFont, Color.WHITE, (RalteLioGame.designWidth * 0.28f), (RalteLioGame.designHeight * 0.98f),
                (RalteLioGame.designWidth * 0.02f), true, Touchable.disabled, false, 2).addAction(Actions.sequence(Actions.alpha(0.5f, 0)));
        scoreLabel = UiFactory.addLabel(menuGroup, "0000", RalteLioGame.symbolFont, Color.WHITE, (RalteLioGame.designWidth * 0.28f), (RalteLioGame.designHeight * 0.985f),
                (RalteLioGame.designWidth * 0.02f), true, Touchable.disabled, false, 2);

        /* Grid bounds and origin used for hit testing and placement. */
        RalteLioGame.padding = RalteLioGame.rowCount;
        RalteLioGame.lineWidth = RalteLioGame.columns;
        RalteLioGame.offsetX = RalteLioGame.margin;
        RalteLioGame.offsetY = RalteLioGame.rowTop;

        /* Board border lines. */
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "h.png", 0f,
                RalteLioGame.rowTop + RalteLioGame.cellSize, RalteLioGame.designWidth, RalteLioGame.margin, 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "h.png", (0f),
                RalteLioGame.rowTop - ((RalteLioGame.cellSize + RalteLioGame.cellGap) * RalteLioGame.columns) + (RalteLioGame.cellSize) - RalteLioGame.margin,
                RalteLioGame.designWidth, RalteLioGame.margin, 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "v.png", 0f,
                RalteLioGame.rowTop - ((RalteLioGame.cellSize + RalteLioGame.cellGap) * RalteLioGame.columns) + (RalteLioGame.cellSize) - RalteLioGame.margin / 2,
                RalteLioGame.margin, RalteLioGame.designWidth - RalteLioGame.margin, 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "v.png", RalteLioGame.margin + (RalteLioGame.cellSize + RalteLioGame.cellGap) * RalteLioGame.columns,
                RalteLioGame.rowTop - ((RalteLioGame.cellSize + RalteLioGame.cellGap) * RalteLioGame.columns) + (RalteLioGame.cellSize) - RalteLioGame.margin / 2,
                RalteLioGame.margin, RalteLioGame.designWidth - RalteLioGame.margin, 1f, true, Touchable.disabled, game);

        /* Lines around the piece tray. */
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "h.png", (0f),
                RalteLioGame.designHeight * 0.1f - RalteLioGame.margin * 2, RalteLioGame.designWidth, RalteLioGame.margin, 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "h.png",
                (0f),
                RalteLioGame.designHeight * 0.1f + ((RalteLioGame.cellSize + RalteLioGame.cellGap) * 3) + RalteLioGame.margin,
                RalteLioGame.designWidth, RalteLioGame.margin, 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "v.png",
                ((RalteLioGame.cellSize + RalteLioGame.cellGap) * 3) + RalteLioGame.margin + (RalteLioGame.cellSize * 0.625f) + RalteLioGame.cellGap,
                (RalteLioGame.designHeight * 0.1f - (RalteLioGame.margin)),
                (RalteLioGame.margin), (((RalteLioGame.cellSize + RalteLioGame.cellGap) * 3) + RalteLioGame.margin * 2f), 1f, true, Touchable.disabled, game);
        UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "v.png",
                ((RalteLioGame.cellSize + RalteLioGame.cellGap) * 7) + RalteLioGame.margin + (RalteLioGame.cellSize * 1.25f) + RalteLioGame.cellGap,
                (RalteLioGame.designHeight * 0.1f - (RalteLioGame.margin)),
                (RalteLioGame.margin), (((RalteLioGame.cellSize + RalteLioGame.cellGap) * 3) + RalteLioGame.margin * 2f), 1f, true, Touchable.disabled, game);

        /* Clear the grid. */
        for (byte row = 0; row < RalteLioGame.padding; row++)
            for (byte col = 0; col < RalteLioGame.lineWidth; col++) {
                RalteLioGame.grid[row][col] = 0;
            }

        /* Draw a background tile for every grid cell. */
        for (byte row = 0; row < RalteLioGame.padding; row++)
            for (byte col = 0; col < RalteLioGame.lineWidth; col++) {
                // The grid is all zero here, so every cell gets exactly one tile.
                if (RalteLioGame.grid[row][col] >= 0) {
                    final byte r = row;
                    final byte c = col;
                    UiFactory.addTintedImage(menuGroup, RalteLioGame.assetRoot + "bb0.png", Color.LIGHT_GRAY,
                            RalteLioGame.offsetX + (RalteLioGame.cellSize * c) + (RalteLioGame.cellGap * (c + 1)),
                            RalteLioGame.offsetY - (RalteLioGame.cellSize * r) - (RalteLioGame.cellGap * (r + 1)),
                            RalteLioGame.cellSize, RalteLioGame.cellSize, 1f, true, Touchable.disabled, game);
                }
            }

        /* Shape ids that can be dealt. */
        shapeBag = new ArrayList<>();
        // Ids run from 1 to 97 minus those listed; 0 is always skipped.
        for (byte i = 0; i < 98; ++i) {
            if (i == 0) continue;
            if (i == 14) continue;
            if (i == 16) continue;
            if (i == 18) continue;
            if (i == 27) continue;
            if (i == 28) continue;
            if (i == 30) continue;
            if (i == 32) continue;
            if (i == 35) continue;
            if (i == 36) continue;
            if (i == 37) continue;
            if (i == 40) continue;
            if (i == 41) continue;
            if (i == 43) continue;
            if (i == 45) continue;
            if (i == 47) continue;
            if (i == 48) continue;
            if (i == 49) continue;
            if (i == 50) continue;
            if (i == 51) continue;
            if (i == 53) continue;
            if (i == 54) continue;
            if (i == 55) continue;
            if (i == 58) continue;
            if (i == 59) continue;
            if (i == 60) continue;
            if (i == 61) continue;
            if (i == 62) continue;
            if (i == 63) continue;
            if (i == 64) continue;
            if (i == 65) continue;
            if (i == 66) continue;
            if (i == 67) continue;
            if (i == 70) continue;
            if (i == 68) continue;
            if (i == 74) continue;
            if (i == 75) continue;
            if (i == 76) continue;
            if (i == 77) continue;
            if (i == 78) continue;
            if (i == 79) continue;
            if (i == 80) continue;
            if (i == 81) continue;
            if (i == 82) continue;
            if (i == 83) continue;
            if (i == 85) continue;
            if (i == 86) continue;
            if (i == 88) continue;
            if (i == 89) continue;
            if (i == 91) continue;
            if (i == 92) continue;
            if (i == 93) continue;
            if (i == 94) continue;
            if (i == 95) continue;
            shapeBag.add(i);

        }
        Collections.shuffle(shapeBag);

        /* Generate first 3 pieces for the bottom slots. */
        pieceSlots = new Piece[3];
        // Slots 1 to 3 fill pieceSlots[0] to [2].
        for (byte i = 1; i < 4; i++) spawnPiece(i);
        setupBoardInput();

        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    /**
     * backdropGroup sits on backgroundStage, so it is removed separately; otherwise its backdrop
     * would stay drawn behind the next screen. Group.clear drops children, actions and listeners.
     */
    public void dispose() {
        if (menuGroup != null) {
            menuGroup.clear();
            menuGroup.remove();
        }

        if (gameOverGroup != null) {
            gameOverGroup.clear();
            gameOverGroup.remove();
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }

        if (dragGroup != null) {
            dragGroup.clear();
            dragGroup.remove();
        }
        if (backdropGroup != null) {
            backdropGroup.clear();
            backdropGroup.remove();
        }
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Pausing stops act but not draw, so the last frame stays on screen. The background stage
        // is drawn first so it sits behind.
        if (!paused) {
            RalteLioGame.backgroundStage.act();
            stage.act();
        }
        RalteLioGame.backgroundStage.draw();
        stage.draw();
    }

    /**
     * The key is ignored while inputLocked is set, so back does nothing during the game-over
     * dialog, a locked board or a running transition. Returning false leaves the key for other
     * processors.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
            if (!inputLocked) {
                inputLocked = true;
                stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        inputLocked = false;
                        RalteLioGame.instance.setScreen(new MainMenuScreen(stage, game));
                    }
                }), Actions.fadeIn(0.35f)));
            }
        return false;
    }
}
