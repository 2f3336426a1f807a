/*
 * Callbacks for position changes, pinch-zoom progress and finish, redraw requests, page scrolling,
 * and the end of a selection.
 */
package pdf.view;

//View单元监听器
public interface PdfListener{
	public void OnPDFPosChanged(Page page);
	public void OnPDFMotionZoom();
	public void OnPDFMotionZoomFinish();
	public void OnPDFInvalidate(boolean bg, String info);
	public void OnPDFPageScrolling(int cx,int cy,int sx,int sy);
	public void OnPDFSelectEnd();
}
