package com.google.zxing.datamatrix.encoder;

/**
 * Public entry to the package-private mode helpers of ZXing's HighLevelEncoder, for the app's own
 * DataMatrix encoders in app.barcode.
 */
public final class HighLevelEncoderAccess {
    private HighLevelEncoderAccess() {
    }

    /** The encodation mode (0 ASCII .. 5 Base256) best suited to msg from startpos on, given currentMode. */
    public static int lookAheadTest(CharSequence msg, int startpos, int currentMode) {
        return HighLevelEncoder.lookAheadTest(msg, startpos, currentMode);
    }

    /** Throws IllegalArgumentException for a character the current encodation cannot hold. */
    public static void illegalCharacter(char c) {
        HighLevelEncoder.illegalCharacter(c);
    }
}
