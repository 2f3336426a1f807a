package app.text3;

/**
 * One pooled 8192-byte buffer (PageHelper.obtain/recycle). Readable bytes are data[pos, limit); next/prev link it
 * into a chain while in use, next links the free pool. A shared buffer's data is also read by another buffer, so
 * it is never pooled.
 */
public final class PageBuffer {
    public static final int SIZE = 8192;

    public final byte[] data;
    public int pos;
    public int limit;
    public boolean shared;
    public PageBuffer next;
    public PageBuffer prev;

    public PageBuffer() {
        this.data = new byte[SIZE];
    }
}
