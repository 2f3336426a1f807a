package app.reader.bookmark

import java.io.Serializable

/** Where the reader opens a book: chapter index and page within that chapter, both from 0. */
class ReadingProgress : Serializable {
    @JvmField var chapter: Int = 0
    @JvmField var page: Int = 0
}
