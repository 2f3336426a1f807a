package token;

/** The opaque resume token the write stream hands back with each acknowledged batch. */
public final class StreamToken {
    public final byte[] bytes;

    public StreamToken(byte[] bytes) {
        this.bytes = bytes;
    }
}
