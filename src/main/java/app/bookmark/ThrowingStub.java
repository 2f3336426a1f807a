/*
 * Subclass of PdfRenderer whose scrollTo raises an exception instead of scrolling.
 */
package app.bookmark;

import pdf.view.PdfRenderer;

public class ThrowingStub extends PdfRenderer {
  @Override
  public void scrollTo(int x, int y) {
    throw null;
  }
}
