package com.caldenor.segpdf;

import java.io.Serializable;

/**
 * One split of a segmented book: its page range (1-based, inclusive), the file it is stored in and
 * the URL it is downloaded from. The split lists are passed to SegPDFActivity in an Intent.
 */
public class PdfSegment implements Serializable {

    /** Kind of file a split holds. */
    public enum SplitType {
        PDF,
        JPEG_300,
        THUMB
    }

    public SplitType splitType = SplitType.PDF;
    public int index;
    public int startPage;
    public int endPage;
    public String path;
    public String url;
    public String downloadFileName;

    // Split counts as BookDownloadTask names them: number of splits, pages of the book, pages
    // per split.
    public int totalSplits;
    public int totalPages;
    public int splitCount;

    // The same three counts as BookDownloadManager names them.
    public int count;
    public int total;
    public int pageSize;

    /** Set by PdfDownloadTask once the split's download has started. */
    public boolean isLoading;
}
