/*
 * Runs one puzzle level. It builds an 8 by 8 board inside the shared static RalteLioGame.grid,
 * shows pieces the player can drag, and slides in a dialog once no free board cell remains. show()
 * sets the cell geometry, turns the loaded level into board codes (negative for off-board, 0 for
 * free, positive for a placed piece's value) and installs the menu and drag listeners. The drag
 * listener chains locateCell, canPlacePiece and then snapPieceToBoard or clearPieceFromBoard, and
 * all of them read and write grid through the anchor row and column stored on each piece. Each
 * screen change is a stage fade whose middle step calls setScreen with a new screen on the same
 * stage; hide() then removes this screen's groups.
 */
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

import core.ScreenListener;
import app.game.RalteLioGame;
import ui.UiFactory;
import puzzle.Block;
import puzzle.Levels;
import puzzle.Piece;

/**
 * Screen for one level: pieces are dragged from their start positions onto the 8x8 board in
 * RalteLioGame.grid until no free cell remains.
 */
public class LevelScreen extends ScreenAdapter  implements ScreenListener {
	/**
	 * Null until showLevelComplete first runs; once set, showLevelComplete does nothing more, so
	 * the dialog is built only once.
	 */
	Group overlayGroup;
	private TextureRegion[] tileTextures;
	private TextureRegion borderTexture;
	private Label levelLabel, hintLabel;
	/**
	 * The same seven regions as tileTextures in random order, so the region each piece gets
	 * changes every time show runs.
	 */
	private ArrayList<TextureRegion> shuffledTiles;
	private ArrayList<Piece> placedPieces;
	/**
	 * Faded copy of the dragged piece on boardGroup that shows where a drop would snap; it exists
	 * only between touchDown on a block and the following touchUp.
	 */
	private Piece activePiece;
	/**
	 * Shape value at the bottom-left of the picked-up piece, which is the shape cell that lands on
	 * the anchor cell; when it is 0, an occupied target cell is still accepted.
	 */
	byte heldValue;
	/**
	 * Cell found by locateCell, or -1 when nothing was found or the cell was rejected; a
	 * successful drop stores both as the piece's anchor.
	 */
	byte selectedRow;
	byte selectedCol;
	/**
	 * While true, render skips act(), so actions and fades freeze but the last frame is still
	 * drawn.
	 */
	boolean paused;
	/**
	 * Set while a screen change or the completion dialog is pending; keyDown ignores back presses
	 * while it is true.
	 */
	boolean transitioning;
	public Stage stage;
	public AssetManager game;
	private Group backgroundGroup;
	Group menuGroup;
	Group boardGroup;
	Group piecesGroup;

	/**
	 * The groups are added in this order, so the board ghost layer draws above the menu layer and
	 * the pieces draw above both; the completion overlay is added later and draws on top. The
	 * background group lives on a separate stage, which render draws first.
	 */
	public LevelScreen(Stage stage, AssetManager game) {
		this.stage = stage;
		this.game = game;
		backgroundGroup = new Group();
		RalteLioGame.backgroundStage.addActor(backgroundGroup);

		menuGroup = new Group();
		stage.addActor(menuGroup);
		boardGroup = new Group();
		stage.addActor(boardGroup);
		piecesGroup = new Group();
		stage.addActor(piecesGroup);
	}

	/**
	 * Runs when another screen replaces this one. The new screen shares the same stage, so only
	 * this screen's groups are removed and the stage itself is kept.
	 */
	@Override
	public void hide() {
		onLoad();
		transitioning = false;
		dispose();
	}

	/**
	 * Writes value into every grid cell covered by a filled shape cell of b's piece, using the
	 * anchor stored in rotation (row) and pieceWidth (column); with value 0 it frees the cells the
	 * piece held. Shape rows are walked bottom-up: the last shape row lands on row rr, the row
	 * above it on rr-1, and shape column col lands on cc+col. Example: a two-row shape anchored at
	 * (5,3) writes its bottom row to grid row 5 and its top row to row 4, starting at column 3.
	 */
	public void clearPieceFromBoard(final Block b, byte value) {
		byte rr = b.piece.rotation;
		byte cc = b.piece.pieceWidth;
		// An anchor of -1 marks a piece that is not on the board, so nothing is written.
		if (rr > -1 && cc > -1) {
			System.out.println(" inside blank " + rr + "" + cc);
			int walkY = 0;
			for (byte row = (byte) (b.piece.shape.length - 1); row >= 0; row--) {
				for (byte col = 0; col < b.piece.shape[row].length; col++) {
					byte r = (byte) (rr - walkY);
					if (r >= 0) {
						byte c = (byte) (cc + col);
						if (c < RalteLioGame.lineWidth && b.piece.shape[row][col] > 0) {
							RalteLioGame.grid[r][c] = value;
						}
					}
				}
				walkY++;
			}
		}
	}

