/*
 * Holds one segment download of a book, with its URL and position, a file type that is "pdf"
 * unless set, the book detail and its page segments; every field except the URL has a setter.
 */
package app.download2;

import com.caldenor.network.beans.sub.ElementDetail;

import com.caldenor.segpdf.PdfSegment;

import java.util.ArrayList;

public class SegmentDownloadTask {
    public String fileType;
    public ElementDetail detail = null;
    public int index = 0;
    /**
     * Stays null until setPages, which stores the caller's list itself rather than a copy.
     */
    public ArrayList<PdfSegment> pages = null;
    public String url;

    public SegmentDownloadTask(String url, int index) {
        this.fileType = "pdf";
        this.url = url;
        this.index = index;
    }

    public ElementDetail getDetail() {
        return this.detail;
    }

    /**
     * Call setDetail first: detail starts null, so an earlier call throws a NullPointerException.
     */
    public String getDocumentId() {
        return this.detail.getDocumentId();
    }

    public String getFileType() {
        return this.fileType;
    }

    public int getIndex() {
        return this.index;
    }

    public ArrayList<PdfSegment> getPages() {
        return this.pages;
    }

    public String getUrl() {
        return this.url;
    }

    public void setDetail(ElementDetail elementDetail) {
        this.detail = elementDetail;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPages(ArrayList<PdfSegment> arrayList) {
        this.pages = arrayList;
    }
}
