package app.download2;

/**
 * Owner of a BookDownloadTask that is told when a book leaves the download queue. The one
 * implementation is BookDownloadManager, to which callers cast it.
 */
public interface DownloadCallback {
}
