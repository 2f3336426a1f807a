/*
 * Holds the descriptive and storage data for one book, such as id, title, author, cover, file
 * path, URL, hash and page count, along with a BookMeta page source.
 */
package app.download;

import meta.BookMeta;

public class BookInfo {

    public final String bookId;
    public final String title;
    public final String author;
    public final String coverUrl;
    public final BookMeta pageSource;
    public final String filePath;
    public final String url;
    public final String hash;
    public final int pageCount;

    /**
     * Each argument is copied into the field of the same name without checks, so null values are
     * stored as given.
     */
    public BookInfo(String bookId, String title, String author, String coverUrl,
                    BookMeta pageSource, String filePath, String url, String hash, int pageCount) {
        this.bookId = bookId;
        this.title = title;
        this.author = author;
        this.coverUrl = coverUrl;
        this.pageSource = pageSource;
        this.filePath = filePath;
        this.url = url;
        this.hash = hash;
        this.pageCount = pageCount;
    }

}
