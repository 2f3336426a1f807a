/*
 * Syncs the user's bookcase with the server and keeps a local copy in the database. syncAll
 * fetches three book lists in parallel, merges them with splitElements into books keyed by
 * elementId and type "6"/"7" items keyed by mediaId, sorts both and fetches the folder list. On
 * success it hands the merged list to a ContentSyncTask on the single-thread executor.
 * loadElementsFromDb, saveAllElements and syncElements read and rewrite the elements table, and
 * saveFolders rewrites the folders table. Progress goes to a Handler as messages with what 3, and
 * the companion flags syncing and syncSucceeded carry the sync state between calls.
 */
package app.account

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.SparseBooleanArray
import app.api.FolderApi
import app.bookcase.BookcaseCache
import app.bookmark.CommonUtils
import app.bookshelf.folder.BookcaseFolderStore
import app.bookshelf.folder.DatabaseHolder
import app.content.BookcaseTasks
import app.task2.MessageHelper
import app.task2.ReaderHelper
import app.util.BugReportLogger
import app.util.NetworkChecker
import com.caldenor.beans.CommonBean
import com.caldenor.network.NetworkClient
import com.caldenor.network.Result
import com.caldenor.network.beans.BookcaseListBean
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.network.beans.sub.FolderListBean
import com.caldenor.network.beans.sub.LoanDetail
import com.caldenor.tools.BookFileUtil
import java.sql.SQLException
import java.util.ArrayList
import java.util.HashMap
import java.util.Hashtable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask
import java.util.concurrent.atomic.AtomicBoolean

class ContentSyncManager {

    /**
     * Recreated at the start of each syncAll and used to run ContentSyncTask; cancelSync
     * interrupts it with shutdownNow.
     */
    var executor: ExecutorService? = null
    /**
     * Runs refreshTask; startRefresh replaces it and shutdownRefreshExecutor stops it.
     */
    var refreshExecutor: ExecutorService? = null
    @JvmField var busy = false
    /**
     * Set by syncAll and read by syncElements, which has no handler parameter of its own; cleared
     * when syncAll finishes without submitting a task.
     */
    var progressHandler: Handler? = null
    /**
     * Reset to false by both syncAll and cancelSync.
     */
    @JvmField var stopped = false

    init {
        ArrayList<ElementDetail>()
    }

    /**
     * Lets only one saveFolders run at a time; a second caller that finds it true returns at once
     * without saving anything.
     */
    val syncRunning = AtomicBoolean(false)

    // Reloads the folder list through the shared instance
    val refreshTask: Runnable = Runnable { instance?.fetchFolders() }

    val cacheHelper = ReaderHelper()

    /**
     * Types "6" and "7" go to dst2 keyed by mediaId, with publicationId and documentId overwritten
     * by productId; all other types go to dst1 keyed by elementId. An existing key is never
     * replaced, so the first entry for a key wins: two books with elementId "A" leave only the
     * first in dst1.
     */
    fun splitElements(
        all: ArrayList<ElementDetail>,
        dst1: HashMap<String, ElementDetail>,
        dst2: HashMap<String, ElementDetail>
    ) {
        for (element in all) {
            if (element.type == "6" || element.type == "7") {
                element.publicationId = element.productId
                element.documentId = element.productId
                if (!dst2.containsKey(element.mediaId)) {
                    dst2[element.mediaId] = element
                }
            } else {
                if (!dst1.containsKey(element.elementId)) {
                    dst1[element.elementId] = element
                }
            }
        }
    }

