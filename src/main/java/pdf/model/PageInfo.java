package pdf.model;

import android.graphics.Rect;

/**
 * One selected page on screen: its page number, where it starts in the view (left, top) and its
 * drawn extent in rect (SegPDFView reads the page's right edge as left + rect.left and its bottom
 * as top + rect.top).
 */
public class PageInfo {
    public int index;
    public int left;
    public int top;
    public Rect rect = new Rect();
}
