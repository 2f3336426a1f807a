package app.download2

/**
 * Combined download state: the queue, download or pause phase, paired with whether the book can be
 * opened yet.
 */
enum class DownloadStatus {
    NOT_DOWNLOAD_NEVER_START,
    NOT_DOWNLOAD_PARTIAL_CAN_OPEN,
    WAITING_QUEUE_NEVER_START,
    WAITING_QUEUE_PARTIAL_CAN_OPEN,
    DOWNLOAD_QUEUE_PARTIAL_CAN_OPEN,
    DOWNLOAD_QUEUE_PARTIAL_CANT_OPEN,
    PAUSE_CANT_OPEN,
    PAUSE_CAN_OPEN,
    DOWNLOAD_COMPLETE,
}
