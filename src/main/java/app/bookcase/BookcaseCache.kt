/*
 * Keeps the bookcase list in three places: the in-memory bookList, a Java-serialized file in
 * app-private storage, and database tables reached through DatabaseHolder. The edit methods
 * (addBook, removeByElementId, removeByProductId, updateBook) each follow the same order: change
 * bookList, then read, edit and rewrite the whole file, then change the tables. getAllBooks fills
 * bookList lazily. It tries the file first unless forceOnline is set, and falls back to
 * ContentSyncManager's database load. File reads and writes are @Synchronized on this object.
 */
package app.bookcase

import android.content.Context
import com.caldenor.network.beans.sub.ElementDetail
import app.config.FeatureFlags
import app.bookshelf.folder.DatabaseHolder
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import app.logging.ErrorLogger
import app.account.ContentSyncManager
import app.util.BugReportLogger
import app.util.AppUtilsKt as MyCalendar

/**
 * Cache khu vực "BookCase":
 * Giữ book list đọc/ghi file, đồng bộ SQL, và các thao tác update/remove.
 */
object BookcaseCache {

    /**
     * Shared in-memory list. getAllBooks hands out this same object when it is non-empty, so
     * callers see later edits made through this cache.
     */
    @JvmField
    val bookList: ArrayList<ElementDetail> = ArrayList()
    /**
     * Name passed to openFileInput/openFileOutput, so the file lives in the app's private files
     * directory and holds one serialized ArrayList.
     */
    @JvmField
    val cacheFileName = "bookcasebookscache_file"
    /** The cache itself, as Java callers name it (BookcaseCache.instance). */
    @JvmField
    val instance: BookcaseCache = this

