package pdf.view;

/**
 * The renderer of a continuously scrolled document, the kind SegPDFView commits a finished fling
 * through (finishScroll with the scroller's end position).
 */
public class ScrollRenderer extends PdfRenderer {
}
