package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Map;

/**
 * This object renders a barcode as a {@link y8.b_2}.
 */
public interface BarcodeWriter {
  /**
   * Implementations encode contents at the requested width and height and report any encoding
   * failure as WriterException.
   */
  y8.b_2 encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException;
}
