/*
 * Checks PieceShapes against the listed rotation cycles. For each id, a quarter turn of its shape
 * must equal the next id's shape, the last id wrapping to the first, and every shape must have as
 * many cells as the first shape of its cycle.
 */
package raltelio.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PieceShapesTest {

	private static byte[][] quarterTurn(byte[][] shape) {
		// Dimensions swap, so a 2x3 shape becomes 3x2; the width is taken from the first row.
		byte[][] turned = new byte[shape[0].length][shape.length];
		for (int r = 0; r < shape.length; r++) {
			for (int c = 0; c < shape[r].length; c++) {
				// The top row becomes the last column, which is a clockwise turn when row 0 is
				// drawn at the top.
				turned[c][shape.length - 1 - r] = shape[r][c];
			}
		}
		return turned;
	}

	private static int cells(byte[][] shape) {
		int n = 0;
		for (byte[] row : shape) {
			for (byte cell : row) {
				// Sums the byte values, so this equals the cell count only while filled cells hold
				// 1.
				n += cell;
			}
		}
		return n;
	}

	@Test
	public void eachRotationCycleIsTheQuarterTurnsOfOneShape() {
		// The cycles of Piece's constructor, each from its first id to its last.
		int[][] cycles = {{1, 4}, {5, 8}, {9, 9}, {10, 11}, {12, 15}, {16, 17}, {18, 19}, {20, 21}, {22, 25}, {26, 29}, {30, 33}};
		for (int[] cycle : cycles) {
			for (int id = cycle[0]; id <= cycle[1]; id++) {
				byte[][] shape = PieceShapes.getShape((byte) id);
				// A one-id cycle such as {9, 9} maps to itself, so that shape must be unchanged by
				// a quarter turn.
				int next = id == cycle[1] ? cycle[0] : id + 1;
				assertEquals("cells of " + id, cells(PieceShapes.getShape((byte) cycle[0])), cells(shape));
				assertArrayEquals("turn of " + id, PieceShapes.getShape((byte) next), quarterTurn(shape));
			}
		}
	}
}
