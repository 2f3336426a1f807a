package app.prefs;

/** One row of a barcode matrix (see app.codec.TileGrid): width modules, each 0 or 1. */
public final class ByteTile {
    public final byte[] data;
    public final int kind;

    public ByteTile(int width, int kind) {
        this.data = new byte[width];
        this.kind = kind;
    }
}
