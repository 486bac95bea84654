/*
 * Backtracking search over piece placements. solve starts place at piece 0, and place tries every
 * anchor in row-major order, marks the shape's cells with cover, recurses to the next piece, and
 * toggles the same cells back on failure. The open array is changed in place; toggling twice
 * restores it, so it ends as given when no solution exists and all false when one is found.
 */
package puzzle;

/**
 * Finds where a level's pieces go: for each piece the board row and column of its shape's
 * bottom-left cell, the anchor LevelScreen drops it at, so that the pieces cover the open cells
 * exactly. The whole box of a shape stays on the 8x8 board, as LevelScreen requires.
 */
public class LevelSolver {

	/**
	 * Returns one {row, col} pair per piece, or null when no placement covers the board; entries
	 * after a -1 piece stay null.
	 */
	public static int[][] solve(boolean[][] open, byte[] pieces) {
		int[][] anchors = new int[pieces.length][];
		return place(open, pieces, 0, anchors) ? anchors : null;
	}

	private static boolean place(boolean[][] open, byte[] pieces, int i, int[][] anchors) {
		// A negative id ends the piece list. The board counts as solved only if no open cell is
		// left.
		if (i == pieces.length || pieces[i] < 0) {
			for (boolean[] row : open) {
				for (boolean cell : row) {
					if (cell) {
						return false;
					}
				}
			}
			return true;
		}
		byte[][] shape = ShapeLibrary.getShape(pieces[i]);
		for (int row = 0; row < 8; row++) {
			for (int col = 0; col < 8; col++) {
				if (cover(open, shape, row, col, false)) {
					cover(open, shape, row, col, true);
					anchors[i] = new int[] {row, col};
					if (place(open, pieces, i + 1, anchors)) {
						return true;
					}
					// Toggles the cells again to undo the placement before the next anchor is
					// tried.
					cover(open, shape, row, col, true);
				}
			}
		}
		return false;
	}

	/**
	 * With flip false, tells whether the shape fits there; with flip true, toggles its cells.
	 */
	private static boolean cover(boolean[][] open, byte[][] shape, int anchorRow, int anchorCol, boolean flip) {
		for (int r = 0; r < shape.length; r++) {
			for (int c = 0; c < shape[r].length; c++) {
				// Shape rows run top to bottom and the anchor is the bottom-left cell, so a 3-row
				// shape anchored at row 5 puts its top row, r = 0, on board row 3.
				int row = anchorRow - (shape.length - 1 - r), col = anchorCol + c;
				// Any cell of the box off the board rejects the anchor, even an empty one; row
				// above 7 and col below 0 cannot occur for anchors from 0 to 7.
				if (row < 0 || col >= 8) {
					return false;
				}
				if (shape[r][c] > 0) {
					if (flip) {
						open[row][col] = !open[row][col];
					} else if (!open[row][col]) {
						return false;
					}
				}
			}
		}
		return true;
	}
}