    /**
     * Reads every row of the elements table, newest mTime first with id breaking ties, and returns
     * one ElementDetail per distinct elementId with its reading progress filled in.
     */
    fun loadElementsFromDb(): ArrayList<ElementDetail> {
        val all: ArrayList<ElementDetail>
        // Locks on the DatabaseHolder class so other code that takes the same lock cannot
        // interleave with this read.
        synchronized(DatabaseHolder::class.java) {
            Hashtable<String, String>()
            val columns = arrayOf("appReadingProgress", "author", "bookId", "catalog", "flag", "infoMTime", "isPDF",
                "mTime", "name", "pageNum", "productID", "totalPages", "type", "webFileVersion", "elementID",
                "position", "direction", "channelID", "charge", "loanId", "loanDate", "dueDate", "decodeDocId",
                "publicationId", "porn", "publisher", "largeCoverImageUrl", "publisherId", "localSaveFileVersion",
                "playTime", "mediaId")
            val cursor = DatabaseHolder.table.query(
                DatabaseHolder.tableNames[2], columns, null, null, null, null,
                "mTime desc , id desc ")

            all = ArrayList()
            while (cursor.moveToNext()) {
                val detail = ElementDetail()
                // The cursor indexes are positions in the columns array above: 2 is bookId, 3 is
                // catalog and 4 is flag. Adding or reordering a column shifts every later index.
                detail.documentId = cursor.getString(2)
                detail.categoryId = cursor.getString(3)
                detail.productId = cursor.getString(10)
                detail.title = cursor.getString(8)
                detail.author = cursor.getString(1)
                detail.coverImageUrl = cursor.getString(4)
                detail.direction = cursor.getString(16)
                detail.fileType = cursor.getString(6)
                detail.channelId = cursor.getString(17)
                detail.setFileVersion(cursor.getString(13))
                detail.type = cursor.getString(12)
                detail.elementId = cursor.getString(14)
                detail.setModified(cursor.getString(7))
                detail.pageNumber = cursor.getString(9)
                detail.totalPage = cursor.getString(11)
                detail.position = cursor.getString(15)
                // A null charge is stored as an empty string.
                detail.charge = if (cursor.getString(18) == null) "" else cursor.getString(18)
                try {
                    val loan = cursor.getString(19)
                    // A loan is attached only when the loanId column is non-null; loanDate and
                    // dueDate are read only in that case.
                    if (loan != null) {
                        val detail1 = LoanDetail()
                        detail1.id = cursor.getString(19)
                        detail1.loanDate = cursor.getString(20)
                        detail1.dueDate = cursor.getString(21)
                        detail.loan = detail1
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                try {
                    detail.decodeDocId = cursor.getString(22)
                    detail.publicationId = cursor.getString(23)
                    detail.porn = cursor.getString(24)
                    detail.setPublisher(cursor.getString(25))
                    detail.largeCoverImageUrl = cursor.getString(26)
                    detail.publisherId = cursor.getString(27)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Only a NullPointerException is caught here, and in that case
                // localSaveFileVersion is set to "0".
                try {
                    detail.localSaveFileVersion = cursor.getString(28)
                    detail.playTime = cursor.getString(29)
                    detail.mediaId = cursor.getString(30)
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    detail.localSaveFileVersion = "0"
                }
                // This check is a linear scan of the list built so far, so a newer row shadows any
                // older row with the same elementId. Rows whose elementId is null never match and
                // are all kept.
                var isDup = false
                for (bookInList in all) {
                    if (bookInList.elementId != null && bookInList.elementId == detail.elementId) {
                        isDup = true
                        break
                    }
                }
                if (!isDup) {
                    all.add(detail)
                }
            }

            cursor.close()
        }
        // Runs after the lock is released; updateReadingProgress reads the book files through
        // BookFileUtil and the stored appContext.
        updateReadingProgress(all)
        return all
    }

    /**
     * Returns the folder result only when the request succeeds, after saving its folders. On
     * failure it returns null and leaves the folders table untouched.
     */
    fun fetchFolders(): Result<FolderListBean>? {
        val foldersResult = FolderApi.getInstance().listFolders()
        if (foldersResult.isSuccess) {
            saveFolders(foldersResult.getResultBean())
            return foldersResult
        }
        return null
    }

    /**
     * Replaces the elements table with the given list. Progress starts at 60 and rises by 30 /
     * total per insert, using integer division: 7 elements give a step of 4 and send 64 up to 88,
     * while 40 elements give a step of 0 and every message says 60. maxOf keeps an empty list from
     * dividing by zero.
     */
    @Synchronized
    fun saveAllElements(all: ArrayList<ElementDetail>, handler: Handler?) {
        val total = maxOf(all.size, 1)
        val step = 30 / total
        var progress = 60
        try {
            // The delete runs before the transaction begins, so it is not rolled back with the
            // inserts.
            DatabaseHolder.table.execSql("delete from " + DatabaseHolder.tableNames[2])
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        var db = DatabaseHolder.table.writableDatabase
        // Synchronous writes are off only for the bulk insert and are set back to NORMAL after the
        // transaction ends.
        db.execSQL("PRAGMA synchronous=OFF")
        db.beginTransaction()
        for (element in all) {
            DatabaseHolder.insertElement(element)
            progress += step
            sendProgress(handler, progress)
        }
        db = DatabaseHolder.table.writableDatabase
        db.setTransactionSuccessful()
        db.endTransaction()
        db.execSQL("PRAGMA synchronous=NORMAL")
    }

    /**
     * Brings the elements table in line with the server list without rewriting rows that already
     * exist. Rows whose elementId is absent from the list are deleted, rows present in both are
     * left as stored, and only elements new to the table are inserted.
     */
    @Synchronized
    fun syncElements(all: ArrayList<ElementDetail>) {
        val elementMap = HashMap<String, ElementDetail>()
        for (element in all) {
            // A later element with the same elementId overwrites an earlier one here, unlike
            // splitElements.
            elementMap[element.elementId] = element
        }
        val dbElements = loadElementsFromDb()
        for (element in dbElements) {
            if (!elementMap.containsKey(element.elementId)) {
                DatabaseHolder.deleteElement(element.elementId)
            }
        }
        // After this loop elementMap holds only the elements the table lacks.
        for (element in dbElements) {
            if (elementMap.containsKey(element.elementId)) {
                elementMap.remove(element.elementId)
            }
        }
        var progress = 60
        // If nothing is new, it reports 90 and skips the transaction.
        if (elementMap.size == 0) {
            sendProgress(progressHandler, 90)
            return
        }
        // Integer step over the new elements: 4 new elements give a step of 7 and send 67, 74, 81
        // and 88.
        val step = 30 / elementMap.size
        var db = DatabaseHolder.table.writableDatabase
        db.execSQL("PRAGMA synchronous=OFF")
        db.beginTransaction()
        for ((k, v) in elementMap) {
            DatabaseHolder.insertElement(v)
            progress += step
            sendProgress(progressHandler, progress)
        }
        db = DatabaseHolder.table.writableDatabase
        db.setTransactionSuccessful()
        db.endTransaction()
        db.execSQL("PRAGMA synchronous=NORMAL")
    }

    /**
     * Sends the percentage under "sync_books_progress_key" in a message with what 3. Without a
     * handler the update is only logged.
     */
    fun sendProgress(handler: Handler?, progress: Int) {
        if (handler != null) {
            val data = Bundle()
            data.putInt("sync_books_progress_key", progress)
            val msg = Message()
            msg.what = 3
            msg.data = data
            handler.sendMessage(msg)
        } else {
            BugReportLogger.logVerbose("testBookcase", "sync contentSyncHandler null")
        }
    }

    /**
     * Fills in each element's reading progress. Types "6" and "7" get position / playTime:
     * position "30" and playTime "120" give 0.25, and a playTime of 0 gives 0. A non-zero position
     * with pageNumber "0" gives 100 times BookFileUtil's reading position. Otherwise the start
     * page is divided by totalPage and multiplied by 100: page 25 of 200 gives 12.5, and page 1
     * gives 0.
     */
    fun updateReadingProgress(list: ArrayList<ElementDetail>) {
        // One try wraps the whole loop. A bad number in one element, or a null field, stops the
        // loop there, and the later elements keep the progress they had.
        try {
            for (element in list) {
                if (element.type == "7" || element.type == "6") {
                    if (element.playTime.toInt() == 0) {
                        element.setReadingProgress(0.0f)
                    } else {
                        element.setReadingProgress(element.position.toFloat() / element.playTime.toFloat())
                    }
                } else if (element.position != "0" && element.pageNumber == "0") {
                    element.setReadingProgress(100 * BookFileUtil.getReadingPosition(appContext, element))
                } else {
                    val progressPage = BookFileUtil.getStartPage(appContext, element)
                    val progress = progressPage / element.totalPage.toFloat() * 100
                    element.setReadingProgress(if (progressPage != 1) progress else 0.0f)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as syncAll with no progress handler.
     */
    fun sync(context: Context, syncBookFile: Boolean): Triple<FolderListBean, ArrayList<ElementDetail>, ArrayList<ElementDetail>>? {
        return syncAll(context, syncBookFile, null)
    }

    fun syncAll(context: Context, syncBookFile: Boolean, progressHandler: Handler?): Triple<FolderListBean, ArrayList<ElementDetail>, ArrayList<ElementDetail>>? {
        // The old executor is shut down and a new one created before any check, so even the early
        // returns below replace it.
        executor?.shutdown()
        executor = Executors.newSingleThreadExecutor()
        this.progressHandler = progressHandler
        if (!NetworkChecker.getInstance().isAvailable(context)) {
            BugReportLogger.logToFileAsync(context, "user", "not network")
            return null
        }
        if (!LoginManager.getInstance().hasLoginInfo(context)) {
            BugReportLogger.logToFileAsync(context, "user", "not log in")
            return null
        }
        val token = CommonBean.getToken()
        if (token.length == 0) {
            // 1: no preferences, 2: stored token needs a refresh, 3: stored token restored
            val loginService = LoginManager.getInstance().loginService
            val prefs: SharedPreferences? = loginService.prefs
            val result: Int
            if (prefs == null) {
                result = 1
            } else {
                val accessToken = prefs.getString("accessToken", "")!!
                val tokenTime = prefs.getString("accessToken_time", "")!!
                var expireTime = 0L
                if (tokenTime != "") {
                    expireTime = tokenTime.toLong()
                }
                val now = System.currentTimeMillis()
                // Refresh is needed once fewer than a tenth of the remaining time is left before
                // expiry. If the token expires 1000 ms from now, the threshold is expiry minus 100
                // and no refresh is needed. An empty stored time gives an expiry of 0 and a
                // threshold of now / 10, so a refresh is needed.
                val needRefresh = now >= expireTime - (expireTime - now) / 10L
                if (accessToken.length > 0 && tokenTime.length > 0 && !needRefresh) {
                    CommonBean.setTokenInfo(accessToken, tokenTime.toLong())
                }
                result = if (needRefresh) 2 else 3
            }
            val message = "token empty checkIsNeedToRefreshTokenAndResetTokenIfNotNeedToRefresh "
            val username = "user"
            MessageHelper.showMessage(result, message, context, username)
            // Only a restored stored token lets the sync go on; results 1 and 2 end it with null
            // after MessageHelper is called.
            if (result != 3) {
                return null
            }
        }
        // These flags are set before any list is fetched, so a sync counts as running during the
        // network calls.
        stopped = false
        ContentSyncManager.syncing = true
        syncSucceeded = false

        sendProgress(this.progressHandler, 5)

        // Keys 1, 2 and 3 hold whether the retail, prisaria and library requests succeeded.
        val statuses = SparseBooleanArray()
        val elementMap = HashMap<String, ElementDetail>()
        val mediaMap = HashMap<String, ElementDetail>()
        // Three threads let the three requests run at once while this thread waits on each result
        // in turn.
        val syncExecutor = Executors.newFixedThreadPool(3)

        val retailTask = BookcaseTasks.RetailBooksTask()
        val taskWrapper = FutureTask(retailTask)
        syncExecutor.execute(taskWrapper)
        val prisariaTask = BookcaseTasks.PrisariaBooksTask()
        val taskWrapper2 = FutureTask(prisariaTask)
        syncExecutor.execute(taskWrapper2)
        val libraryTask = BookcaseTasks.LibraryBooksTask()
        val taskWrapper3 = FutureTask(libraryTask)
        syncExecutor.execute(taskWrapper3)

        // The results are awaited in the order retail, prisaria, library. Since splitElements
        // keeps the first entry for each key, an earlier list wins any duplicate.
        val retailTaskValue = BookcaseTasks.getResult(taskWrapper)
        // Progress moves to 10 after retail and to 20 after prisaria; the library result sends no
        // step of its own.
        sendProgress(this.progressHandler, 10)
        statuses.append(1, retailTaskValue.isSuccess())
        if (retailTaskValue.isSuccess && retailTaskValue.getResultBean() != null) {
            val list = (retailTaskValue.getResultBean() as BookcaseListBean).getData()
            splitElements(list, elementMap, mediaMap)
        } else {
            BugReportLogger.logToFileAsync(context, "user",
                "MyContentManager status ${NetworkClient.statusCode} Retail allBooks ${elementMap.isEmpty()} valid time ${CommonBean.getValidTime()}")
        }

        val prisariaTaskValue = BookcaseTasks.getResult(taskWrapper2)
        sendProgress(this.progressHandler, 20)
        statuses.append(2, prisariaTaskValue.isSuccess())
        if (prisariaTaskValue.isSuccess && prisariaTaskValue.getResultBean() != null) {
            val list = (prisariaTaskValue.getResultBean() as BookcaseListBean).getData()
            splitElements(list, elementMap, mediaMap)
        } else {
            BugReportLogger.logToFileAsync(context, "user",
                "MyContentManager status ${NetworkClient.statusCode} Prisaria allBooks ${elementMap.isEmpty()} valid time ${CommonBean.getValidTime()}")
        }

        val libraryTaskValue = BookcaseTasks.getResult(taskWrapper3)
        statuses.append(3, libraryTaskValue.isSuccess())
        if (libraryTaskValue.isSuccess && libraryTaskValue.getResultBean() != null) {
            val list = (libraryTaskValue.getResultBean() as BookcaseListBean).getData()
            splitElements(list, elementMap, mediaMap)
        } else {
            BugReportLogger.logToFileAsync(context, "user",
                "MyContentManager status ${NetworkClient.statusCode} Prisaria allBooks ${elementMap.isEmpty()} valid time ${CommonBean.getValidTime()}")
        }

        // The maps' values come out in no set order, so both lists are sorted by modification time
        // afterwards.
        val allElements = ArrayList<ElementDetail>()
        val allPublications = ArrayList<ElementDetail>()
        allElements.addAll(elementMap.values)
        allPublications.addAll(mediaMap.values)
        // An empty list is not sorted, which keeps -1 from being passed as the last index.
        if (!allElements.isEmpty()) {
            CommonUtils.sortByModified(allElements, 0, allElements.size - 1)
        }
        if (!allPublications.isEmpty()) {
            CommonUtils.sortByModified(allPublications, 0, allPublications.size - 1)
        }
        // All three futures are already done, so shutdown only releases the pool's threads.
        syncExecutor.shutdown()
        sendProgress(progressHandler, 30)
        // Folders are fetched on the calling thread, between the progress steps 30 and 60.
        val foldersResult = FolderApi.getInstance().listFolders()
        val allFolders = if (foldersResult.isSuccess) foldersResult.getResultBean() else null
        sendProgress(progressHandler, 60)
        val newElements = ArrayList<ElementDetail>()
        // Only the retail and prisaria results decide success. A failed library request still
        // lets the sync go on, with its books left out.
        if (statuses.size() == 3 && statuses.get(1) && statuses.get(2)) {
            BugReportLogger.logToFileAsync(context, "user", "total books ${allElements.size}")
            syncSucceeded = true
            updateReadingProgress(allElements)
            updateReadingProgress(allPublications)
            newElements.addAll(allElements)
            newElements.addAll(allPublications)
            // The merged list holds books first, then publications. If cancelSync has shut the
            // executor down in the meantime, no task is submitted: syncing is cleared, 100 is
            // reported and the handler is dropped. When the task is submitted, syncing stays set
            // on this path and allFolders may be null.
            executor.let { exec ->
                if (exec != null && !exec.isShutdown) {
                    exec.submit(ContentSyncTask(newElements, this, context, syncBookFile, progressHandler, allFolders))
                } else {
                    ContentSyncManager.syncing = false
                    sendProgress(progressHandler, 100)
                    this.progressHandler = null
                }
            }
            // A failed folder request gives an empty folder list, so the loaded book lists are
            // still returned.
            return Triple(allFolders ?: FolderListBean(), allElements, allPublications)
        }
        if (!(statuses.size() == 3 && (!statuses.get(1) || !statuses.get(2)))) {
            sendProgress(progressHandler, 100)
            ContentSyncManager.syncing = false
            return Triple(allFolders ?: FolderListBean(), allElements, allPublications)
        }
        // When retail or prisaria failed, the partial lists are still returned if the cached
        // bookcase has no books. Null is returned only when cached books exist. syncSucceeded
        // stays false on both paths.
        if (BookcaseCache.getAllBooks(false, context).isEmpty()) {
            sendProgress(progressHandler, 100)
            ContentSyncManager.syncing = false
            return Triple(allFolders ?: FolderListBean(), allElements, allPublications)
        }
        BugReportLogger.logToFileAsync(context, "user", "sync fail")
        ContentSyncManager.syncing = false
        sendProgress(progressHandler, 100)
        return null
    }

    /**
     * Any running ContentSyncTask is interrupted with shutdownNow. With a context, the cached book
     * list and its cache file are also removed.
     */
    fun cancelSync(context: Context?) {
        if (executor != null && !executor!!.isShutdown) {
            executor!!.shutdownNow()
        }
        if (context != null) {
            BookcaseCache.clearBookList()
            context.deleteFile(BookcaseCache.cacheFileName)
        }
        ContentSyncManager.syncing = false
        syncSucceeded = false
        stopped = false
    }

    fun shutdownRefreshExecutor() {
        if (refreshExecutor != null) {
            refreshExecutor!!.shutdownNow()
        }
    }

    /**
     * Does nothing unless login info exists. Any earlier refresh is stopped before the new
     * executor runs refreshTask, which goes through the companion instance rather than this
     * object.
     */
    fun startRefresh(context: Context) {
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            shutdownRefreshExecutor()
            refreshExecutor = Executors.newSingleThreadExecutor()
            refreshExecutor!!.submit(refreshTask)
        }
    }

    /**
     * Rewrites the folders table from the given list. The list must be non-null because of the
     * non-null assertion below.
     */
    fun saveFolders(folderListBean: FolderListBean?) {
        if (!syncRunning.compareAndSet(false, true)) {
            return
        }
        try {
            DatabaseHolder.table.execSql("delete from " + DatabaseHolder.tableNames[10])
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        // A folder is inserted only if BookcaseFolderStore reports no folder with its name.
        for (folder in folderListBean!!.getData()) {
            if (!BookcaseFolderStore.folderExists(folder.getName())) {
                var docIds = ""
                var productIds = ""
                for (row in folder.getProducts()) {
                    // The same comma-joined product list fills both documentId and productId:
                    // products "a" and "b" give "a,b" after the trailing comma is removed. A
                    // folder with no products stores empty strings.
                    docIds += row + ","
                    productIds += row + ","
                }
                if (docIds.length != 0) {
                    docIds = docIds.substring(0, docIds.length - 1)
                    productIds = productIds.substring(0, productIds.length - 1)
                }
                val columns = arrayOf(
                    "documentId", "productId", "folderTitle", "folderGroup",
                    "folderType", "modified", "folderId")
                // folderGroup and folderType are stored as empty strings.
                val values = arrayOf(
                    docIds, productIds, folder.getName(), "", "", folder.getModified(), folder.getId())
                DatabaseHolder.table.insertValues(DatabaseHolder.tableNames[10], columns, values)
            }
        }
        syncRunning.set(false)
    }

    companion object {
        @JvmField
        var syncing = false
        @JvmField
        var instance: ContentSyncManager? = null
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var appContext: Context? = null
        @JvmField
        var syncSucceeded = false
        // Set when the next sync must start from a reset manager; cleared once applied.
        @JvmField
        var resetPending = false
        // Whether the bookcase may show its loading view while a load runs.
        @JvmField
        var showLoadingView = true
    }

    // Keeps the application context that updateReadingProgress and ContentSyncTask read.
    fun init(context: Context) {
        // Storing the application context rather than the given one keeps this static field from
        // holding an Activity.
        appContext = context.applicationContext
    }

    // Stops a running sync and clears the sync flags, keeping the cached books.
    fun reset() = cancelSync(null)
}