	/**
	 * Lays p out over the board without touching grid. The x term expands to offsetX +
	 * cellSize*col + cellGap*(col+1), the x of board column col in show. The y term is the y show
	 * uses for row row-(shape.length-1), the top row the piece covers when its last shape row sits
	 * on row. These formulas must stay in step with show and snapPieceToBoard.
	 */
	public void movePieceTo(Piece p, byte row, byte col) {
		p.layoutBlocks(RalteLioGame.margin + RalteLioGame.cellSize * (col + 2)
				+ RalteLioGame.cellGap * (col + 1 + 3), RalteLioGame.offsetY
				- RalteLioGame.cellSize * ((row - (p.shape.length - 1))) - RalteLioGame.cellGap
				* ((row - (p.shape.length - 1)) + 1));

	}

	/**
	 * Commits a drop. It stores (rr, cc) as the anchor in rotation and pieceWidth, marks the piece
	 * active, and places it with the same formula as movePieceTo. It then writes piece.value into
	 * the covered cells, using the same bottom-up walk as clearPieceFromBoard.
	 */
	public void snapPieceToBoard(Block b, byte rr, byte cc) {
		Piece p = b.piece;
		p.rotation = rr;
		p.pieceWidth = cc;
		p.active = true;
		p.layoutBlocks(RalteLioGame.margin + RalteLioGame.cellSize * (cc + 2)
				+ RalteLioGame.cellGap * (cc + 1 + 3), RalteLioGame.offsetY
				- RalteLioGame.cellSize * ((rr - (p.shape.length - 1))) - RalteLioGame.cellGap
				* ((rr - (p.shape.length - 1)) + 1));

		int walkY = 0;
		for (byte row = (byte) (b.piece.shape.length - 1); row >= 0; row--) {
			for (byte col = 0; col < b.piece.shape[row].length; col++) {
				byte r = (byte) (rr - walkY);

				if (r >= 0) {

					byte c = (byte) (cc + col);
					if (c < RalteLioGame.lineWidth && b.piece.shape[row][col] > 0) {
						// Only free cells are written, so a cell that already holds another value
						// keeps it. The drag listener calls this either after canPlacePiece passes
						// or with the piece's old anchor, whose cells were cleared on touchDown.
						if (RalteLioGame.grid[r][c] == 0) {
							System.out.println(" assigning  at " + r + " " + c);
							RalteLioGame.grid[r][c] = b.piece.value;
						}
					}
				}
			}
			walkY++;
		}
		printMatrix(RalteLioGame.grid, "after assigning ");
	}

	/**
	 * Scans only the padding by lineWidth board. Off-board negative cells and positive cells count
	 * as filled, and the first 0 ends the check without a dialog.
	 */
	public void checkLevelComplete() {
		for (byte i = 0; i < RalteLioGame.padding; i++) {
			for (byte j = 0; j < RalteLioGame.lineWidth; j++) {
				if (RalteLioGame.grid[i][j] == 0) {
					return;
				}
			}
		}
		System.out.println(" level completed ");
		showLevelComplete();
	}

	/**
	 * Maps a stage point to a board cell in selectedRow and selectedCol. Column j matches when x
	 * lies strictly between offsetX + cellSize*j + cellGap*(j+1) and that value plus cellSize, so
	 * a point in a gap gives -1. For example, x = offsetX + 2*cellGap + 1.5*cellSize falls in
	 * column 1. Rows use the same test on y, stepping down from offsetY. The column test depends
	 * only on j and the row test only on i, so each search stops at its first match.
	 */
	public void locateCell(float x, float y) {
		selectedRow = -1;
		selectedCol = -1;
		for (byte i = 0; i < RalteLioGame.padding; i++) {
			if (selectedCol > -1) {
				break;
			} else {
				for (byte j = 0; j < RalteLioGame.lineWidth; j++) {

					if (x > RalteLioGame.offsetX + (RalteLioGame.cellSize * j)
							+ (RalteLioGame.cellGap * (j + 1))
							&& x < RalteLioGame.offsetX
									+ (RalteLioGame.cellSize * j)
									+ ((RalteLioGame.cellGap * (j + 1))
									+ RalteLioGame.cellSize)) {
						selectedCol = j;
						break;
					} else {
						selectedCol = -1;

					}

				}
			}
		}
		for (byte i = 0; i < RalteLioGame.padding; i++) {
			if (selectedRow > -1) {

				break;
			} else {
				for (byte j = 0; j < RalteLioGame.lineWidth; j++) {

					if (y > RalteLioGame.offsetY - (RalteLioGame.cellSize * i)
							- (RalteLioGame.cellGap * (i + 1))
							&& y < RalteLioGame.offsetY
									- (RalteLioGame.cellSize * i)
									- (RalteLioGame.cellGap * (i + 1))
									+ RalteLioGame.cellSize) {
						selectedRow = i;
						break;
					} else {

						selectedRow = -1;
					}

				}
			}
		}
		System.out.println(" before validating " + selectedRow + " " + selectedCol);
		// Both values are reset to -1 when no row or column was found, or when the cell is
		// non-zero while heldValue is non-zero; this also rejects off-board cells. With heldValue
		// 0, an occupied or off-board cell stays selected. A result with only the column found is
		// also kept when heldValue is 0. Short-circuiting keeps grid from being indexed with -1.
		if ((selectedRow <= -1
				|| selectedCol <= -1
				|| (RalteLioGame.grid[selectedRow][selectedCol] != 0 && heldValue != 0 && !(RalteLioGame.grid[selectedRow][selectedCol] > 0 && heldValue == 0)))
				&& !(selectedRow == -1 && selectedCol > -1 && heldValue == 0)) {

			selectedRow = -1;
			selectedCol = -1;
			System.out.println(" invalid rc " + selectedRow + "" + selectedCol);
		} else {

			System.out.println(" valid rc " + selectedRow + "" + selectedCol);

		}

	}

