/*
 * Converts the input to a message with one char per ISO-8859-1 byte and carries the state that
 * encoding steps share and advance themselves. That state is the position in message, encodingMode
 * (-1 until a step sets it) and the symbol picked for the current codeword count. skipAtEnd holds
 * back characters at the end from hasMoreCharacters and getRemainingCharacters.
 */
package app.barcode;

import java.nio.charset.StandardCharsets;

import com.google.zxing.Dimension;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Holds the message being encoded, the codewords written so far and the chosen symbol.
 */
public final class EncoderContext {
    public final String message;
    public SymbolShapeHint shape;
    public Dimension minSymbolInfo;
    public Dimension maxSymbolInfo;
    public final StringBuilder codewords;
    public int position;
    public int encodingMode;
    public SymbolInfo symbolInfo;
    public int skipAtEnd;

    public EncoderContext(String input) {
        byte[] bytes = input.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder builder = new StringBuilder(bytes.length);
        for (byte b: bytes) {
            int v = b & 0xFF;
            char ch = (char) v;
            // getBytes writes '?' for any character ISO-8859-1 cannot map, and builder.length() is
            // the current byte's index, so a '?' byte whose input char at that index is not '?'
            // marks such a character.
            if (ch == '?' && input.charAt(builder.length()) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            builder.append(ch);
        }
        this.message = builder.toString();
        this.shape = SymbolShapeHint.FORCE_NONE;
        this.codewords = new StringBuilder(input.length());
        this.encodingMode = -1;
    }

    public int getCodewordCount() {
        return codewords.length();
    }

    public char getCurrentChar() {
        return message.charAt(position);
    }

    public int getRemainingCharacters() {
        return message.length() - skipAtEnd - position;
    }
    public boolean hasMoreCharacters() {
        return position < message.length() - skipAtEnd;
    }

    public void updateSymbolInfo() {
        lookupSymbolInfo(getCodewordCount());
    }

    public void lookupSymbolInfo(int len) {
        // A new symbol is looked up only when none is chosen or len outgrows the current data
        // capacity, so the symbol never shrinks as codewords are added.
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len,
                    shape,
                    minSymbolInfo, maxSymbolInfo,
                    true);
        }
    }
}
