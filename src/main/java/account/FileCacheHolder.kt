/*
 * An LRU cache of files measured in kilobytes, capped at an eighth of the heap limit. A 256 MB
 * limit gives 262144 KB and a 32768 KB cap.
 */
package account

import androidx.collection.LruCache
import java.io.File

class FileCacheHolder {

    internal class FileSizeCache(maxSize: Int) : LruCache<String, File>(maxSize) {

        protected override fun sizeOf(key: String, value: File): Int {
            // Files under 1 KB weigh 0 and do not count toward the cap.
            return (value.length() / 1024).toInt()
        }


    }

    init {

        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()

        // Use 1/8th of the available memory for this memory cache.
        val cacheSize = maxMemory / 8
        FileSizeCache(cacheSize)


    }
}
