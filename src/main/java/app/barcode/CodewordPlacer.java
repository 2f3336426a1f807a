/*
 * Writes the bits of characters from text into a width-by-height grid of modules, stored row by
 * row with one byte per module and -1 for unplaced. placeCodewordBits spreads the eight bits of
 * the character at pos over a fixed block that ends at (row, col). Each bit goes through
 * placeBitFromChar, which wraps negative coordinates and picks the bit, and then through
 * setModule, which stores 1 or 0.
 */
package app.barcode;

import java.util.Arrays;

public class CodewordPlacer {
    public final CharSequence text;
    public final int width;
    public final int height;
    // -1 marks a module that has not been placed yet
    public final byte[] modules;

    public CodewordPlacer(CharSequence text, int width, int height) {
        this.text = text;
        this.width = width;
        this.height = height;
        this.modules = new byte[width * height];
        Arrays.fill(this.modules, (byte)-1);
    }

    /**
     * Written modules only ever hold 0 or 1, so any non-negative value means placed; note the
     * argument order is col, row.
     */
    public final boolean isSet(int col, int row) {
        if (this.modules[row * this.width + col] >= 0) {
            return true;
        }
        return false;
    }

    // Negative coordinates wrap around to the opposite edge of the symbol
    public final void placeBitFromChar(int row, int col, int pos, int bit) {
        if (row < 0) {
            row += this.height;
            col += 4 - (this.height + 4) % 8;
        }
        if (col < 0) {
            col += this.width;
            row += 4 - (this.width + 4) % 8;
        }
        this.setModule(col, row, (1 << 8 - bit & this.text.charAt(pos)) != 0);
    }

    public final void setModule(int col, int row, boolean bit) {
        byte[] modules = this.modules;
        int width = this.width;
        int value = bit ? 1 : 0;
        modules[row * width + col] = (byte) value;
    }

    /**
     * Bits 1-2 go two rows up, bits 3-5 one row up and bits 6-8 on row itself, so the lowest bit
     * lands on (row, col).
     */
    public final void placeCodewordBits(int row, int col, int pos) {
        int twoRowsUp = row - 2;
        int twoColsLeft = col - 2;
        this.placeBitFromChar(twoRowsUp, twoColsLeft, pos, 1);
        int oneColLeft = col - 1;
        this.placeBitFromChar(twoRowsUp, oneColLeft, pos, 2);
        int oneRowUp = row - 1;
        this.placeBitFromChar(oneRowUp, twoColsLeft, pos, 3);
        this.placeBitFromChar(oneRowUp, oneColLeft, pos, 4);
        this.placeBitFromChar(oneRowUp, col, pos, 5);
        this.placeBitFromChar(row, twoColsLeft, pos, 6);
        this.placeBitFromChar(row, oneColLeft, pos, 7);
        this.placeBitFromChar(row, col, pos, 8);
    }
}