    /**
     * Adds the book to memory and to the front of the file. In table 2 it inserts a row, or
     * replaces an existing row when its time check passes. In table 7 it only updates a row that
     * already matches.
     */
    fun addBook(context: Context, book: ElementDetail) {
        // The book goes in at the first non-folder position, so folders stay ahead of it. For
        // example, [folder, folder, bookA] gives index 2, and the book lands before bookA. If
        // bookList is empty or holds only folders, the loop ends without a break and nothing is
        // added to memory. The break right after add also stops iteration at once, so the changed
        // list is never iterated further.
        if (bookList.isNotEmpty()) {
            var index = 0
            for (element in bookList) {
                if (element.isFolder) {
                    index++
                } else {
                    bookList.add(index, book)
                    break
                }
            }
        }

        // file cache
        val fileBookList = readBookListFromFile(context)
        // A null result (missing or unreadable file) or an empty list starts a fresh one-element
        // file. Otherwise the book is prepended at index 0, with no folder ordering and no check
        // for an existing copy.
        if (fileBookList.isNullOrEmpty()) {
            val bookListTmp = ArrayList<ElementDetail>()
            bookListTmp.add(book)
            writeBookListToFile(context, bookListTmp)
        } else {
            fileBookList.add(0, book)
            writeBookListToFile(context, fileBookList)
        }

        BugReportLogger.logWarning("", "checkBookData elementData.getDocumentId() = " + book.documentId)

        // Types "6" and "7" are looked up by productID, and all other types by bookId
        // (documentId). The same test picks whereArgs below, so the condition and its argument
        // always agree.
        val whereCondition = if (book.type.equals("6") || book.type.equals("7"))
            "productID=?"
        else
            "bookId=?"

        val whereArgs = if (book.type.equals("6") || book.type.equals("7"))
            arrayOf(book.productId)
        else
            arrayOf(book.documentId)

        // Without a loan, the three loan columns get empty strings, so contentValues always has 30
        // entries.
        val loanId: String
        val loanDate: String
        val dueDate: String
        if (book.loan != null) {
            loanId = book.loan.id
            loanDate = book.loan.loanDate
            dueDate = book.loan.dueDate
        } else {
            loanId = ""
            loanDate = ""
            dueDate = ""
        }

        // Pairs with columnsOut by position. modified fills both infoMTime and mTime, pageNumber
        // fills appReadingProgress and pageNum, categoryId goes to catalog, coverImageUrl to flag,
        // fileType to isPDF and title to name. Reordering either array shifts every later column.
        val contentValues = arrayOf(
            book.pageNumber,
            book.author,
            book.documentId,
            book.categoryId,
            book.coverImageUrl,
            book.modified,
            book.fileType,
            book.modified,
            book.title,
            book.pageNumber,
            book.productId,
            book.totalPage,
            book.type,
            book.fileVersion,
            book.elementId,
            book.position,
            book.direction,
            book.channelId,
            book.charge,
            loanId,
            loanDate,
            dueDate,
            book.decodeDocId,
            book.publicationId,
            book.porn,
            book.publisher,
            book.largeCoverImageUrl,
            book.publisherId,
            book.playTime,
            book.mediaId
        )

        // Only id and infoMTime are read back. The same projection is used for both tables.
        val columns = arrayOf("id", "infoMTime")
        val columnsOut = arrayOf(
            "appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF", "mTime",
            "name", "pageNum", "productID", "totalPages", "type", "webFileVersion", "elementID", "position",
            "direction", "channelID", "charge", "loanId", "loanDate", "dueDate", "decodeDocId", "publicationId",
            "porn", "publisher", "largeCoverImageUrl", "publisherId", "playTime", "mediaId"
        )

        var bookIndexId = ""
        var bookModifyTime = ""
        val cur = DatabaseHolder.helper.queryRows(
            DatabaseHolder.tables[2],
            columns,
            whereCondition, whereArgs, null, null, null
        )
        // If several rows match, the loop keeps the id and time of the last one. A null cursor
        // throws at the !! operator.
        while (cur!!.moveToNext()) {
            bookIndexId = cur.getString(0)
            bookModifyTime = cur.getString(1)
            BugReportLogger.logWarning("", "checkBook id = " + cur.getString(0))
            BugReportLogger.logWarning("", "checkBook modify time = " + cur.getString(1))
        }

        BugReportLogger.logWarning("", "checkBookData bookIndexId = " + bookIndexId)
        // An empty id means no row matched, so a full new row is inserted.
        if (bookIndexId == "") {
            // new
            BugReportLogger.logWarning(
                "",
                "insert result = " + DatabaseHolder.helper.insertRow(
                    DatabaseHolder.tables[2],
                    columnsOut,
                    contentValues
                )
            )
        } else {
            // old
            BugReportLogger.logWarning("", "book ModifyTime = $bookModifyTime")
            BugReportLogger.logWarning("", "server ModifyTime = " + book.modified)
            MyCalendar.isDateAfter(bookModifyTime, book.modified)
            BugReportLogger.logDebug("", "")
            // The row is replaced only when MyCalendar.isDateAfter(stored time, book.modified) is
            // true. The replacement deletes by id and then inserts contentValues, and otherwise
            // the stored row stays as it is.
            if (MyCalendar.isDateAfter(bookModifyTime, book.modified)) {
                // server mTime mới hơn
                DatabaseHolder.helper.deleteRows(
                    DatabaseHolder.tables[2],
                    "id=?",
                    arrayOf(bookIndexId)
                )
                DatabaseHolder.helper.insertRow(
                    DatabaseHolder.tables[2],
                    columnsOut,
                    contentValues
                )
            }
        }

        // Table 7 is never inserted into here. It is touched only when a row already matches the
        // same condition.
        val cur2 = DatabaseHolder.helper.queryRows(
            DatabaseHolder.tables[7],
            columns,
            whereCondition, whereArgs, null, null, null
        )
        var bookIndexId2 = ""
        while (cur2!!.moveToNext()) {
            bookIndexId2 = cur2.getString(0)
            cur2.getString(1)
        }
        if (bookIndexId2 != "") {
            // These 22 names are the first 22 entries of columnsOut, lining up with the first 22
            // values of contentValues, from pageNumber through dueDate.
            val columnsOut2 = arrayOf(
                "appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF", "mTime", "name",
                "pageNum", "productID", "totalPages", "type", "webFileVersion", "elementID", "position",
                "direction", "channelID", "charge", "loanId", "loanDate", "dueDate"
            )
            val whereArgs3 = arrayOf(bookIndexId2)
            DatabaseHolder.helper.updateRows(
                DatabaseHolder.tables[7],
                columnsOut2,
                contentValues,
                "id=?",
                whereArgs3
            )
        }

        // Both cursors stay open until all table work is done.
        cur2.close()
        cur.close()
    }

    /**
     * Clears memory only; the file and tables are untouched, so the next getAllBooks reloads
     * bookList from the file.
     */
    fun clearBookList() {
        if (bookList.isEmpty()) return
        bookList.clear()
    }

