/*
 * Returns decrypted UTF-8 text for a digestId, caching each success in memory. It tries the cache,
 * then decrypts the file at filePath if one exists, and otherwise downloads url to filePath and
 * decrypts that. On a non-200 response or any exception, the local file is deleted and the event
 * logged. null is then returned and nothing is cached, so the next call retries.
 */
package app.bookcase

import com.caldenor.tools.BookFileUtil
import app.cover.FileDeleter
import app.cover.FileUtils
import app.logging.ErrorLogger
import app.util.BugReportLogger
import app.util.DeviceInfo
import java.io.File

object EncryptedContentLoader {
    /**
     * Keyed by digestId alone, so a hit returns the cached text whatever filePath, pwdKey or url
     * are passed. Entries are never removed.
     */
    @JvmField
    var contentCache = HashMap<String, String>()

    @JvmStatic
    fun loadDecryptedContent(filePath: String, digestId: String, pwdKey: String, url: String): String? {
        if (contentCache[digestId] != null) {
            return contentCache[digestId]
        }
        var decodeContent: String? = null
        val simpleDateFormat = BookFileUtil.dataformat
        try {
            if (File(filePath).exists()) {
                val forumConfig = BookFileUtil.decryptBytes(filePath, digestId, pwdKey)
                decodeContent = String(forumConfig, Charsets.UTF_8)
            }

            // A download happens only when no local file existed. If decrypting an existing file
            // throws, control goes to the catch block and this call does not download.
            if (decodeContent == null) {
                val resCode = BookFileUtil.downloadToFile(url, filePath)
                // Any status other than 200 deletes whatever was written to filePath.
                if (resCode == 200) {
                    val forumConfig = BookFileUtil.decryptBytes(filePath, digestId, pwdKey)
                    decodeContent = String(forumConfig, Charsets.UTF_8)
                } else {
                    if (File(filePath).exists()) {
                        File(filePath).delete()
                    }
                    DeviceInfo.appContext?.let { context ->
                        BugReportLogger.logToFileAsync(
                            context,
                            "user",
                            "downloadFileFromServer not 200 $resCode"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // The file is deleted so the next call downloads it again instead of decrypting the
            // same file.
            if (FileUtils.exists(filePath)) {
                FileDeleter.delete(filePath)
            }

            DeviceInfo.appContext?.let { context ->
                BugReportLogger.logToFileAsync(
                    context,
                    "user",
                    "downloadFileFromServer exception $e"
                )
                ErrorLogger.logMessage("catch exception!! getXMLDecryptedContentString")
                ErrorLogger.logException(DeviceInfo.appContext, e)
            }
        }

        // Cache the decoded content if available
        if (decodeContent != null) {
            contentCache[digestId] = decodeContent
        }
        return decodeContent
    }

}
