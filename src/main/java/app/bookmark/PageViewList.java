package app.bookmark;

import com.caldenor.segpdf.SegPDFView;

import java.util.ArrayList;

/** List of page views */
public class PageViewList
{
    /**
     * Not initialized here; it must be assigned before use.
     */
    public ArrayList<SegPDFView> pageViews;
}
