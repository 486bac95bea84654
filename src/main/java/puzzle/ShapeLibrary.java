/*
 * Maps a shape number to a newly built cell mask through one switch and remembers the latest
 * result in lastShape. Cases 0 to 96 each return a fixed pattern of one to seven filled cells, up
 * to five rows tall or five columns wide; any other byte takes the default. Piece turns each 1
 * into a block and walks each row by its own length, so rows may be ragged and a short row counts
 * as empty past its end.
 */
package puzzle;

public class ShapeLibrary {
    /**
     * Holds the same array the last getShape call returned, not a copy, so changes through either
     * reference are shared; it is null before the first call.
     */
    static byte[][] lastShape;

    /**
     * Returns the cell mask of a piece shape, rows from top to bottom; 1 marks a filled cell.
     */
    public static byte[][] getShape(byte value) {
        // Every case builds a new array, so two pieces with the same number never share a mask.
        switch (value) {
            case 0:
                // Four cells in one column: width 1 and height 4 pitches in Piece, and animateIn
                // gives it -0.5 pitch.
                return lastShape = (new byte[][]{{1}, {1}, {1}, {1}});
            case 1:
                // Ragged rows: the first row has two cells and the next two have one, so Piece
                // makes four blocks in the order (0,0), (0,1), (1,0), (2,0) and measures width 2
                // from the longest row.
                return lastShape = (new byte[][]{{1, 1}, {1}, {1}});
            case 2:
                // Zeros are empty cells: this mask makes four blocks, at (0,1), (1,1), (2,0) and
                // (2,1).
                return lastShape = (new byte[][]{{0, 1}, {0, 1}, {1, 1}});
            case 3:
                // The second row ends after column 1, so its column 2 is empty; width is 3
                // pitches, height 2, and four blocks are built.
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 1}});
            case 4:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {1}});
            case 5:
                return lastShape = (new byte[][]{{0, 1}, {1, 1, 1}});
            case 6:
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {0, 1}});
            case 7:
                return lastShape = (new byte[][]{{1}, {1, 1, 1}, {1}});
            case 8:
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 0}});
            case 9:
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 0, 1}});
            case 10:
                // Cases 10, 52, 71 and 87 are the four turns of a three-cell corner.
                return lastShape = (new byte[][]{{0, 1}, {1, 1}});
            case 11:
                return lastShape = (new byte[][]{{1, 0, 1}, {1, 1, 1}});
            case 12:
                return lastShape = (new byte[][]{{1, 1}, {0, 1}, {1, 1}});
            case 13:
                return lastShape = (new byte[][]{{1, 1, 0}, {0, 1, 1}});
            case 14:
                return lastShape = (new byte[][]{{1, 1, 1, 1}, {0, 0, 0, 1}});
            case 15:
                return lastShape = (new byte[][]{{1, 0, 0}, {1, 1, 1}});
            case 16:
                return lastShape = (new byte[][]{{1, 1}, {1, 1, 1}});
            case 17:
                // Three in a column; case 29 is the same line lying flat.
                return lastShape = (new byte[][]{{1}, {1}, {1}});
            case 18:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {1, 1}});
            case 19:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {0, 1}});
            case 20:
                return lastShape = (new byte[][]{{0, 0, 1}, {1, 1, 1}});
            case 21:
                return lastShape = (new byte[][]{{1, 0}, {1, 0}, {1, 1}});
            case 22:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {1, 0}});
            case 23:
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 0, 0}});
            case 24:
                // The 2x2 square, four blocks.
                return lastShape = (new byte[][]{{1, 1}, {1, 1}});
            case 25:
                return lastShape = (new byte[][]{{1, 0, 0}, {1, 0, 0}, {1, 1, 1}});
            case 26:
                return lastShape = (new byte[][]{{0, 0, 1}, {1, 1, 1}, {1, 0, 0}});
            case 27:
                return lastShape = (new byte[][]{{0, 1}, {0, 1}, {1, 1}, {1, 0}});
            case 28:
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 1, 0}});
            case 29:
                // A single row, so animateIn lifts it by a whole pitch to centre it in three rows.
                return lastShape = (new byte[][]{{1, 1, 1}});
            case 30:
                return lastShape = (new byte[][]{{1, 1, 0}, {0, 1, 1}, {0, 0, 1}});
            case 31:
                return lastShape = (new byte[][]{{1, 1}, {0, 1}, {0, 1}});
            case 32:
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 1}});
            case 33:
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 1, 0}, {0, 1, 0}});
            case 34:
                return lastShape = (new byte[][]{{1, 1}, {1, 0}, {1, 1}});
            case 35:
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 0}, {1, 0, 0}});
            case 36:
                return lastShape = (new byte[][]{{0, 0, 1}, {0, 1, 1}, {1, 1, 0}});
            case 37:
                return lastShape = (new byte[][]{{1, 1, 0}, {0, 1, 1}, {0, 1, 1}});
            case 38:
                return lastShape = (new byte[][]{{0, 0, 1}, {0, 0, 1}, {1, 1, 1}});
            case 39:
                return lastShape = (new byte[][]{{1, 1, 0}, {0, 1, 0}, {0, 1, 1}});
            case 40:
                return lastShape = (new byte[][]{{0, 1}, {0, 1}, {0, 1}, {1, 1}});
            case 41:
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 0, 1}, {0, 0, 1}});
            case 42:
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 0, 1}, {0, 0, 1}});
            case 43:
                return lastShape = (new byte[][]{{0, 1, 0}, {0, 1, 1}, {1, 1, 0}});
            case 44:
                return lastShape = (new byte[][]{{0, 1, 0}, {1, 1, 1}, {0, 1, 0}});
            case 45:
                // Four-wide masks like this one give pieceWidth 4, so in mode 2 the term (3 -
                // pieceWidth) is -1 and the centring shift turns round by half a pitch.
                return lastShape = (new byte[][]{{0, 0, 1, 1}, {1, 1, 1, 0}});
            case 46:
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 0, 1}});
            case 47:
                // Cases 47 and 76 build equal masks, as do 19 and 73, so those numbers give the
                // same piece.
                return lastShape = (new byte[][]{{0, 1, 0, 0}, {1, 1, 1, 1}});
            case 48:
                return lastShape = (new byte[][]{{1, 1}, {1, 1}, {0, 1}});
            case 49:
                // Seven filled cells, the most any case builds.
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 0}, {1, 1, 1}});
            case 50:
                return lastShape = (new byte[][]{{1, 1, 0, 0}, {0, 1, 1, 1}});
            case 51:
                return lastShape = (new byte[][]{{0, 1, 1, 0}, {1, 1, 1, 1}});
            case 52:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}});
            case 53:
                return lastShape = (new byte[][]{{1, 1, 1, 1}, {0, 1, 0, 0}});
            case 54:
                return lastShape = (new byte[][]{{1, 1, 1, 0}, {0, 0, 1, 1}});
            case 55:
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {1, 0}, {1, 0}});
            case 56:
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 0, 0}, {1, 0, 0}});
            case 57:
                return lastShape = (new byte[][]{{0, 1, 0}, {0, 1, 0}, {1, 1, 1}});
            case 58:
                return lastShape = (new byte[][]{{1, 1}, {1, 1}, {1, 0}});
            case 59:
                return lastShape = (new byte[][]{{0, 1, 0}, {1, 1, 1}, {0, 0, 1}});
            case 60:
                return lastShape = (new byte[][]{{0, 1}, {0, 1}, {1, 1}, {0, 1}});
            case 61:
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {0, 1}, {0, 1}});
            case 62:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {0, 1}, {0, 1}});
            case 63:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {1, 0}, {1, 0}});
            case 64:
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {1, 1}});
            case 65:
                return lastShape = (new byte[][]{{1, 0, 0}, {1, 1, 0}, {0, 1, 1}});
            case 66:
                return lastShape = (new byte[][]{{1, 0, 0, 0}, {1, 1, 1, 1}});
            case 67:
                return lastShape = (new byte[][]{{1, 1}, {1, 0}, {1, 0}, {1, 0}});
            case 68:
                return lastShape = (new byte[][]{{1, 0}, {1, 0}, {1, 0}, {1, 1}});
            case 69:
                return lastShape = (new byte[][]{{0, 1, 1}, {0, 1, 0}, {1, 1, 0}});
            case 70:
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 1, 1}});
            case 71:
                return lastShape = (new byte[][]{{1, 1}, {1, 0}});
            case 72:
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {1, 0}});
            case 73:
                return lastShape = (new byte[][]{{1, 0}, {1, 1}, {0, 1}});
            case 74:
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 0}, {1, 1, 0}});
            case 75:
                return lastShape = (new byte[][]{{1, 0}, {1, 0}, {1, 1}, {1, 0}});
            case 76:
                return lastShape = (new byte[][]{{0, 1, 0, 0}, {1, 1, 1, 1}});
            case 77:
                // The last row is the longest here, so pieceWidth comes out as 3 although the
                // first two rows hold two entries.
                return lastShape = (new byte[][]{{0, 1}, {1, 1}, {0, 1, 1}});
            case 78:
                return lastShape = (new byte[][]{{1, 0}, {1, 0}, {1, 1}, {0, 1}});
            case 79:
                return lastShape = (new byte[][]{{1, 1}, {0, 1}, {0, 1}, {0, 1}});
            case 80:
                return lastShape = (new byte[][]{{1, 1, 1, 1}, {1, 0, 0, 0}});
            case 81:
                return lastShape = (new byte[][]{{0, 0, 1, 0}, {1, 1, 1, 1}});
            case 82:
                // Five in a column, the tallest mask; case 83 is the widest, five in a row.
                return lastShape = (new byte[][]{{1}, {1}, {1}, {1}, {1}});
            case 83:
                return lastShape = (new byte[][]{{1, 1, 1, 1, 1}});
            case 84:
                return lastShape = (new byte[][]{{0, 0, 1}, {1, 1, 1}, {0, 0, 1}});
            case 85:
                return lastShape = (new byte[][]{{1, 1, 0}, {0, 1, 1}, {0, 1, 0}});
            case 86:
                return lastShape = (new byte[][]{{0, 1, 1}, {1, 1, 0}, {0, 1, 0}});
            case 87:
                return lastShape = (new byte[][]{{1, 1}, {0, 1}});
            case 88:
                return lastShape = (new byte[][]{{1, 1, 1, 1}});
            case 89:
                return lastShape = (new byte[][]{{0, 0, 0, 1}, {1, 1, 1, 1}});
            case 90:
                return lastShape = (new byte[][]{{1}, {1}});
            case 91:
                return lastShape = (new byte[][]{{1, 0, 0}, {1, 1, 1}, {0, 0, 1}});
            case 92:
                return lastShape = (new byte[][]{{1, 1, 1, 1}, {0, 0, 1, 0}});
            case 93:
                return lastShape = (new byte[][]{{0, 0, 1}, {1, 1, 1}, {0, 1, 0}});
            case 94:
                return lastShape = (new byte[][]{{1, 1, 1}, {0, 1, 1}, {0, 0, 1}});
            case 95:
                return lastShape = (new byte[][]{{0, 1, 1, 1}, {1, 1, 0, 0}});
            case 96:
                // One cell, the smallest mask.
                return lastShape = (new byte[][]{{1}});
            default:
                // Reached by any number outside 0 to 96, negative bytes included: a full block two
                // rows high and three wide, six cells.
                return lastShape = (new byte[][]{{1, 1, 1}, {1, 1, 1}});
        }
    }
}
