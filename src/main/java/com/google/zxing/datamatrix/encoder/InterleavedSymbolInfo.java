package com.google.zxing.datamatrix.encoder;

/**
 * Public entry to the package-private constructor of ZXing's SymbolInfo that takes the data and
 * error codeword counts of one interleaved block, for the app's own symbols in app.barcode.
 */
public class InterleavedSymbolInfo extends SymbolInfo {
    public InterleavedSymbolInfo(boolean rectangular, int dataCapacity, int errorCodewords, int matrixWidth, int matrixHeight, int dataRegions, int rsBlockData, int rsBlockError) {
        super(rectangular, dataCapacity, errorCodewords, matrixWidth, matrixHeight, dataRegions, rsBlockData, rsBlockError);
    }
}
