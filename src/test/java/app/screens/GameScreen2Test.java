package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
		RalteLioGame.lastScore = 3;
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
		assertEquals(RalteLioGame.rowCount - shape.length, screen.landRow);
		int landing = screen.landRow;
		// A row every half second: the first piece lands, the next one enters the grid.
		GdxTestSupport.act(16f);
		for (int r = 0; r < shape.length; r++) {
			for (int c = 0; c < shape[r].length; c++) {
				assertEquals(shape[r][c] > 0 ? id : 0, RalteLioGame.grid[landing + r][col + c]);
			}
		}
		assertNotSame(ghost, screen.ghostBlock);
		byte next = screen.ghostBlock.shapeId;
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("ref"));
		// The first id of each rotation group, and the end of the last.
		int[] groups = {1, 5, 9, 10, 12, 16, 18, 20, 22, 26, 30, 34};
		int g = 0;
		while (groups[g + 1] <= next) {
			g++;
		}
		assertEquals(next + 1 < groups[g + 1] ? next + 1 : groups[g], screen.ghostBlock.shapeId);
		int cells = filledCells();
		GdxTestSupport.tap(stage, screen.boardGroup.findActor("fast"));
		assertEquals(cells + count(PieceShapes.getShape(next)), filledCells());
	}

	private static int count(byte[][] shape) {
		int n = 0;
		for (byte[] row : shape) {
			for (byte cell : row) {
				n += cell;
			}
		}
		return n;
	}

	private Cell landedCell(int row, int col) {
		TextureRegion tile = new TextureRegion(game.resources.get(RalteLioGame.assetRoot + "0.png", Texture.class));
		Cell cell = new Cell(screen.boardGroup, tile, Color.WHITE, null, 0, 0, RalteLioGame.cellSize, 1, true, Touchable.disabled);
		cell.row = (byte) row;
		cell.col = (byte) col;
		RalteLioGame.grid[row][col] = 5;
		return cell;
	}

	@Test
	public void aFullLineClearsScoresAndTheCellsAboveFallIntoIt() {
		for (int col = 0; col < RalteLioGame.columns; col++) {
			landedCell(19, col);
		}
		Cell above = landedCell(18, 2);
		RalteLioGame.bestTetris = 0;
		assertTrue(screen.clearFullLines());
		screen.applyGravity();
		assertArrayEquals(new byte[] {0, 0, 5, 0, 0, 0, 0, 0, 0, 0}, RalteLioGame.grid[19]);
		assertEquals(0, RalteLioGame.grid[18][2]);
		assertEquals(19, above.row);
		GdxTestSupport.act(0.3f);
		assertEquals(10, RalteLioGame.bestTetris);
	}

	@Test
	public void aPieceMustFitInsideTheBoardAndASpawnOntoFilledCellsEndsTheGame() {
		Piece bar = screen.ghostBlock;
		bar.shape = PieceShapes.getShape((byte) 10);
		assertTrue(screen.canPlaceAt((byte) 19, (byte) 6, bar));
		assertFalse(screen.canPlaceAt((byte) 19, (byte) 7, bar));
		RalteLioGame.grid[19][8] = 1;
		assertFalse(screen.canPlaceAt((byte) 19, (byte) 5, bar));
		assertTrue(screen.checkSpawnBlocked((byte) 18, (byte) 5, bar));
		assertFalse(screen.checkSpawnBlocked((byte) 19, (byte) 5, bar));
		assertNotNull(screen.gameOverGroup);
		screen.keyDown(Input.Keys.ESCAPE);
		GdxTestSupport.act(1f);
		assertTrue(game.getScreen() == screen);
	}
}
