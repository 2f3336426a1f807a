/*
 * How much of a book's content exists locally: none, some, or all.
 */
package app.download2

enum class DownloadCompleteness {
    NEVER,
    PARTIAL,
    COMPLETE
}
