/*
 * Turns message characters into values 0 to 39 and calls TripletEncoder.encodeTriplet whenever the
 * buffer length is a multiple of three. It stays in this mode only while lookAheadTest still
 * returns 3 for the text ahead. handleEnd then steps position back over the values still buffered
 * and appends codeword 254 unless the remaining characters and free capacity are equal and at most
 * 1. The mode becomes 0 unless a mode was already set.
 */
package app.barcode;

import com.google.zxing.datamatrix.encoder.HighLevelEncoderAccess;

/**
 * Encodes characters in groups of three.
 */
public final class X12Encoder extends TripletEncoder  {

    public X12Encoder() {
        super();
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMoreCharacters()) {
            char c = context.getCurrentChar();
            context.position++;
            encodeChar(c, buffer);
            int count = buffer.length();
            if (count % 3 == 0) {
                TripletEncoder.encodeTriplet(context, buffer);
                int newMode = HighLevelEncoderAccess.lookAheadTest(context.message, context.position,3);
                // Any other answer switches the context to mode 0 and stops right after a complete
                // triplet.
                if (newMode != 3) {
                    context.encodingMode = 0;
                    break;
                }
            }
        }
        handleEnd(context, buffer);

    }

    @Override
    public int getTripletLength() {
        return 3;
    }

    @Override
    public int encodeChar(char c, StringBuilder sb) {
        switch (c) {
            case '\r':
                sb.append((char) 0);
                break;
            case '*':
                sb.append((char) 1);
                break;
            case '>':
                sb.append((char) 2);
                break;
            case ' ':
                sb.append((char) 3);
                break;
            default:
                // Digits map to 4..13 and capitals to 14..39; for example '7' gives 55 - 48 + 4 =
                // 11 and 'C' gives 67 - 65 + 14 = 16.
                if (c >= '0' && c <= '9') {
                    sb.append((char) (c - 48 + 4));
                } else if (c >= 'A' && c <= 'Z') {
                    sb.append((char) (c - 65 + 14));
                } else {
                    HighLevelEncoderAccess.illegalCharacter(c);
                }
        }
        return 1;
    }

    @Override
    public void handleEnd(EncoderContext context, StringBuilder buffer) {
        context.updateSymbolInfo();
        int available = context.symbolInfo.getDataCapacity() - context.getCodewordCount();
        int count = buffer.length();
        // encodeChar adds one value per accepted character, so subtracting the buffer length puts
        // the unencoded characters back in front of position.
        context.position -= count;
        // For example, 1 remaining character with 1 free codeword skips the 254, but 2 remaining
        // characters append it.
        if (context.getRemainingCharacters() > 1
                || available > 1
                || context.getRemainingCharacters() != available) {
            context.codewords.append((char) 254);
        }
        if (context.encodingMode < 0) {
            context.encodingMode = 0;
        }
    }
}
