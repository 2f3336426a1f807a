package app.barcode;

/**
 * Encodes part of the message held by the given context.
 */
public interface EncodingStep {
    /**
     * Returns nothing, so any result must be left in the context.
     */
    void encode(EncoderContext context);
}
