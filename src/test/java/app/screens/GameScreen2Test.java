/*
 * Tests the falling-block screen on its 10-column board. Pieces land on the lowest free row, turn
 * through their rotation group and drop at once. Full lines clear with gravity and scoring, and a
 * spawn onto filled cells ends the game. Each test drives the screen with frames and taps, while
 * helpers count filled cells and write landed cells straight into the grid.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.GdxTestSupport;
import app.game.RalteLioGame;
import raltelio.model.Cell;
import raltelio.model.Piece;
import raltelio.model.PieceShapes;

public class GameScreen2Test {
	private RalteLioGame game;
	private Stage stage;
	private GameScreen2 screen;

	@Before
	public void openBoard() {
		game = GdxTestSupport.startGame();
		stage = GdxTestSupport.newStage();
		// As the menu's falling-block button leaves it.
		RalteLioGame.gameMode = 3;
		screen = new GameScreen2(stage, game.resources);
		game.setScreen(screen);
	}

	private int filledCells() {
		int n = 0;
		for (byte[] row : RalteLioGame.grid) {
			for (byte cell : row) {
				n += cell > 0 ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void aPieceFallsToItsLandingRowAndTheNextOneTurnsAndDrops() {
		Piece ghost = screen.ghostBlock;
		byte id = ghost.shapeId, col = ghost.col;
		byte[][] shape = PieceShapes.getShape(id);
		// On the empty board, rowCount - shape.length puts the shape's last row on the board's
		// last row.
		assertEquals(RalteLioGame.rowCount - shape.length, screen.landRow);
		int landing = screen.landRow;
		// A row every half second: the first piece lands, the next one enters the grid.
		GdxTestSupport.act(16f);
		for (int r = 0; r < shape.length; r++) {
			for (int c = 0; c < shape[r].length; c++) {
				// Landed cells hold the piece's shape id, and the mask's empty cells stay 0.
				assertEquals(shape[r][c] > 0 ? id : 0, RalteLioGame.grid[landing + r][col + c]);
			}
		}
		assertNotSame(ghost, screen.ghostBlock);
		byte next = screen.ghostBlock.shapeId;
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("ref"));
		// The first id of each rotation group, and the end of the last.
		int[] groups = {1, 5, 9, 10, 12, 16, 18, 20, 22, 26, 30, 34};
		int g = 0;
		// Finds the group whose range holds next. For example, with next 8: groups[1] = 5 <= 8 <
		// 9, so g is 1, and since 8 + 1 is not below 9 the turn wraps back to 5.
		while (groups[g + 1] <= next) {
			g++;
		}
		assertEquals(next + 1 < groups[g + 1] ? next + 1 : groups[g], screen.ghostBlock.shapeId);
		int cells = filledCells();
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("fast"));
		// A fast drop lands the whole piece, so the filled count rises by exactly its cell count.
		assertEquals(cells + count(PieceShapes.getShape(next)), filledCells());
	}

	private static int count(byte[][] shape) {
		int n = 0;
		for (byte[] row : shape) {
			for (byte cell : row) {
				// Masks hold only 0 and 1, so the sum is the number of filled cells.
				n += cell;
			}
		}
		return n;
	}

	private Cell landedCell(int row, int col) {
		TextureRegion tile = new TextureRegion(game.resources.get(RalteLioGame.assetRoot + "0.png", Texture.class));
		// landedCell writes 5 into the grid and gives the actor its row and column, so both the
		// board array and the screen's actors see the cell.
		Cell cell = new Cell(screen.boardGroup, tile, Color.WHITE, null, 0, 0, RalteLioGame.cellSize, 1, true, Touchable.disabled);
		cell.row = (byte) row;
		cell.col = (byte) col;
		RalteLioGame.grid[row][col] = 5;
		return cell;
	}

	@Test
	public void aFullLineClearsScoresAndTheCellsAboveFallIntoIt() {
		// Two full lines side by side: the cell above falls through both.
		for (int col = 0; col < RalteLioGame.columns; col++) {
			landedCell(19, col);
			landedCell(18, col);
		}
		Cell above = landedCell(17, 2);
		RalteLioGame.bestTetris = 0;
		assertTrue(screen.clearFullLines());
		screen.applyGravity();
		// The cell from row 17 falls two rows, one for each cleared line below it, and ends on row
		// 19.
		assertArrayEquals(new byte[] {0, 0, 5, 0, 0, 0, 0, 0, 0, 0}, RalteLioGame.grid[19]);
		assertArrayEquals(new byte[10], RalteLioGame.grid[18]);
		assertEquals(0, RalteLioGame.grid[17][2]);
		assertEquals(19, above.row);
		// After 0.3 s of frames the score has counted up to 20 for the two lines.
		GdxTestSupport.act(0.3f);
		assertEquals(20, RalteLioGame.bestTetris);
	}

	/**
	 * The pieces on the board, oldest first: the falling one, then the next one.
	 */
	private List<Piece> pieces() {
		List<Piece> pieces = new ArrayList<>();
		for (Actor actor : screen.boardGroup.getChildren()) {
			// Children are checked in draw order, and each piece is added only once, however many
			// cells it has.
			if (actor instanceof Cell && ((Cell) actor).piece != null && !pieces.contains(((Cell) actor).piece)) {
				pieces.add(((Cell) actor).piece);
			}
		}
		return pieces;
	}

	@Test
	public void aPieceSlidUnderAnOverhangIsDroppedToTheFloor() {
		Piece falling = pieces().get(0);
		// Lets the piece fall until its top row is at least 4, leaving room for cells above it.
		while (falling.row < 4) {
			GdxTestSupport.act(0.1f);
		}
		for (int row = 0; row < falling.row; row++) {
			// Fills the column to the piece's left from the top down to just above the piece, an
			// overhang over the space the left move slides into.
			landedCell(row, falling.col - 1);
		}
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("left"));
		// Nothing is filled below the overhang, so the piece still lands with its bottom row on
		// the last row.
		assertEquals(RalteLioGame.rowCount - falling.shape.length, screen.landRow);
	}

	@Test
	public void fastDropIsIgnoredWhileTheLinesItsPieceClearedSettle() {
		Piece falling = pieces().get(0);
		byte[] bottom = falling.shape[falling.shape.length - 1];
		for (int col = 0; col < RalteLioGame.columns; col++) {
			// Row 19 is filled everywhere except under the piece's own bottom-row cells, so the
			// piece landing there completes the line.
			if (col < falling.col || col >= falling.col + bottom.length || bottom[col - falling.col] == 0) {
				landedCell(19, col);
			}
		}
		// active goes false once the piece has landed.
		while (falling.active) {
			GdxTestSupport.act(0.1f);
		}
		int cells = filledCells();
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("fast"));
		// No cells were added, so the tap did not bring the next piece down.
		assertEquals(cells, filledCells());
	}

	@Test
	public void aPieceMustFitInsideTheBoardAndASpawnOntoFilledCellsEndsTheGame() {
		Piece bar = screen.ghostBlock;
		bar.shape = PieceShapes.getShape((byte) 10);
		// The four-wide bar at column 6 covers columns 6 to 9 and fits; at column 7 it would need
		// a column 10.
		assertTrue(screen.canPlaceAt((byte) 19, (byte) 6, bar));
		assertFalse(screen.canPlaceAt((byte) 19, (byte) 7, bar));
		RalteLioGame.grid[19][8] = 1;
		// The filled cell at column 8 lies within the bar's span of columns 5 to 8.
		assertFalse(screen.canPlaceAt((byte) 19, (byte) 5, bar));
		// Spawning at row 18 is free. At row 19 the bar overlaps column 8, which opens the
		// game-over group.
		assertTrue(screen.canSpawnAt((byte) 18, (byte) 5, bar));
		assertFalse(screen.canSpawnAt((byte) 19, (byte) 5, bar));
		assertNotNull(screen.gameOverGroup);
		screen.keyDown(Input.Keys.ESCAPE);
		GdxTestSupport.act(1f);
		// Escape on the game-over panel keeps the screen in place.
		assertTrue(game.getScreen() == screen);
	}
}