    /**
     * Every entry with this elementId is dropped from memory and from the file, not just the first
     * one, and then DatabaseHolder.deleteByElementId runs. A null or empty file is left as it is.
     */
    fun removeByElementId(context: Context, elementId: String) {
        val tmpBookList = ArrayList<ElementDetail>()
        if (bookList.isNotEmpty()) {
            for (ele in bookList) {
                // Matches are filtered into a temporary list and the contents swapped back, so
                // nothing is removed while iterating. bookList also keeps its identity for callers
                // that hold it.
                if (ele.elementId != elementId) tmpBookList.add(ele)
            }
            bookList.clear()
            bookList.addAll(tmpBookList)
        }

        val fileBookList = readBookListFromFile(context)
        if (!fileBookList.isNullOrEmpty()) {
            val newBookList = ArrayList<ElementDetail>()
            for (ele in fileBookList) {
                if (ele.elementId != elementId) newBookList.add(ele)
            }
            writeBookListToFile(context, newBookList)
        }

        DatabaseHolder.deleteByElementId(elementId)
    }

    /**
     * Same flow as removeByElementId, keyed on productId. The rows are deleted from tables 2 and 7
     * directly.
     */
    fun removeByProductId(context: Context, productId: String) {
        val tmpBookList = ArrayList<ElementDetail>()
        if (bookList.isNotEmpty()) {
            for (ele in bookList) {
                if (ele.productId != productId) tmpBookList.add(ele)
            }
            bookList.clear()
            bookList.addAll(tmpBookList)
        }

        val fileBookList = readBookListFromFile(context)
        if (!fileBookList.isNullOrEmpty()) {
            val newBookList = ArrayList<ElementDetail>()
            for (ele in fileBookList) {
                if (ele.productId != productId) newBookList.add(ele)
            }
            writeBookListToFile(context, newBookList)
        }

        val whereCondition = "productID=?"
        val selectionArgs = arrayOf(productId)

        DatabaseHolder.helper.deleteRows(
            DatabaseHolder.tables[2],
            whereCondition,
            selectionArgs
        )

        DatabaseHolder.helper.deleteRows(
            DatabaseHolder.tables[7],
            whereCondition,
            selectionArgs
        )
    }

    /**
     * Tách list: trả về Pair (listNormal, listPackage)
     */
    fun partitionContentList(allContentListList: ArrayList<ElementDetail>): Pair<ArrayList<ElementDetail>, ArrayList<ElementDetail>> {
        val listPackage = ArrayList<ElementDetail>()
        val listNormal = ArrayList<ElementDetail>()

        // Folders are classified by whether bookcaseFolderBean's title starts with "m_". Other
        // entries are classified by type "6" or "7", and a null type counts as normal. The input
        // list is not changed, but both result lists share its elements.
        for (ele in allContentListList) {
            if (ele.isFolder) {
                val folderTitle = ele.bookcaseFolderBean.bookcaseFolderTitle
                if (folderTitle.startsWith("m_")) {
                    listPackage.add(ele)
                } else {
                    listNormal.add(ele)
                }
            } else {
                if (ele.type != null && (ele.type == "6" || ele.type == "7")) {
                    listPackage.add(ele)
                } else {
                    listNormal.add(ele)
                }
            }
        }

        // With the flag on, every normal entry whose channelId is non-null and not "0" or "1" is
        // removed. Package entries are never filtered.
        if (FeatureFlags.isEnabled()) {
            if (listNormal.isNotEmpty() && FeatureFlags.isEnabled()) {
                if (listNormal.isNotEmpty()) {
                    var i = 0
                    // After removeAt, i-- makes the element that slid into slot i get checked
                    // next. For example, channelIds ["0","5","5","1"] become ["0","1"], since both
                    // "5"s are removed from slot 1 in turn.
                    while (i < listNormal.size) {
                        if (listNormal[i].channelId != "0"
                            && listNormal[i].channelId != "1"
                            && listNormal[i].channelId != null
                        ) {
                            listNormal[i].title
                            listNormal.removeAt(i)
                            i--
                        }
                        i++
                    }
                }
            }
        }

        return Pair(listNormal, listPackage)
    }

