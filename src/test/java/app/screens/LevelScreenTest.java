/*
 * Tests the 8x8 level screen on level 130. LevelSolver finds an anchor for each of the seven
 * pieces, and dropping them all completes the level and raises both level counters to 131. A piece
 * that does not fit, or is dropped off the board, goes back to its start. The setup passes the
 * zero cells of the loaded grid to the solver as the open board.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.GdxTestSupport;
import app.game.RalteLioGame;
import puzzle.Block;
import puzzle.LevelSolver;
import puzzle.Piece;

public class LevelScreenTest {
	private Stage stage;
	private LevelScreen screen;
	private int[][] anchors;

	@Before
	public void openLevel() {
		RalteLioGame game = GdxTestSupport.startGame();
		stage = GdxTestSupport.newStage();
		// As the menu's Classic button and the level select leave them.
		RalteLioGame.gameMode = 0;
		// 130 / 25 is 5, so Levels.load makes 2 + 5 = 7 pieces.
		RalteLioGame.selectedLevel = 130;
		RalteLioGame.classicLevel = 130;
		screen = new LevelScreen(stage, game.resources);
		game.setScreen(screen);
		boolean[][] open = new boolean[8][8];
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				open[row][col] = RalteLioGame.grid[row][col] == 0;
			}
		}
		// Each anchors[i] holds a row and a column for piece i, used below as drop targets.
		anchors = LevelSolver.solve(open, RalteLioGame.levelShapes);
	}

	private Piece piece(int i) {
		for (Actor actor : screen.piecesGroup.getChildren()) {
			// Pieces are numbered from 1, so piece i has pieceId i + 1.
			if (((Block) actor).piece.pieceId == i + 1) {
				return ((Block) actor).piece;
			}
		}
		return null;
	}

	@Test
	public void droppingEveryPieceWhereItBelongsCompletesTheLevel() {
		assertEquals(7, anchors.length);
		for (int i = 0; i < anchors.length; i++) {
			// The overlay stays absent until the last piece is down.
			assertNull(screen.overlayGroup);
			GdxTestSupport.drop(stage, piece(i), anchors[i][0], anchors[i][1]);
		}
		assertNotNull(screen.overlayGroup);
		assertEquals(131, RalteLioGame.classicLevel);
		assertEquals(131, RalteLioGame.selectedLevel);
	}

	@Test
	public void aPieceThatDoesNotFitGoesBackAndOneLiftedOffTheBoardFreesItsCells() {
		Piece first = piece(0), second = piece(1);
		float[] firstStart = GdxTestSupport.blockPositions(first), secondStart = GdxTestSupport.blockPositions(second);
		GdxTestSupport.drop(stage, first, anchors[0][0], anchors[0][1]);
		assertEquals(anchors[0][0], first.rotation);
		byte[][] placed = new byte[8][];
		for (int row = 0; row < 8; row++) {
			placed[row] = Arrays.copyOf(RalteLioGame.grid[row], 8);
		}
		// The second piece aimed at the first piece's anchor overlaps it, so it returns to its
		// start and the grid does not change.
		GdxTestSupport.drop(stage, second, anchors[0][0], anchors[0][1]);
		assertArrayEquals(secondStart, GdxTestSupport.blockPositions(second), 0);
		for (int row = 0; row < 8; row++) {
			assertArrayEquals(placed[row], Arrays.copyOf(RalteLioGame.grid[row], 8));
		}
		// Row 12 is off the 8-row board, so the first piece goes back to its start and its cells
		// in the grid return to 0.
		GdxTestSupport.drop(stage, first, 12, 0);
		assertArrayEquals(firstStart, GdxTestSupport.blockPositions(first), 0);
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				assertEquals(placed[row][col] == first.value ? 0 : placed[row][col], RalteLioGame.grid[row][col]);
			}
		}
	}
}
