package app.barcode;

/**
 * Base of the DataMatrix encoders (C40, Text, X12) that pack three character values into two
 * codewords.
 */
public abstract class TripletEncoder implements EncodingStep {

    /** Number of values the encoder packs into one codeword pair. */
    public abstract int getTripletLength();

    /** Appends the value(s) for c to sb and returns how many values were appended. */
    public abstract int encodeChar(char c, StringBuilder sb);

    /** Writes whatever the encoder still holds in buffer when the message ends or the mode changes. */
    public abstract void handleEnd(EncoderContext context, StringBuilder buffer);

    /**
     * Writes the first three values of buffer as two codewords (1600 * v1 + 40 * v2 + v3 + 1, high
     * byte first) and removes them from buffer.
     */
    public static void encodeTriplet(EncoderContext context, StringBuilder buffer) {
        int v = (1600 * buffer.charAt(0)) + (40 * buffer.charAt(1)) + buffer.charAt(2) + 1;
        context.codewords.append((char) (v / 256)).append((char) (v % 256));
        buffer.delete(0, 3);
    }
}