    /**
     * Lookup order is memory, then the file (skipped when forceOnline), then
     * ContentSyncManager.loadElementsFromDb(). The first non-empty source is copied into bookList.
     */
    fun getAllBooks(forceOnline: Boolean, context: Context): ArrayList<ElementDetail> {
        if (bookList.isNotEmpty()) return bookList

        if (!forceOnline) {
            try {
                val bookListTmp = readBookListFromFile(context)
                if (!bookListTmp.isNullOrEmpty()) {
                    // setBookList copies into bookList, but the list returned is bookListTmp, a
                    // separate object from bookList.
                    setBookList(bookListTmp)
                    return bookListTmp
                } else {
                    BugReportLogger.logToFileAsync(context, "user", "readAllBookcaseList fileBookList empty")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ErrorLogger.logMessage("catch exception!! readAllBookcaseList")
                ErrorLogger.logException(context, e)
                BugReportLogger.logToFileAsync(context, "user", "readAllBookcaseList fileBookList exception $e")
            }
        }

        // ContentSyncManager is created on first need and stored in its instance field.
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = ContentSyncManager()
        }
        val instance = ContentSyncManager.instance!!
        val ContentList = instance.loadElementsFromDb()
        // When the database is also empty, the still-empty bookList is returned.
        if (ContentList.isNotEmpty()) {
            setBookList(ContentList)
            return ContentList
        } else {
            BugReportLogger.logToFileAsync(context, "user", "getAllContentBySQL empty")
        }

        return bookList
    }

    /**
     * Returns a newly deserialized list on each call, or null when the file is missing or any
     * exception occurs. Callers must write the list back for their edits to reach the file.
     */
    @Synchronized
    fun readBookListFromFile(context: Context): ArrayList<ElementDetail>? {
        var elementDataList: ArrayList<ElementDetail>? = null
        try {
            val file = context.getFileStreamPath(cacheFileName)
            if (file != null && file.exists()) {
                // use closes both streams even if readObject throws.
                context.openFileInput(cacheFileName).use { `is` ->
                    ObjectInputStream(`is`).use { oi ->
                        elementDataList = oi.readObject() as ArrayList<ElementDetail>
                    }
                }
            } else {
                BugReportLogger.logToFileAsync(context, "user", "fileExists false from readObjectStringToBookListFromInternalFile")
            }
        } catch (e: Exception) {
            BugReportLogger.logToFileAsync(context, "user", "readObjectStringToBookListFromInternalFile exception$e")
            e.printStackTrace()
            ErrorLogger.logMessage("catch exception!! readObjectStringToBookListFromInternalFile")
            ErrorLogger.logException(context, e)
        }
        return elementDataList
    }

