package app.galmelix;

import com.caldenor.epubreader.book.NAEpubbook;
import app.model.ItemRecordList;

/**
 * What the preview reader shows: the book, its table of contents, the reading progress in the current
 * chapter (page index / chapter page count, 0..1) and the page index.
 */
public class PreviewState {
    public NAEpubbook book;
    public ItemRecordList toc;
    public double progress;
    public int pageIndex;

    public PreviewState() {
    }

    public PreviewState(NAEpubbook book, ItemRecordList toc, double progress, int pageIndex) {
        this.book = book;
        this.toc = toc;
        this.progress = progress;
        this.pageIndex = pageIndex;
    }
}
