/*
 * Checks every level the game defines. load runs Levels.load into a fresh 15x12 RalteLioGame.grid
 * and reduces it to an 8x8 mask of open cells. The test then checks the piece count, that each
 * shape fits its slot, that the open cells form one 4-connected region, and that LevelSolver finds
 * a covering. Levels.load works through static fields, so grid is reset before each load and
 * levelShapes is read right after it.
 */
package puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import app.game.RalteLioGame;

public class LevelsTest {

	private static boolean[][] load(int level) {
		// A new grid drops the cells of the previous level, since any positive cell is counted as
		// open.
		RalteLioGame.grid = new byte[15][12];
		Levels.load(level);
		boolean[][] open = new boolean[8][8];
		for (int row = 0; row < 15; row++) {
			for (int col = 0; col < 12; col++) {
				if (RalteLioGame.grid[row][col] > 0) {
					assertTrue("cell outside the 8x8 board", row < 8 && col < 8);
					open[row][col] = true;
				}
			}
		}
		return open;
	}

	@Test
	public void everyLevelIsOneBoardThatItsPiecesCoverFromTheirSlots() {
		for (int level = 0; level < RalteLioGame.levelCount; level++) {
			boolean[][] open = load(level);
			byte[] pieces = RalteLioGame.levelShapes;
			// Entries other than -1 are counted. The expected count rises by one every 25 levels,
			// so level 0 needs 2 pieces and level 50 needs 4.
			assertEquals("pieces of level " + level, 2 + level / 25, pieces.length - count(pieces, (byte) -1));
			for (int i = 0; i < pieces.length && pieces[i] >= 0; i++) {
				byte[][] shape = ShapeLibrary.getShape(pieces[i]);
				// Width is the longest row, since rows of a shape are not assumed equally long.
				int width = 0;
				for (byte[] row : shape) {
					width = Math.max(width, row.length);
				}
				// Slots 2, 4 and 6 are above the board, 1, 3 and 5 below it, 7 to its left.
				assertTrue("piece " + i + " of level " + level, shape.length <= (i % 2 == 1 ? 3 : 4) && width <= (i == 6 ? 2 : 4));
			}
			assertTrue("level " + level + " is one piece of board", connected(open));
			assertNotNull("level " + level + " can be completed", LevelSolver.solve(open, pieces));
		}
		// Loading the same level twice must give the same board.
		assertEquals(Arrays.deepToString(load(42)), Arrays.deepToString(load(42)));
	}

	private static int count(byte[] values, byte value) {
		int n = 0;
		for (byte v : values) {
			n += v == value ? 1 : 0;
		}
		return n;
	}

	private static boolean connected(boolean[][] open) {
		boolean[][] seen = new boolean[8][8];
		int cells = 0, reached = 0;
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (open[row][col]) {
					cells++;
					// Floods only from the first open cell in row-major order; the region is
					// connected when it reaches every open cell. An empty board passes, since 0
					// equals 0.
					if (reached == 0) {
						reached = flood(open, seen, row, col);
					}
				}
			}
		}
		return cells == reached;
	}

	private static int flood(boolean[][] open, boolean[][] seen, int row, int col) {
		if (row < 0 || col < 0 || row > 7 || col > 7 || !open[row][col] || seen[row][col]) {
			return 0;
		}
		seen[row][col] = true;
		// Spreads to the four orthogonal neighbours. seen keeps a cell from being counted twice,
		// and the depth stays within the 64 cells.
		return 1 + flood(open, seen, row + 1, col) + flood(open, seen, row - 1, col) + flood(open, seen, row, col + 1) + flood(open, seen, row, col - 1);
	}
}
