package app.ink;

import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;

/**
 * The pages of an image (page-mode) book: one CanvasState per page, the image path of each page
 * and the book they belong to.
 */
public class PagesModel {
    public boolean isWifi = false;
    public String contentPath;
    public ArrayList<CanvasState> pages = new ArrayList<CanvasState>();
    public ArrayList<String> picturePaths = new ArrayList<String>();
    /** Page image names in reading order, as last handed to the thumbnail screens. */
    public ArrayList<String> thumbPaths = new ArrayList<String>();
    public ElementDetail book;
    public int pageCount = 0;
    /** Page number of the first page held, for models that hold only part of a book. */
    public int firstPageIndex = 0;
    /** Set once the reading progress of this model has been saved. */
    public boolean saved = false;
    public float scale = 1.0f;

    public ElementDetail getBookModel() {
        return book;
    }

    /** Page index saved when the table of contents opens (ClickDispatcher). */
    public int savedPageIndex = 0;
}
