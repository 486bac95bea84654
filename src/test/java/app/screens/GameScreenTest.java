/*
 * Tests the drag-and-drop block screen on its 12x12 board. A dropped piece fills the cells above
 * its anchor, scores, and is replaced in its tray slot. A full row and a full column clear
 * together. hasAnyMove judges a fit by the shape's filled cells, and a full board sends every drop
 * back to the tray. Pieces are found among the board group's Block actors by slot and inactive
 * flag.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.GdxTestSupport;
import app.game.RalteLioGame;
import puzzle.Block;
import puzzle.Piece;

public class GameScreenTest {
	private RalteLioGame game;
	private Stage stage;
	private GameScreen screen;

	@Before
	public void openBoard() {
		game = GdxTestSupport.startGame();
		stage = GdxTestSupport.newStage();
		// As the menu's 12x12 button leaves it.
		RalteLioGame.gameMode = 2;
		screen = new GameScreen(stage, game.resources);
		game.setScreen(screen);
		// Lets the new screen run for 30 frames before the test acts.
		GdxTestSupport.act(1f);
	}

	private Piece trayPiece(int slot) {
		for (Actor actor : screen.boardGroup.getChildren()) {
			if (actor instanceof Block && ((Block) actor).piece.pieceId == slot && !((Block) actor).piece.active) {
				return ((Block) actor).piece;
			}
		}
		return null;
	}

	@Test
	public void aDroppedPieceFillsItsCellsScoresAndIsReplacedInTheTray() {
		Piece piece = trayPiece(1);
		GdxTestSupport.drop(stage, piece, 11, 0);
		for (int r = 0; r < piece.shape.length; r++) {
			for (int c = 0; c < piece.shape[r].length; c++) {
				// Row 11 is the last row and the anchor, so shape row r lands shape.length - 1 - r
				// rows above it.
				assertEquals(piece.shape[r][c] > 0 ? piece.value : 0, RalteLioGame.grid[11 - (piece.shape.length - 1 - r)][c]);
			}
		}
		// Ten points for each block placed.
		assertEquals(10 * piece.blocks.size(), screen.score);
		assertNotSame(piece, trayPiece(1));
	}

	private void place(byte shape, int row, int col) {
		TextureRegion tile = new TextureRegion(game.resources.get(RalteLioGame.assetRoot + "0.png", Texture.class));
		Piece piece = new Piece(screen.boardGroup, tile, Color.WHITE, (byte) 1, shape, 1, true, Touchable.enabled);
		// placePiece takes one of the piece's blocks and the anchor cell, with no drag involved.
		screen.placePiece(piece.blocks.get(0), (byte) row, (byte) col);
	}

	@Test
	public void aFullRowAndAFullColumnClearTogetherWithTheSharedCellCountedOnce() {
		for (int col = 0; col < 12; col += 3) {
			place((byte) 29, 11, col);
		}
		for (int row = 2; row < 11; row += 3) {
			place((byte) 17, row, 0);
		}
		place((byte) 90, 10, 0);
		place((byte) 96, 5, 5);
		screen.clearFullRows();
		// The score counts up by 10 a step, a step every other frame.
		GdxTestSupport.act(2f);
		// Row 11 and column 0 hold 12 cells each and share one, so 23 cells at 10 points give 230.
		// Those 23 steps of two frames each fit inside the 60 frames.
		assertEquals(230, screen.score);
		for (int i = 0; i < 12; i++) {
			assertEquals(0, RalteLioGame.grid[11][i]);
			assertEquals(0, RalteLioGame.grid[i][0]);
		}
		// Only the row and the column clear, so the piece at (5, 5) keeps its value.
		assertEquals(96, RalteLioGame.grid[5][5]);
	}

	private Piece deal(int slot, java.util.function.Predicate<Piece> wanted) {
		Piece piece;
		do {
			screen.spawnPiece((byte) slot);
			// The newest spawned piece's blocks are the last children, so peek returns one of
			// them. The slot is dealt again until the predicate holds.
			piece = ((Block) screen.boardGroup.getChildren().peek()).piece;
		} while (!wanted.test(piece));
		return piece;
	}

	@Test
	public void aPieceWithAnEmptyBottomLeftCellFitsOverAFilledAnchor() {
		Piece corner = deal(1, p -> p.shape[p.shape.length - 1][0] == 0 && p.blocks.size() == 4);
		// Too big for the four cells left free.
		deal(2, p -> p.blocks.size() == 5);
		deal(3, p -> p.blocks.size() == 5);
		for (byte[] row : RalteLioGame.grid) {
			java.util.Arrays.fill(row, (byte) 1);
		}
		// Frees exactly the corner's filled cells at anchor (11, 0). The anchor cell itself stays
		// filled, because the corner's bottom-left cell is empty.
		for (int r = 0; r < corner.shape.length; r++) {
			for (int c = 0; c < corner.shape[r].length; c++) {
				if (corner.shape[r][c] > 0) {
					RalteLioGame.grid[11 - (corner.shape.length - 1 - r)][c] = 0;
				}
			}
		}
		// The anchor (11, 0) is filled, so this holds only if the fit test ignores the corner's
		// empty cells.
		assertTrue(screen.hasAnyMove());
	}

	@Test
	public void aFullBoardTakesNoPieceTheDroppedOneGoesBackToTheTray() {
		assertTrue(screen.hasAnyMove());
		for (byte[] row : RalteLioGame.grid) {
			java.util.Arrays.fill(row, (byte) 1);
		}
		assertFalse(screen.hasAnyMove());
		for (int slot = 1; slot <= 3; slot++) {
			Piece piece = trayPiece(slot);
			float[] tray = GdxTestSupport.blockPositions(piece);
			// Row 5 is full and row 20 lies off the 12-row board, so each drop leaves the piece
			// where it was in the tray.
			GdxTestSupport.drop(stage, piece, 5, 5);
			assertArrayEquals(tray, GdxTestSupport.blockPositions(piece), 0);
			GdxTestSupport.drop(stage, piece, 20, 5);
			assertArrayEquals(tray, GdxTestSupport.blockPositions(piece), 0);
			assertFalse(piece.active);
		}
	}
}
