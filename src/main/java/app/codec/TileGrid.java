/*
 * A grid whose fields follow one of two layouts, set by the constructor. The no-argument form
 * holds ten ints in cells, with scaleX, scaleY and flagMask as per-index bit masks; valueAt,
 * setCell and isFlagSet use this form. The two-argument form holds ByteTile rows, with scaleX as
 * the tile count; currentTile and renderBytes use this form. A method used on the other layout
 * fails its cast with ClassCastException.
 */
package app.codec;

import app.prefs.ByteTile;

public final class TileGrid {

    public final Object cells;
    public int scaleY;
    public int scaleX;
    public int flagMask;

    public TileGrid() {
        this.cells = new int[10];
    }

    public int valueAt(int idx) {
        return ((int[]) cells)[idx];
    }

    public ByteTile currentTile() {
        return ((ByteTile[]) cells)[flagMask];
    }

    /**
     * Each output row comes from tile ti/factor, so each tile repeats factor times, and rows are
     * stored bottom to top with each byte repeated size times across. With scaleX 2 and factor 3,
     * ti 0 fills out[5], and tile 1 fills out[2], out[1] and out[0].
     */
    public byte[][] renderBytes(int size, int factor) {
        int rows = scaleX * factor;
        int cols = scaleY * size;
        byte[][] out = new byte[rows][cols];

        for (int ti = 0; ti < scaleX * factor; ti++) {
            int src = (scaleX * factor) - ti - 1;
            ByteTile tile = ((ByteTile[]) cells)[ti / factor];
            byte[] src_row = (byte[]) tile.data;
            byte[] expanded = new byte[src_row.length * size];
            for (int ci = 0; ci < expanded.length; ci++) {
                expanded[ci] = src_row[ci / size];
            }
            out[src] = expanded;
        }
        return out;
    }

    public boolean isFlagSet(int idx) {
        int bit = 1 << idx;
        return (bit & flagMask) != 0;
    }

    /**
     * Indices past the array are ignored. Otherwise bit idx is set in flagMask, and bits 0 and 1
     * of variant set or clear bit idx in scaleX and scaleY; the method returns this for chaining.
     */
    public TileGrid setCell(int idx, int variant, int val) {
        Object cellArr;
        if (idx >= ((int[]) (cellArr = cells)).length) {
            return this;
        }

        int bit = 1 << idx;
        flagMask |= bit;

        // set variant flags
        if ((variant & 1) != 0)
            scaleX |= bit;
        else
            scaleX &= ~bit;
        if ((variant & 2) != 0)
            scaleY |= bit;
        else
            scaleY &= ~bit;

        ((int[]) cellArr)[idx] = val;
        return this;
    }

    public TileGrid(int outCount, int cellSize) {
        this.cells = new ByteTile[outCount];
        for (int i = 0; i < outCount; i++) {
            ((ByteTile[]) cells)[i] = new ByteTile((cellSize + 4) * 0x11 + 1, 6);
        }
        scaleY = cellSize * 0x11;
        scaleX = outCount;
        flagMask = -1;
    }
}
