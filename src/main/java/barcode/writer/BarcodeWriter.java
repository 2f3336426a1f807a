package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Map;

/**
 * This object renders a barcode as a {@link BitMatrix}.
 */
public interface BarcodeWriter {
  /**
   * Implementations encode contents at the requested width and height and report any encoding
   * failure as WriterException.
   */
  BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException;
}
