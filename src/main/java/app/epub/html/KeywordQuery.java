package app.epub.html;

/**
 * A search keyword to locate in the chapter. Wrapping it keeps it apart from a plain String, which
 * the page-count task takes as an anchor to scroll to.
 */
public class KeywordQuery {
    public final String keyword;

    public KeywordQuery(String keyword) {
        this.keyword = keyword;
    }
}
