/*
 * Enumerates download file kinds: PDF, EPUB, PICTURE and NEVER_DOWNLOAD.
 */
package app.download2;

public enum DownloadFileType {
    PDF,
    EPUB,
    PICTURE,
    NEVER_DOWNLOAD
}
