package cache

import com.caldenor.tools.FileCodec

/**
 * Decodes an encoded page file before it is read and encodes it again afterwards (FileCodec's
 * file codec, for the reader's page cache).
 */
open class CacheManager {
    open fun decodeFile(path: String, isEncryption: Boolean): Boolean? = FileCodec.decodeFile(path, isEncryption)

    open fun encodeFile(path: String, encodeLevel: FileCodec.EncodeLevel): Boolean? = FileCodec.encodeFile(path, encodeLevel)
}