    /**
     * The old file is deleted before writing. Exceptions are only printed, so if the write throws,
     * the next read finds no file and returns null.
     */
    @Synchronized
    fun writeBookListToFile(context: Context, bookcaseList: ArrayList<ElementDetail>) {
        try {
            context.deleteFile(cacheFileName)
            var fos: FileOutputStream? = null
            var oos: ObjectOutputStream? = null
            fos = context.openFileOutput(cacheFileName, Context.MODE_PRIVATE)
            oos = ObjectOutputStream(fos)
            oos.writeObject(bookcaseList)
            oos.close()
            fos.close()
            BugReportLogger.logVerbose("testBooksCache", "saveJsonStringToInternalFile finish!!" + bookcaseList.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun replaceAllBooks(context: Context, bookList: ArrayList<ElementDetail>) {
        // this.bookList is the cache, and the bare name is the parameter. Memory, the file and
        // ContentSyncManager.syncElements all receive the same list in that order.
        if (this.bookList.isNotEmpty()) this.bookList.clear()
        this.bookList.addAll(bookList)
        writeBookListToFile(context, bookList)

        // Also sync to the database
        if (ContentSyncManager.instance == null) {
            ContentSyncManager.instance = ContentSyncManager()
        }
        val contentSyncManager = ContentSyncManager.instance!!
        contentSyncManager.syncElements(bookList)
    }

    /**
     * Changes memory only; the file and tables keep their contents.
     */
    @Synchronized
    fun setBookList(bookList: ArrayList<ElementDetail>) {
        if (this.bookList.isNotEmpty()) this.bookList.clear()
        this.bookList.addAll(bookList)
    }

    /**
     * In memory, every entry with the same elementId is replaced unconditionally. The file and
     * table 2 are changed only when isDateAfter(stored, new) holds or isUpdate is true. Table 7 is
     * not touched, and no row is inserted when none matches.
     */
    fun updateBook(context: Context, elementData: ElementDetail, isUpdate: Boolean) {
        if (bookList.isNotEmpty()) {
            for (i in 0 until bookList.size) {
                if (bookList[i].elementId == elementData.elementId) bookList[i] = elementData
            }
        }

        val fileBookList = readBookListFromFile(context)
        if (!fileBookList.isNullOrEmpty()) {
            var isReplace = false
            // Only the first matching entry is removed, and the break right after remove keeps the
            // loop from touching the iterator again.
            for (data in fileBookList) {
                if (data.elementId == elementData.elementId) {
                    if (MyCalendar.isDateAfter(data.modified, elementData.modified) || isUpdate) {
                        fileBookList.remove(data)
                        isReplace = true
                        break
                    }
                }
            }
            // The new entry goes to the front unless the front already has this elementId. For
            // example, [A,B,C] with B updated becomes [A,C] and then [B,A,C].
            if (isReplace) {
                if (fileBookList.isEmpty()) {
                    fileBookList.add(0, elementData)
                } else {
                    if (fileBookList[0].elementId != elementData.elementId) {
                        fileBookList.add(0, elementData)
                    }
                }
            }
            // The file is rewritten even when nothing was replaced.
            writeBookListToFile(context, fileBookList)
        }

        // The row is matched by bookId (documentId) only, whatever the type, unlike the productID
        // lookup addBook uses for types "6" and "7".
        val whereArgs = arrayOf(elementData.documentId)

        val loanId: String
        val loanDate: String
        val dueDate: String
        if (elementData.loan != null) {
            loanId = elementData.loan.id
            loanDate = elementData.loan.loanDate
            dueDate = elementData.loan.dueDate
        } else {
            loanId = ""
            loanDate = ""
            dueDate = ""
        }

        val contentValues = arrayOf(
            elementData.pageNumber,
            elementData.author,
            elementData.documentId,
            elementData.categoryId,
            elementData.coverImageUrl,
            elementData.modified,
            elementData.fileType,
            elementData.modified,
            elementData.title,
            elementData.pageNumber,
            elementData.productId,
            elementData.totalPage,
            elementData.type,
            elementData.fileVersion,
            elementData.elementId,
            elementData.position,
            elementData.direction,
            elementData.channelId,
            elementData.charge,
            loanId,
            loanDate,
            dueDate,
            elementData.decodeDocId,
            elementData.publicationId,
            elementData.porn,
            elementData.publisher,
            elementData.largeCoverImageUrl,
            elementData.publisherId,
            elementData.playTime,
            elementData.mediaId
        )

        val columns = arrayOf("id", "infoMTime")
        val columnsOut = arrayOf(
            "appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF", "mTime",
            "name", "pageNum", "productID", "totalPages", "type", "webFileVersion", "elementID", "position",
            "direction", "channelID", "charge", "loanId", "loanDate", "dueDate", "decodeDocId", "publicationId",
            "porn", "publisher", "largeCoverImageUrl", "publisherId", "playTime", "mediaId"
        )

        var bookIndexId = ""
        var bookModifyTime = ""
        val cur = DatabaseHolder.helper.queryRows(
            DatabaseHolder.tables[2],
            columns,
            "bookId=?", whereArgs, null, null, null
        )
        while (cur!!.moveToNext()) {
            bookIndexId = cur.getString(0)
            bookModifyTime = cur.getString(1)
            BugReportLogger.logWarning("", "checkBook id = " + cur.getString(0))
            BugReportLogger.logWarning("", "checkBook modify time = " + cur.getString(1))
        }
        cur.close()

        BugReportLogger.logWarning("", "checkBookData bookIndexId = " + bookIndexId)
        // With no matching row, nothing is inserted.
        if (bookIndexId != "") {
            BugReportLogger.logWarning("", "book ModifyTime = $bookModifyTime")
            BugReportLogger.logWarning("", "server ModifyTime = " + elementData.modified)
            MyCalendar.isDateAfter(bookModifyTime, elementData.modified)
            BugReportLogger.logDebug("", "")
            // isUpdate forces the delete-and-insert even when the time check fails.
            if (MyCalendar.isDateAfter(bookModifyTime, elementData.modified) || isUpdate) {
                // server mTime mới hơn
                DatabaseHolder.helper.deleteRows(
                    DatabaseHolder.tables[2],
                    "id=?",
                    arrayOf(bookIndexId)
                )
                DatabaseHolder.helper.insertRow(
                    DatabaseHolder.tables[2],
                    columnsOut,
                    contentValues
                )
            }
        }
    }

}
