/*
 * Describes one fixed interleaved symbol to zxing, split into ten blocks: indexes up to 8 each
 * carry 156 data codewords, and higher indexes carry 155.
 */
package app.barcode;

import com.google.zxing.datamatrix.encoder.InterleavedSymbolInfo;

public final class SymbolInfoSquare
        extends InterleavedSymbolInfo {
    public SymbolInfoSquare() {
        super(false, 1558, 620, 22, 22, 36, -1, 62);
    }

    @Override
    public int getDataLengthForInterleavedBlock(int index) {
        if (index <= 8) {
            return 156;
        }
        return 155;
    }

    @Override
    public int getInterleavedBlockCount() {
        return 10;
    }
}