	/**
	 * Tests the footprint with the piece's last shape row on row rr, starting at column cc,
	 * walking rows bottom-up as snapPieceToBoard does. A filled shape cell passes only over a 0
	 * cell. An empty shape cell passes over any cell inside the board, off-board or occupied. Any
	 * shape cell, filled or empty, that falls above row 0 or at column lineWidth or beyond fails
	 * the whole test.
	 */
	public boolean canPlacePiece(Block cells, byte rr, byte cc) {
		if (RalteLioGame.grid[rr][cc] != 0 && heldValue != 0 && !(RalteLioGame.grid[rr][cc] > 0 && heldValue == 0)) {
			// the piece footprint is only checked when the target cell is free or nothing is held
			System.out.println(" found space at " + rr + "" + cc);
			return true;
		}
		boolean placeFound = true;
		int walkY = 0;

		for (byte row = (byte) (cells.piece.shape.length - 1); row >= 0; row--) {

			for (byte col = 0; col < cells.piece.shape[row].length; col++) {

				byte r = (byte) (rr - walkY);

				if (r >= 0) {
					byte c = (byte) (cc + col);
					if (c < RalteLioGame.lineWidth) {
						if (cells.piece.shape[row][col] > 0 && RalteLioGame.grid[r][c] == 0) {
							continue;
						} else if (cells.piece.shape[row][col] == 0) {
							if (RalteLioGame.grid[r][c] == 0 || RalteLioGame.grid[r][c] > 0) {
								continue;
							}
						}

						if (cells.piece.shape[row][col] == 0) {
							continue;
						}
					}
				}

				// Reached for a filled cell over a non-zero cell, or for any cell outside the
				// bounds. Example: a two-row shape anchored at row 0 puts its top row at r = -1
				// and fails here.
				placeFound = false;
				System.out.println(" no space found at " + r + " " + (cc + col));
				break;

			}
			walkY++;
			if (!placeFound) {
				break;
			}

		}
		if (placeFound) {
			System.out.println(" found space at " + rr + "" + cc);
		}
		return placeFound;
	}

