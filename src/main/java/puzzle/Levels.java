/*
 * Generates the seeded 8x8 puzzle boards. load draws random shapes, keeps only those small enough
 * for the piece's slot, and tries random anchors until fits accepts one. It then writes the piece
 * number into RalteLioGame.grid and the shape index into RalteLioGame.levelShapes. fits reads that
 * same static grid, so every piece already written limits where the next one may go.
 */
package puzzle;

import java.util.Arrays;
import java.util.Random;

import app.game.RalteLioGame;

public class Levels {
    /**
     * Builds a level on the top-left 8x8 of RalteLioGame.grid, which the caller has just zeroed:
     * its pieces are placed one by one, each touching the ones before, and their union is the
     * board. levelShapes[i] gets the ShapeLibrary index of piece i, -1 for no piece. The level
     * number seeds the builder, so the same level always comes out the same.
     */
    public static void load(int level) {
        Random random = new Random(level);
        // Seven slots, one for each possible piece, and any slot not used keeps -1.
        RalteLioGame.levelShapes = new byte[7];
        Arrays.fill(RalteLioGame.levelShapes, (byte) -1);
        // Levels 0 to 24 have two pieces; every 25 levels add one, up to seven.
        for (byte i = 0; i < 2 + level / 25; ) {
            byte value = (byte) random.nextInt(97);
            byte[][] shape = ShapeLibrary.getShape(value);
            byte width = 0;
            for (byte[] row : shape) {
                width = (byte) Math.max(width, row.length);
            }
            // Piece i starts in slot i + 1: slots 2, 4 and 6 above the board take up to 3 rows,
            // slots 1, 3 and 5 below it up to 4, and slot 7 at its left up to 2 columns.
            if (shape.length > (i % 2 == 1 ? 3 : 4) || width > (i == 6 ? 2 : 4)) {
                // i only grows when a piece is placed. A shape too big for its slot, or an anchor
                // that fits rejects, just draws again for the same piece.
                continue;
            }
            // The anchor is the shape's bottom-left cell, as LevelScreen drops it.
            int anchorRow = shape.length - 1 + random.nextInt(9 - shape.length);
            // anchorRow runs from shape.length - 1 to 7 and anchorCol from 0 to 8 - width, so
            // every cell stays inside the 8x8. For example, a three-row shape gets anchorRow 2 to
            // 7, which puts its top row at 0 to 5.
            int anchorCol = random.nextInt(9 - width);
            if (fits(shape, anchorRow, anchorCol, i == 0)) {
                for (byte r = 0; r < shape.length; r++) {
                    for (byte c = 0; c < shape[r].length; c++) {
                        if (shape[r][c] > 0) {
                            // Shape row r lands shape.length - 1 - r rows above the anchor row.
                            // The value written is the piece number i + 1, so piece 0 writes 1s.
                            RalteLioGame.grid[anchorRow - (shape.length - 1 - r)][anchorCol + c] = (byte) (i + 1);
                        }
                    }
                }
                RalteLioGame.levelShapes[i++] = value;
            }
        }
    }

    /**
     * True when every filled cell of the shape is free and, unless it is the first piece, one of
     * them borders a cell already on the board.
     */
    private static boolean fits(byte[][] shape, int anchorRow, int anchorCol, boolean first) {
        byte[][] grid = RalteLioGame.grid;
        boolean touches = first;
        for (byte r = 0; r < shape.length; r++) {
            for (byte c = 0; c < shape[r].length; c++) {
                int row = anchorRow - (shape.length - 1 - r);
                int col = anchorCol + c;
                if (shape[r][c] > 0) {
                    if (grid[row][col] != 0) {
                        // Any overlap rejects the anchor at once, whatever the touching test would
                        // say.
                        return false;
                    }
                    // Neighbours are tested with > 0, and the shape's own cells are not written
                    // yet, so only pieces placed earlier count as touching.
                    touches |= (row > 0 && grid[row - 1][col] > 0) || grid[row + 1][col] > 0
                            || (col > 0 && grid[row][col - 1] > 0) || grid[row][col + 1] > 0;
                }
            }
        }
        return touches;
    }
}
