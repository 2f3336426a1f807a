package app.prefs;

<<<<<<< HEAD
/** One row of a barcode matrix (see app.codec.TileGrid): width modules, each 0 or 1. */
public final class ByteTile {
    public final byte[] data;
=======
/**
 * One row of a TileGrid: one byte per module (1 = black). Rows are filled left to right from currentLocation.
 */
public final class ByteTile {
    public final Object data;
    public int currentLocation;
    /** The role this instance was made for (6 = grid row). */
>>>>>>> app2d
    public final int kind;

    public ByteTile(int width, int kind) {
        this.data = new byte[width];
        this.kind = kind;
    }
}
