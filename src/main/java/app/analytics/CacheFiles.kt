/*
 * Maps a call UUID to a folder under cacheRoot, and a file name to a URL-encoded file inside that
 * folder; both lookups return null while cacheRoot is unset.
 */
package app.analytics

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID

object CacheFiles {
    @JvmField
    var cacheRoot: File? = null

    @JvmStatic
    fun resolveCallFile(callId: UUID, fileName: String?, create: Boolean): File? {
        val callDir = getCallDir(callId, create)
        return try {
            // URL-encoding turns a name like "a/b" into "a%2Fb", so it stays a single path segment
            // inside the call folder.
            callDir?.let { File(it, URLEncoder.encode(fileName, "UTF-8")) }
        } catch (e: UnsupportedEncodingException) {
            null
        }
    }

    @JvmStatic
    fun getCallDir(callId: UUID, create: Boolean): File? {
        val root = cacheRoot ?: return null
        val callDir = File(root, callId.toString())
        if (create && !callDir.exists()) {
            callDir.mkdirs()
        }
        return callDir
    }
}
