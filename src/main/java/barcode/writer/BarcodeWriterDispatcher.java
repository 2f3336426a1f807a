/*
 * Picks a ZXing writer for the requested barcode format and hands it the contents, format, size
 * and hints unchanged. A new writer is built on every call, so calls share no state. Formats with
 * no case throw IllegalArgumentException naming the format.
 */
package barcode.writer;


import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Map;

/**
 * 將已有 lib 的 encode method 協調起來．
 */

public final class BarcodeWriterDispatcher implements BarcodeWriter {
  @Override
  public BitMatrix encode(String contents,
                                 BarcodeFormat format,
                                 int width,
                                 int height,
                                 Map<EncodeHintType,?> hints) throws WriterException {
    // A null format throws NullPointerException when its ordinal is read, before any writer is
    // made.
    Writer writer;
    // the writer is chosen by the ordinal of the requested format
    switch (format.ordinal()) {
      // Each case number is a position in ZXing's BarcodeFormat enum, for example QR_CODE at 11
      // and UPC_A at 14.
      case 0:
        writer = new AztecWriter();
        break;
      case 1:
        writer = new CodaBarWriter();
        break;
      case 2:
        writer = new Code39Writer();
        break;
      case 3:
        writer = new Code93Writer();
        break;
      case 4:
        writer = new Code128Writer();
        break;
      case 5:
        writer = new DataMatrixWriter();
        break;
      case 6:
        writer = new EAN8Writer();
        break;
      case 7:
        writer = new EAN13Writer();
        break;
      case 8:
        writer = new ITFWriter();
        break;
      case 10:
        writer = new PDF417Writer();
        break;
      case 11:
        writer = new QRCodeWriter();
        break;
      case 14:
        writer = new UPCAWriter();
        break;
      case 15:
        writer = new UPCEWriter();
        break;
      default:
        // This covers MAXICODE, RSS_14, RSS_EXPANDED and UPC_EAN_EXTENSION, the formats that have
        // no case.
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // The chosen writer may still throw WriterException or IllegalArgumentException for contents
    // or sizes it rejects; both reach the caller.
    return writer.encode(contents, format, width, height, hints);
  }
}
