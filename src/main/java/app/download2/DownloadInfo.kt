/*
 * Works out a book's download status by combining its state in BookDownloadManager (queued,
 * downloading or paused) with how much of its content is on disk. The on-disk check uses the
 * element detail from DatabaseHolder. An existing cover or EPUB file counts as complete; otherwise
 * the picture files are counted against the page total. Status, queue position and file type are
 * computed only in the constructor.
 */
package app.download2

import app.bookshelf.folder.DatabaseHolder
import app.cover.FileUtils
import app.config.AppPaths
import app.util.BugReportLogger
import app.util.AppUtilsKt.getDownloadType
import com.caldenor.network.beans.sub.ElementDetail
import java.io.File

class DownloadInfo(documentIdToCheck: String) {
    val documentId: String = documentIdToCheck
    var status: DownloadStatus =
        DownloadStatus.NOT_DOWNLOAD_NEVER_START
    var queuePosition: Int = 0
    var fileInfo: DownloadFileType = DownloadFileType.NEVER_DOWNLOAD
    /**
     * Returns NEVER for a missing detail, a missing picture folder, a null folder listing, a
     * non-numeric totalPage, or no images. Pictures are counted by distinct lower-cased paths
     * containing .jpg or .png. For example, totalPage 10 with 7 images gives PARTIAL, and with 10
     * images gives COMPLETE.
     */
    private fun partialCompleteness(detail: ElementDetail?): DownloadCompleteness {
        if (detail == null) return DownloadCompleteness.NEVER

        val path = AppPaths.epubDir + detail.productId
        // With no cover image name, the product file path itself is checked instead.
        val coverImagePath = if (detail.coverImageName != null && detail.coverImageName != "") {
            AppPaths.epubDir + detail.coverImageName
        } else {
            path
        }
        if (FileUtils.exists(coverImagePath)) {
            BugReportLogger.logWarning("DownloadStatusPartialCheck", "EPub file, complete")
            return DownloadCompleteness.COMPLETE
        }
        val documentPicRoot =
            File(AppPaths.pictureDir + detail.documentId + "_pic")
        val picFiles = documentPicRoot.listFiles()
        if (!documentPicRoot.isDirectory) return DownloadCompleteness.NEVER
        if (picFiles == null) return DownloadCompleteness.NEVER
        val picFileList = ArrayList<String>()
        val totalPage: Int
        try {
            totalPage = Integer.parseInt(detail.totalPage)
        } catch (_: NumberFormatException) {
            return DownloadCompleteness.NEVER
        }
        for (file in picFiles) {
            if (file.absolutePath.lowercase()
                    .contains(".jpg") || file.absolutePath
                    .lowercase().contains(".png")
            ) {
                if (!picFileList.contains(file.absolutePath.lowercase())) picFileList.add(file.absolutePath.lowercase())
            }
        }
        if (picFileList.size == 0) return DownloadCompleteness.NEVER
        return if (picFileList.size == totalPage) DownloadCompleteness.COMPLETE else DownloadCompleteness.PARTIAL
    }

    init {
        status = DownloadStatus.NOT_DOWNLOAD_NEVER_START
        fileInfo = DownloadFileType.NEVER_DOWNLOAD

        val isQueued = BookDownloadManager.getInstance().isQueued(documentId)
        val isDownloading = BookDownloadManager.getInstance().isDownloading(documentId)
        val manager = BookDownloadManager.getInstance()
        val tasks = manager.taskMap
        // a task is paused when its entry is in the paused collection
        val isStopped = if (tasks == null) false else manager.pendingTasks.contains(tasks[documentId])
        // detail may be null. partialCompleteness then reports NEVER, and the null is still passed
        // on to getDownloadType.
        val detail = DatabaseHolder.getElementDetail(documentId)

        val completeness = partialCompleteness(detail)

        status = DownloadStatus.NOT_DOWNLOAD_NEVER_START
        // Full content on disk wins over any manager state. Otherwise, if the book is tracked by
        // the manager or partly present, the branches below give precedence to queued, then
        // downloading, then paused. NOT_DOWNLOAD_NEVER_START remains only when nothing is tracked
        // and nothing is on disk.
        if (completeness == DownloadCompleteness.COMPLETE) {
            status = DownloadStatus.DOWNLOAD_COMPLETE
        } else if (isQueued || isDownloading || isStopped || completeness != DownloadCompleteness.NEVER) {
            if (!isQueued && !isDownloading && !isStopped && completeness == DownloadCompleteness.PARTIAL) {
                status = DownloadStatus.NOT_DOWNLOAD_PARTIAL_CAN_OPEN
            } else if (isQueued && completeness == DownloadCompleteness.NEVER) {
                status = DownloadStatus.WAITING_QUEUE_NEVER_START
            } else if (isQueued && completeness == DownloadCompleteness.PARTIAL) {
                status = DownloadStatus.WAITING_QUEUE_PARTIAL_CAN_OPEN
            } else if (isDownloading && completeness == DownloadCompleteness.NEVER) {
                status = DownloadStatus.DOWNLOAD_QUEUE_PARTIAL_CANT_OPEN
            } else if (isDownloading && completeness == DownloadCompleteness.PARTIAL) {
                status = DownloadStatus.DOWNLOAD_QUEUE_PARTIAL_CAN_OPEN
            } else if (isStopped && completeness == DownloadCompleteness.NEVER) {
                status = DownloadStatus.PAUSE_CANT_OPEN
            } else if (isStopped && completeness == DownloadCompleteness.PARTIAL) {
                status = DownloadStatus.PAUSE_CAN_OPEN
            }
        }
        queuePosition = BookDownloadManager.getInstance().getProgress(documentId)
        fileInfo = getDownloadType(detail)
    }
}
