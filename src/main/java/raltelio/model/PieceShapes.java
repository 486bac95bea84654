/*
 * Holds the falling-block shapes as a table keyed by id. getShape returns a fresh mask for ids 1
 * to 33 and the square for any other id. Within a rotation group each id is the previous one
 * turned a quarter clockwise, and turning the group's last id gives back its first. Each turn
 * swaps a mask's width and height.
 */
package raltelio.model;

public class PieceShapes {
    /**
     * Returns the cell mask of a falling shape, rows from top to bottom; 1 marks a filled cell.
     * Ids 1-33 come in the rotation groups that Piece cycles through: each group holds the
     * quarter-turns of one shape in turning order, so every mask of a group has the same cells.
     */
    public static byte[][] getShape(byte id) {
        // Every call builds a new array, so no two pieces share a mask.
        switch (id) {
            case 1:
                // T, then its quarter-turns
                return new byte[][]{{1, 1, 1}, {0, 1, 0}};
            // Case 1's stem points down. Turned clockwise it points left here, then up in case 3
            // and right in case 4.
            case 2:
                return new byte[][]{{0, 1}, {1, 1}, {0, 1}};
            case 3:
                return new byte[][]{{0, 1, 0}, {1, 1, 1}};
            case 4:
                return new byte[][]{{1, 0}, {1, 1}, {1, 0}};
            case 5:
                // L, then its quarter-turns
                return new byte[][]{{1, 0}, {1, 0}, {1, 1}};
            // Case 5 turned clockwise: the three-cell column becomes the top row, and the foot
            // hangs below its left end.
            case 6:
                return new byte[][]{{1, 1, 1}, {1, 0, 0}};
            case 7:
                return new byte[][]{{1, 1}, {0, 1}, {0, 1}};
            case 8:
                return new byte[][]{{0, 0, 1}, {1, 1, 1}};
            // A group of one: the square looks the same after any turn, so id 9 turns into itself.
            case 9:
                // square
                return new byte[][]{{1, 1}, {1, 1}};
            case 10:
                // straight bar, then its quarter-turn
                return new byte[][]{{1, 1, 1, 1}};
            // The straight bar needs only two masks, as do S, Z and the three-cell bar, because a
            // half turn of each gives back the same cells.
            case 11:
                return new byte[][]{{1}, {1}, {1}, {1}};
            case 12:
                // J, then its quarter-turns
                return new byte[][]{{0, 1}, {0, 1}, {1, 1}};
            case 13:
                return new byte[][]{{1, 0, 0}, {1, 1, 1}};
            case 14:
                return new byte[][]{{1, 1}, {1, 0}, {1, 0}};
            case 15:
                return new byte[][]{{1, 1, 1}, {0, 0, 1}};
            case 16:
                // S, then its quarter-turn
                return new byte[][]{{0, 1, 1}, {1, 1, 0}};
            case 17:
                return new byte[][]{{1, 0}, {1, 1}, {0, 1}};
            case 18:
                // Z, then its quarter-turn
                return new byte[][]{{1, 1, 0}, {0, 1, 1}};
            case 19:
                return new byte[][]{{0, 1}, {1, 1}, {1, 0}};
            case 20:
                // three-cell bar, then its quarter-turn
                return new byte[][]{{1, 1, 1}};
            case 21:
                return new byte[][]{{1}, {1}, {1}};
            case 22:
                // small corner, then its quarter-turns
                return new byte[][]{{1, 0}, {1, 1}};
            case 23:
                return new byte[][]{{1, 1}, {1, 0}};
            case 24:
                return new byte[][]{{1, 1}, {0, 1}};
            case 25:
                return new byte[][]{{0, 1}, {1, 1}};
            // The large corner and the long T have five cells. The three-cell bar and the small
            // corner have three, and every other shape has four.
            case 26:
                // large corner, then its quarter-turns
                return new byte[][]{{1, 0, 0}, {1, 0, 0}, {1, 1, 1}};
            case 27:
                return new byte[][]{{1, 1, 1}, {1, 0, 0}, {1, 0, 0}};
            case 28:
                return new byte[][]{{1, 1, 1}, {0, 0, 1}, {0, 0, 1}};
            case 29:
                return new byte[][]{{0, 0, 1}, {0, 0, 1}, {1, 1, 1}};
            case 30:
                // long T, then its quarter-turns
                return new byte[][]{{1, 1, 1}, {0, 1, 0}, {0, 1, 0}};
            case 31:
                return new byte[][]{{0, 0, 1}, {1, 1, 1}, {0, 0, 1}};
            case 32:
                return new byte[][]{{0, 1, 0}, {0, 1, 0}, {1, 1, 1}};
            case 33:
                return new byte[][]{{1, 0, 0}, {1, 1, 1}, {1, 0, 0}};
            // Id 0 also lands here, and its square is the same mask as id 9.
            default:
                // Any other id gets the square, so the result is never null.
                return new byte[][]{{1, 1}, {1, 1}};
        }
    }
}
