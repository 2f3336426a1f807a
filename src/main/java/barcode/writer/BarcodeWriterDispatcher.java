package barcode.writer;

import b9.d_2;
import b9.f_2;
import b9.h_2;
import b9.j_2;
import b9.k_2;
import b9.l_2;
import b9.p_2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import f1.m_2;

import java.util.Map;

import z5.e_2;

/**
 * 將已有 lib 的 encode method 協調起來．
 */

public final class BarcodeWriterDispatcher implements BarcodeWriter {
  @Override
  public y8.b_2 encode(String contents,
                                 BarcodeFormat format,
                                 int width,
                                 int height,
                                 Map<EncodeHintType,?> hints) throws WriterException {
    // Dispatch uses the ordinal of the format, not the constant, so reordering the BarcodeFormat
    // constants changes which writer each format gets. Ordinals 9, 12 and 13, and any ordinal past
    // 15, fall to the default branch and throw.
    BarcodeWriter writer;
    // the writer is chosen by the ordinal of the requested format
    switch (format.ordinal()) {
      case 0:
        writer = new e_2(6);
        break;
      case 1:
        writer = new b9.b_2();
        break;
      case 2:
        writer = new f_2();
        break;
      case 3:
        writer = new h_2();
        break;
      case 4:
        writer = new d_2();
        break;
      case 5:
        writer = new m_2(7);
        break;
      case 6:
        writer = new k_2();
        break;
      case 7:
        writer = new j_2();
        break;
      case 8:
        writer = new l_2();
        break;
      case 10:
        writer = new e_2(9);
        break;
      case 11:
        writer = new m_2(9);
        break;
      case 14:
        writer = new u0.h_2(11);
        break;
      case 15:
        writer = new p_2();
        break;
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // The caller's format and hints are passed on unchanged to the chosen writer.
    return writer.encode(contents, format, width, height, hints);
  }
}