	/**
	 * Switches off input to the menu and the pieces, then starts the overlay one scaled design
	 * width to the left. The overlay slides in before its buttons accept touches.
	 */
	public void showLevelComplete() {
		if (overlayGroup == null) {
			overlayGroup = new Group();
			stage.addActor(overlayGroup);
			menuGroup.setTouchable(Touchable.disabled);
			piecesGroup.setTouchable(Touchable.disabled);

			overlayGroup.setTouchable(Touchable.disabled);
			overlayGroup.setPosition(-RalteLioGame.designWidth * RalteLioGame.uiScale, 0);
			transitioning = true;
			// Sounds play only while soundOn is false, here and at every other play call in this
			// screen.
			if (!RalteLioGame.soundOn) {
				RalteLioGame.passSound.play();
			}
			// The selected level stops at the last index below levelCount; classicLevel is raised
			// by one when the new level passes it.
			if (RalteLioGame.selectedLevel + 1 < RalteLioGame.levelCount) {
				RalteLioGame.selectedLevel++;
			}
			if (RalteLioGame.selectedLevel > RalteLioGame.classicLevel) {
				RalteLioGame.classicLevel++;
			}
			

			// Spans twice the design size, starting from minus one design width and height (scaled
			// by uiScale), so it covers the screen while the overlay moves. It is set visible when
			// the slide ends and hidden again once a button is tapped.
			final Image dialogImage = UiFactory.addImage(overlayGroup, RalteLioGame.assetRoot + "transparent.png", -RalteLioGame.designWidth
					* RalteLioGame.uiScale, -RalteLioGame.designHeight * RalteLioGame.uiScale,
					RalteLioGame.designWidth * 2f * RalteLioGame.uiScale, RalteLioGame.designHeight
							* (2f * RalteLioGame.uiScale), 1.0f, false, Touchable.disabled, null, game);
			UiFactory.addTintedImage(overlayGroup, RalteLioGame.assetRoot + "dialog.png", Color.WHITE,
					RalteLioGame.designWidth * .1f,
					RalteLioGame.designHeight * .421f,
					RalteLioGame.designWidth * .8f, RalteLioGame.designWidth * .4f, 1.0f, true,
					Touchable.disabled, null, game);

			// The image name is built from random.nextInt(4), an index from 0 to 3.
			UiFactory.addImage(
					overlayGroup,
					RalteLioGame.assetRoot + "b" + RalteLioGame.random.nextInt(4) + ".png",
					RalteLioGame.designWidth * .135f, RalteLioGame.designHeight* .52f, RalteLioGame.designWidth * .7f,
					RalteLioGame.designWidth * .2f, 1.0f, true, Touchable.disabled, null, game);

			// Buttons are named by the lowercased label, "home" and "next", and the listener tells
			// them apart by that name. Each label container is stored as the button's user object
			// so both scale together when pressed.
			String[] labels = { "Home", "Next" };

			for (byte i = 0; i < 2; i++) {
				final Actor b = UiFactory.addImage(overlayGroup, RalteLioGame.assetRoot + "btn.png",
						(RalteLioGame.designWidth * 0.16f) + i * (RalteLioGame.designWidth * .5f),
						RalteLioGame.designHeight * 0.430f, RalteLioGame.designWidth * 0.18f,
						RalteLioGame.designWidth * 0.10f, 1.0f, true, Touchable.enabled, labels[i].toLowerCase(), game);
				Container<Label> l = UiFactory.addLabelContainer(overlayGroup, labels[i], RalteLioGame.mediumFont, Color.WHITE,
						b.getX() + b.getWidth() * .35f, b.getY() + b.getHeight() * .325f,
						RalteLioGame.designWidth * .05f, true, Touchable.disabled, false, 2, "");
				b.setUserObject(l);

			}
			// Only pointer 0 on a named actor reacts. Touch is disabled on the first tap so a
			// second tap cannot queue another screen change. Returning false means this listener
			// gets no touchUp for the press.
			overlayGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						final Actor c = overlayGroup.hit(x, y, true);
						if (c != null && c.getName() != null) {
							overlayGroup.setTouchable(Touchable.disabled);
							if (!RalteLioGame.soundOn) {
								RalteLioGame.clickSound.play();
							}
							Container<Label> parent = (Container<Label>) c.getUserObject();
							if (parent != null) {
								parent.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, .1f),
										Actions.scaleTo(1.0f, 1.0f, .1f)));
							}
							c.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, .1f),
									Actions.scaleTo(1.0f, 1.0f, .1f), Actions.run(new Runnable() {

										@Override
										public void run() {
											dialogImage.setVisible(false);
											// Next opens a new LevelScreen, which reads
											// selectedLevel already advanced above. The fade-in
											// after setScreen restores the alpha of the shared
											// stage.
											if ("next".equals(c.getName())) {

												stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
														Actions.run(new Runnable() {

															@Override
															public void run() {
																transitioning = false;
																RalteLioGame.instance.setScreen(new LevelScreen(
																		stage, game));
															}
														}), Actions.fadeIn(0.35f)));

											} else {
												if (RalteLioGame.instance.listener != null) {
													if ("rate".equals(c.getName())) {
														Gdx.net.openURI(RalteLioGame.instance.listener
																.getTitle());
													}
												}
												stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
														Actions.run(new Runnable() {

															@Override
															public void run() {
																transitioning = false;
																RalteLioGame.instance
																		.setScreen(new LevelSelectScreen(stage, game));
															}
														}), Actions.fadeIn(0.35f)));
											}
										}
									})));
						}
					}
					return false;
				}

			});
			// The overlay slides to x = 0 over 0.51 s. Only when the slide ends does the dialog
			// image show and the buttons become touchable through childrenOnly. hideOverlay runs
			// when nextInt(3) returns 1, a one-in-three chance.
			overlayGroup.addAction(Actions.sequence(Actions.moveTo(0, 0, .51f, Interpolation.fastSlow), Actions.run(
					new Runnable() {

						@Override
						public void run() {
							dialogImage.setVisible(true);
							overlayGroup.setTouchable(Touchable.childrenOnly);
							if (RalteLioGame.instance.listener != null) {
								if (RalteLioGame.random.nextInt(3) == 1) {
									RalteLioGame.instance.listener.hideOverlay();
								}
							}
						}

					})));

		}
	}

	/**
	 * Debug dump to standard output. Negative cells print as "-", so off-board cells show as
	 * dashes.
	 */
	public void printMatrix(byte[][] array, String arrayName) {
		System.out.println(" printing matrix " + arrayName);
		for (byte i = 0; i < array.length; i++) {
			for (int j = 0; j < array[i].length; j++) {
				System.out.print((array[i][j] > -1 ? array[i][j] : "-") + " ");
			}
			System.out.println();
		}
	}

	/**
	 * One listener keeps the touched Block in selected across touchDown, touchDragged and touchUp.
	 * The piece's board cells are zeroed on touchDown, so each touchUp must either write them back
	 * through snapPieceToBoard or take the piece off the board.
	 */
	public void setupPieceDragging() {

		piecesGroup.addListener(new InputListener() {
			Block selected;

			// activePiece is a faded copy on boardGroup, hidden until a drag finds a valid spot. A
			// piece already on the board has its cells set to 0 first, so its own old cells do not
			// block the next placement test. Returning true gives this listener the drag and
			// release of the press even when no block was hit.
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				if (pointer == 0) {

					Actor c = piecesGroup.hit(x, y, true);
					if (c != null && c instanceof Block) {
						selected = (Block) c;
						selected.piece.removeBlocks();
						selected.piece.addBlocks();
						heldValue = selected.piece.shape[selected.piece.shape.length - 1][0];
						activePiece = new Piece(boardGroup, selected.piece.region, Color.WHITE,
								selected.piece.pieceId, (byte) (selected.piece.value - 1), 1, true,
								Touchable.disabled);
						activePiece.fadeBlocks(.65f);
						activePiece.setBlocksVisible(false);
						if (selected.piece.active) {
							clearPieceFromBoard(selected, (byte) 0);
						}

						System.out.println(" touch down groupobj shape " + selected);

					}

				}
				return true;
			}

			// The piece is drawn at the touch point, raised by its height plus one cell. The cell
			// probe uses a point two cells above the touch.
			@Override
			public void touchUp(InputEvent event, float tx, float ty, int pointer, int button) {

				if (pointer == 0) {

					if (selected != null) {
						selected.piece.layoutBlocks(tx, selected.piece.height
								+ RalteLioGame.cellSize + ty);

						locateCell(tx, ty + RalteLioGame.cellSize * 2);
						System.out.println(" touch up " + selectedRow + " " + selectedCol);
						boolean baseFound = true;
						// A drop is tried on a found cell that is free, or on any found cell when
						// heldValue is 0. canPlacePiece then checks the whole footprint.
						if (selectedRow >= 0
								&& selectedRow < RalteLioGame.padding
								&& selectedCol >= 0
								&& selectedCol < RalteLioGame.lineWidth
								&& (RalteLioGame.grid[selectedRow][selectedCol] == 0 || heldValue == 0 || (RalteLioGame.grid[selectedRow][selectedCol] > 0 && heldValue == 0))) {
							baseFound = canPlacePiece(selected, selectedRow, selectedCol);

							System.out.println(" touch up  space found value " + baseFound);
							if (baseFound) {
								snapPieceToBoard(selected, selectedRow, selectedCol);
								if (!RalteLioGame.soundOn) {
									RalteLioGame.objectSound.play();
								}

								checkLevelComplete();

							} else {
								// Failed drop: a piece that still has an anchor goes back to it
								// when selectedRow is non-negative, rewriting the cells cleared on
								// touchDown.
								if (selected.piece.active && selected.piece.rotation > -1 && selectedRow > -1) {
									System.out.println(" inside already fixed before no new pos ");
									snapPieceToBoard(selected, selected.piece.rotation, selected.piece.pieceWidth);
									selected.piece.active = true;
									selected = null;

								} else {
									// Otherwise the piece leaves the board. Its cells are zeroed,
									// its anchor is reset to -1, and it is laid out at its stored
									// x and y.
									if (selected.piece.active) {

										clearPieceFromBoard(selected, (byte) 0);
										selected.piece.rotation = -1;
										selected.piece.pieceWidth = -1;
										printMatrix(RalteLioGame.grid, " inside else");
									}
									selected.piece.layoutBlocks(selected.piece.x, selected.piece.y);
									selected.piece.active = false;
									selected = null;
								}

							}

						} else {
							// Same fallback for a drop outside the board or on a rejected cell.
							if (selected.piece.active && selected.piece.rotation > -1 && selectedRow > -1) {
								System.out.println(" outsidee already fixed before no new pos ");
								snapPieceToBoard(selected, selected.piece.rotation, selected.piece.pieceWidth);
								selected.piece.active = true;
								selected = null;
							} else {
								if (selected.piece.active) {
									clearPieceFromBoard(selected, (byte) 0);
									selected.piece.rotation = -1;
									selected.piece.pieceWidth = -1;
									printMatrix(RalteLioGame.grid, " outside  else");
								}
								selected.piece.layoutBlocks(selected.piece.x, selected.piece.y);
								selected.piece.active = false;
								selected = null;
							}

						}
						// Every release ends the ghost: the hint text is cleared and activePiece
						// is removed.
						hintLabel.setText("");
						activePiece.removeBlocks();
						activePiece = null;

					}

				}
			}

			// The piece moves only while 0 < tx < designWidth and 0 < ty < designHeight minus the
			// piece height; outside that area the piece and the ghost keep their last state.
			@Override
			public void touchDragged(InputEvent event, float tx, float ty, int pointer) {

				if (pointer == 0) {
					if (selected != null && tx > 0 && tx < RalteLioGame.designWidth && ty > 0
							&& ty < RalteLioGame.designHeight - selected.piece.height) {

						selected.piece.layoutBlocks(tx, selected.piece.height
								+ RalteLioGame.cellSize + ty);
						locateCell(tx, ty + RalteLioGame.cellSize * 2);
						boolean baseFound = true;
						// Same acceptance test as touchUp, but nothing is written to grid; only
						// the ghost moves to show where a drop would snap.
						if (selectedRow >= 0
								&& selectedRow < RalteLioGame.padding
								&& selectedCol >= 0
								&& selectedCol < RalteLioGame.lineWidth
								&& (RalteLioGame.grid[selectedRow][selectedCol] == 0 || heldValue == 0 || (RalteLioGame.grid[selectedRow][selectedCol] > 0 && heldValue == 0))) {

							baseFound = canPlacePiece(selected, selectedRow, selectedCol);

							if (baseFound) {

								movePieceTo(activePiece, selectedRow, selectedCol);
								activePiece.setBlocksVisible(true);

							} else {
								activePiece.setBlocksVisible(false);
							}

							System.out.println(" inside drag  isspace found value  " + baseFound);
						} else {
							activePiece.setBlocksVisible(false);

						}
					}
				}

			}

		});
	}

	/**
	 * Cleared on resume, so render starts acting again.
	 */
	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void pause() {
		paused = true;
	}

	public void onLoad() {

	}

	/**
	 * Builds the level each time the screen is shown, and the steps depend on order. grid is
	 * allocated before Levels.load, its codes are converted after it, and padding, lineWidth,
	 * offsetX and offsetY are set before any board cell image is placed.
	 */
	@Override
	public void show() {
		if (RalteLioGame.instance.listener != null) {
			RalteLioGame.instance.listener.setOverlayVisible(false, true);
		}
		UiFactory.addTintedImage(backgroundGroup, RalteLioGame.assetRoot + "rect.png", RalteLioGame.backgroundColors[2], 0, 0,
				RalteLioGame.designWidth, RalteLioGame.designHeight, 1.0f, true, Touchable.disabled, game);

		// Seven tile regions from the images numbered 0 to 6; each draggable piece gets one
		// through shuffledTiles.
		tileTextures = new TextureRegion[7];
		for (byte i = 0; i < tileTextures.length; i++) {
			tileTextures[i] = UiFactory.loadRegion(RalteLioGame.assetRoot + i + ".png", game);
		}

		borderTexture = UiFactory.loadRegion(RalteLioGame.assetRoot + "9.png", game);
		placedPieces = new ArrayList<Piece>();
		shuffledTiles = new ArrayList<TextureRegion>();
		for (byte i = 0; i < tileTextures.length; i++) {
			shuffledTiles.add(tileTextures[i]);
		}
		Collections.shuffle(shuffledTiles);

		String[] labels = { "Back", "Reset" };

		// Back and Reset sit at the top of the screen, at x = 0 and x = 0.82 of the design width;
		// their names, "back" and "reset", drive the listener.
		for (byte i = 0; i < 2; i++) {
			final Actor b = UiFactory.addImage(menuGroup, RalteLioGame.assetRoot + "btn.png", (RalteLioGame.designWidth * 0f)
					+ i * (RalteLioGame.designWidth * .82f), RalteLioGame.designHeight * 0.940f,
					RalteLioGame.designWidth * 0.18f, RalteLioGame.designWidth * 0.10f, 1.0f,
					true, Touchable.enabled, labels[i].toLowerCase(), game);
			Container<Label> l = UiFactory.addLabelContainer(menuGroup, labels[i], RalteLioGame.mediumFont, Color.WHITE, b.getX()
					+ b.getWidth() * .33f, b.getY() + b.getHeight() * .35f, RalteLioGame.designWidth * .05f,
					true, Touchable.disabled, false, 2, "");
			b.setUserObject(l);
		}
		// Reset builds a new LevelScreen for the same selectedLevel, and Back returns to
		// LevelSelectScreen, both with 0.15 s fades. Touch is disabled and transitioning is set,
		// so neither another tap nor the back key can start a second change.
		menuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0) {
					final Actor c = menuGroup.hit(x, y, true);
					if (c != null && c.getName() != null) {
						menuGroup.setTouchable(Touchable.disabled);
						transitioning = true;
						if (!RalteLioGame.soundOn) {
							RalteLioGame.clickSound.play();
						}
						Container<Label> parent = (Container<Label>) c.getUserObject();
						if (parent != null) {
							parent.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, .1f),
									Actions.scaleTo(1.0f, 1.0f, .1f)));
						}
						c.addAction(Actions.sequence(Actions.scaleTo(.95f, .95f, .1f),
								Actions.scaleTo(1.0f, 1.0f, .1f), Actions.run(new Runnable() {

									@Override
									public void run() {
										if ("reset".equals(c.getName())) {

											stage.addAction(Actions.sequence(Actions.fadeOut(0.15f),
													Actions.run(new Runnable() {

														@Override
														public void run() {
															transitioning = false;
															RalteLioGame.instance.setScreen(new LevelScreen(
																	stage, game));
														}
													}), Actions.fadeIn(0.15f)));

										} else if ("back".equals(c.getName())) {

											stage.addAction(Actions.sequence(Actions.fadeOut(0.15f),
													Actions.run(new Runnable() {

														@Override
														public void run() {
															transitioning = false;
															RalteLioGame.instance
																	.setScreen(new LevelSelectScreen(stage, game));
														}
													}), Actions.fadeIn(0.15f)));

										}
									}
								})));
					}
				}
				return false;
			}

		});
		// The array is 15 by 12, but only its top-left 8 by 8 (padding by lineWidth, set below)
		// serves as the board; columns = 12 drives the cell size.
		RalteLioGame.rowCount = 15;
		RalteLioGame.columns = 12;

		RalteLioGame.grid = new byte[RalteLioGame.rowCount][RalteLioGame.columns];

		RalteLioGame.margin = RalteLioGame.designWidth * .01f;
		// With W = designWidth: margin = 0.01W, cellGap = 0.05W / 13, and cellSize = (W - 0.02W -
		// 0.05W) / 12 = 0.0775W.
		RalteLioGame.cellGap = (RalteLioGame.designWidth * 0.05f) / (RalteLioGame.columns + 1);

		RalteLioGame.cellSize = (RalteLioGame.designWidth - (RalteLioGame.margin * 2) - (RalteLioGame.cellGap * (RalteLioGame.columns + 1)))
				/ (RalteLioGame.columns);
		RalteLioGame.rowTop = RalteLioGame.designHeight * 0.8f;
	
		levelLabel = UiFactory.addLabel(menuGroup, "", RalteLioGame.mediumFont, Color.WHITE, RalteLioGame.designWidth * .47f,
				RalteLioGame.designHeight * 0.985f, RalteLioGame.designWidth * 0.020f, true, Touchable.disabled, false,
				2);
		// Pads the 1-based level number to three digits: selectedLevel 4 gives LEVEL - 005, and 41
		// gives LEVEL - 042.
		levelLabel
				.setText(("Level - " + (((RalteLioGame.selectedLevel + 1) < 10) ? "00" : ((RalteLioGame.selectedLevel + 1) < 100) ? "0"
						: "") + (RalteLioGame.selectedLevel + 1)).toUpperCase());

			hintLabel = UiFactory.addLabel(menuGroup, "", RalteLioGame.smallFont, Color.WHITE, RalteLioGame.designWidth * .48f,
					RalteLioGame.designHeight * 0.90f, RalteLioGame.designWidth * 0.020f, true, Touchable.disabled, false,
					2);
	
		Levels.load(RalteLioGame.selectedLevel);

		RalteLioGame.padding = 8;
		RalteLioGame.lineWidth = 8;

		// Column 0 starts two cells and three gaps in from the margin, and row 0 starts three
		// cells and four gaps below rowTop; rows step downward in y.
		RalteLioGame.offsetX = RalteLioGame.margin + RalteLioGame.cellSize * 2 + RalteLioGame.cellGap * 3;
		RalteLioGame.offsetY = RalteLioGame.rowTop - RalteLioGame.cellSize * 3 - RalteLioGame.cellGap * 4;
		// Turns level data into board codes: 0 becomes -1 (not part of the board), a positive
		// value becomes 0 (free cell), and negatives stay as they are. After this, 0 means free,
		// negative means off-board, and positive is the value of a placed piece.
		for (byte p = 0; p < RalteLioGame.padding; p++) {
			for (byte l = 0; l < RalteLioGame.lineWidth; l++) {
				if (RalteLioGame.grid[p][l] == 0) {
					RalteLioGame.grid[p][l] = -1;
				} else if (RalteLioGame.grid[p][l] > 0) {
					RalteLioGame.grid[p][l] = 0;
				}

			}

		}

		// A faint copy (alpha 0.25) of each piece with a non-negative levelShapes entry, built
		// from the border texture in menuGroup, which draws under the board and pieces groups.
		for (byte i = 0; i < RalteLioGame.levelShapes.length; i++) {
			if (RalteLioGame.levelShapes[i] >= 0) {
				Piece b = new Piece(menuGroup, borderTexture, Color.WHITE, (byte) (i + 1), RalteLioGame.levelShapes[i], 1,
						true, Touchable.disabled);
				b.fadeBlocks(.25f);
			}
		}

		// A light gray square for every cell that is 0 or above after conversion, placed with the
		// same formula that locateCell tests.
		for (byte p = 0; p < RalteLioGame.padding; p++) {
			for (byte l = 0; l < RalteLioGame.lineWidth; l++) {
				if (RalteLioGame.grid[p][l] >= 0) {
					UiFactory.addTintedImage(menuGroup, RalteLioGame.assetRoot + "rect.png", Color.LIGHT_GRAY, RalteLioGame.offsetX
							+ RalteLioGame.cellSize * l + (RalteLioGame.cellGap * (l + 1)), RalteLioGame.offsetY
							- RalteLioGame.cellSize * p - RalteLioGame.cellGap * (p + 1), RalteLioGame.cellSize,
							RalteLioGame.cellSize, 1.0f, true, Touchable.disabled, game);
				}
			}

		}

		for (byte i = 0; i < RalteLioGame.levelShapes.length; i++) {
			if (RalteLioGame.levelShapes[i] >= 0) {
				// shuffledTiles holds seven regions, so any levelShapes index with a non-negative
				// entry must be below 7. Piece ids are the levelShapes index plus one.
				Piece b = new Piece(piecesGroup, shuffledTiles.get(i), Color.WHITE, (byte) (i + 1),
						RalteLioGame.levelShapes[i], 1, true, Touchable.enabled);
				placedPieces.add(b);
			}
		}

		// Dragging is installed after the pieces exist. The multiplexer gives this screen's
		// keyDown the input before the stage, and catching the back key routes that key to
		// keyDown.
		setupPieceDragging();
		Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
		Gdx.input.setCatchBackKey(true);

	}

	/**
	 * The camera is set back to a fixed position after every viewport update.
	 */
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height);
		stage.getCamera().position.x = 360.0F;
		stage.getCamera().position.y = 640.0F;
		stage.getCamera().update();

	}

	/**
	 * Clears and detaches each group this screen created, skipping any that is still null. The
	 * shared stage and the asset manager are left for the next screen.
	 */
	public void dispose() {

		if (menuGroup != null) {
			menuGroup.clear();
			menuGroup.remove();
		}

		if (overlayGroup != null) {
			overlayGroup.clear();
			overlayGroup.remove();
		}

		if (piecesGroup != null) {
			piecesGroup.clear();
			piecesGroup.remove();
		}

		if (boardGroup != null) {
			boardGroup.clear();
			boardGroup.remove();
		}

		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}

	}

	/**
	 * The background stage is drawn first so it sits behind the main stage.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (!paused) {
			RalteLioGame.backgroundStage.act();
			stage.act();

		}

		RalteLioGame.backgroundStage.draw();
		stage.draw();

	}

	/**
	 * Back or Escape returns to level select with a 0.35 s fade. transitioning blocks a second
	 * press, and also blocks a press after a button or the completion dialog has already started a
	 * change. Returning false lets other processors see the key.
	 */
	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {

			if (!transitioning) {
				transitioning = true;
				stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {

					@Override
					public void run() {
						transitioning = false;
						RalteLioGame.instance.setScreen(new LevelSelectScreen(stage, game));
					}
				}), Actions.fadeIn(0.35f)));

			}
		}

		return false;
	}

}
