package app.epub;

/**
 * Told by the epub webview when the pages of the previewed chapter have been counted.
 */
public interface PreviewListener {
    /**
     * @param pageCount  the counted pages
     * @param targetPage the page to show, or null when none is asked for
     */
    void onPageCountReady(int pageCount, Integer targetPage);
}
