/*
 * Manages book downloads: it creates download tasks, moves them from a waiting queue into at most
 * four running slots, and tracks each one by document id. The shared state is three lists plus
 * taskMap. enqueueTask adds work, triggerDownloadProcess promotes it, and the stop and remove
 * methods take it out again, each then calling the trigger to fill a freed slot. For the read-now
 * path, startReadingNow attaches a ProgressHandler that drives a progress dialog. It also attaches
 * a ReadingFinishHandler that picks a reader activity once the download reports success. Static
 * helpers fetch a book's table of contents and destination-page data and cache them in
 * SharedPreferences.
 */
package app.download2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.beans.PDFBean;
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity;
import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.PdfSegment;
import com.caldenor.segpdf.SegPDFActivity;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.ReportActivity;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.api.RetailApi;
import app.bookshelf.folder.DatabaseHolder;
import app.cache.FileStorage;
import app.logging.ErrorLogger;
import app.config.AppPaths;
import app.strings.StringHelper;
import app.url.QueryAppender;
import app.url.UrlBuilder;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.ProgressDialogHelper;
import app.util.ToastUtils;
import elmetec.AdManager;
import kotlin.Unit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide singleton obtained through getInstance. It passes itself as the callback into every
 * BookDownloadTask it creates, so tasks report back to the same object that holds the lists.
 */
public class BookDownloadManager implements DownloadCallback {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a reference to
     * a half-built object.
     */
    public static volatile BookDownloadManager instance;


    /**
     * Asks the channel's API for the book's download data, requesting the "pdf" type, then hands
     * the result to saveToc. Everything runs on the calling thread. Any exception is swallowed,
     * and its stack trace is printed only outside release builds.
     */
    public static void downloadBookToc(ElementDetail detail, Context context) {
        DownloadUrlBean data = null;
        try {
            // Channel "0" uses the retail API keyed by element id. "library" uses the library API,
            // which needs document, product and library ids. Every other channel uses the
            // remaining API.
            if (detail.getChannelId().equals("0")) {
                data = (DownloadUrlBean) RetailApi.getInstance().getDownloadUrl(detail.getElementId(), "pdf",
                        true, true).getResultBean();
            } else if (detail.getChannelId().equals("library")) {
                data = (DownloadUrlBean) LibraryApi.getInstance().getDownloadUrl(detail.getDocumentId(), detail.getProductId(),
                        "pdf", detail.getLibraryId()).getResultBean();
            } else {
                data = (DownloadUrlBean) PrisaRiaApi.getInstance().getDownloadUrl(detail.getElementId(), "pdf",
                        true, true).getResultBean();
            }

            BugReportLogger.logWarning("", "downloadToc content = " + data);

            // saveToc also calls saveDestPage, so this single call caches both the TOC and the
            // destination-page data.
            saveToc(data, detail, context);
        } catch (Exception e) {
            if (!CommonBean.releaseVersion) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, ArrayList<PdfSegment>> splitModels = new HashMap<>();

    /**
     * Caches the destination-page document for a book. The body is written to destpage.xml under
     * the book's "_pic" folder and also stored in SharedPreferences. A bean without a
     * destination-page URL gets the marker string "non" instead.
     */
    public static void saveDestPage(DownloadUrlBean data, ElementDetail model, Context context) {
        try {
            if (data.getDestPage() != null) {
                BugReportLogger.logVerbose("destPage", "data.destPage = " + data.getDestPage());
                Hashtable<String, Object> api = new Hashtable<>();
                api.put("method_name", "destPage");

                ArrayList<Hashtable<String, String>> params = new ArrayList<>();
                api.put("method", "get");
                api.put("url", data.getDestPage());
                api.put("params", params);
                api.put("success", 0);
                api.put("fail", -1);

                // A null response skips the file write, but the preference below is still written,
                // with a null value.
                String toc = NetworkClient.doGet(data.getDestPage(), false);
                if (toc != null) {
                    try {
                        // Folder name is the data directory plus "<documentId>_pic", the same
                        // suffix openBook later looks for to choose the image reader.
                        String xmlDir = AppPaths.dataDir + model.getDocumentId() + "_pic";
                        File dirFile = new File(xmlDir);
                        File xmlFile = new File(xmlDir + "/destpage.xml");
                        // mkdir creates only this last folder level, so AppPaths.dataDir must
                        // already exist or the write below fails and is only printed.
                        if (!dirFile.exists())
                            dirFile.mkdir();
                        BookFileUtil.writeStringToFile(toc, xmlDir + "/destpage.xml");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // One preference file per book, named from product id and element id, with the
                // payload under the key "content".
                context.getSharedPreferences("DestPage_" + model.getProductId() + "_" + model.getElementId(), 0).edit().putString("content", toc).apply();
            } else {
                context.getSharedPreferences("DestPage__" + model.getProductId() + "_" + model.getElementId(), 0).edit().putString("content", "non").apply();
            }
        } catch (Exception e) {
            if (!CommonBean.releaseVersion) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the table of contents from the URL in the download bean and stores it under
     * "content" in a per-book preference file named Toc_<productId>_<elementId>. "non" is stored
     * when the bean carries no TOC URL. Failures are logged with the book's ids and type.
     */
    public static void saveToc(DownloadUrlBean data, ElementDetail model, Context context) {
        try {
            if (data.getToc() != null) {
                BugReportLogger.logVerbose("toc", "data.toc = " + data.getToc());
                Hashtable<String, Object> api = new Hashtable<>();
                api.put("method_name", "toc");

                ArrayList<Hashtable<String, String>> params = new ArrayList<>();
                api.put("method", "get");
                api.put("url", data.getToc());
                api.put("params", params);
                api.put("success", 0);
                api.put("fail", -1);

                String toc = NetworkClient.doGet(data.getToc(), false);
                // The raw response is stored as is, so readers of this preference must handle null
                // as well as "non".
                context.getSharedPreferences("Toc_" + model.getProductId() + "_" + model.getElementId(), 0).edit().putString("content", toc).apply();
            } else {
                context.getSharedPreferences("Toc_" + model.getProductId() + "_" + model.getElementId(), 0).edit().putString("content", "non").apply();

            }
            // Runs whether or not a TOC URL existed. It is skipped only when an exception was
            // thrown above, because the catch then takes over.
            saveDestPage(data, model, context);
        } catch (Exception e) {
            if (!CommonBean.releaseVersion) {
                e.printStackTrace();
            }

            ErrorLogger.logMessage("catch exception!! saveToc elementID " + model.getElementId() + " docId " + model.getDocumentId() + " type " + model.getFileType());

            ErrorLogger.logException(context, e);
        }
    }

    /**
     * Parses a "key,value;key,value" record into a map. For example, "a,1;b,2" gives {a=1, b=2}.
     * The input must not be null.
     */
    public static HashMap<String, String> parseFileVersions(String s) {
        HashMap<String, String> r = new HashMap<>();
        if (s.equals("")) {
            return new HashMap<>();
        } else {
            String[] components = s.split(";");
            if (components.length == 0) {
                return new HashMap<>();
            } else {
                for (String c : components) {
                    String[] items = c.split(",");
                    // Pieces that do not split into exactly two parts are dropped. For example,
                    // "x" or "a,1,2" adds nothing, and an empty piece from a trailing ";" is
                    // ignored.
                    if (items.length == 2) {
                        r.put(items[0], items[1]);
                    }
                }
            }
        }
        return r;
    }


    /**
     * Lazy singleton with double-checked locking. Only the first call enters the synchronized
     * block, and later calls return the existing instance without locking.
     */
    public static BookDownloadManager getInstance() {
        if (instance == null) {
            synchronized (BookDownloadManager.class) {
                if (instance == null) {
                    instance = new BookDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Handler given to tasks created by addDownloadBookTask. setHandler replaces it and also
     * rebinds tasks that already exist.
     */
    public Handler handler = null;

    /**
     * tasks waiting to be downloaded
     */
    public final List<BookDownloadTask> queuedTasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * tasks currently downloading
     */
    public final List<BookDownloadTask> downloadingTasks = Collections.synchronizedList(new ArrayList<>());

    public final List<BookDownloadTask> pendingTasks = Collections.synchronizedList(new ArrayList<>());
    /**
     * key is the document id, value is the download task
     */
    public ConcurrentHashMap<String, BookDownloadTask> taskMap = new ConcurrentHashMap<>();

    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of whichever
     * thread first calls getInstance. That thread must have a Looper, such as the main thread. It
     * is used only to re-run triggerDownloadProcess after a delay.
     */
    public final Handler delayHandler = new Handler();

    // Function to add a new task to the queuedTasks list
    public void addDownloadBookTask(Context context, ElementDetail model, String type, boolean delete) {

        // Logging is skipped for a null model or id. The task is still attempted below.
        if (model != null && model.getDocumentId() != null) {
            BugReportLogger.logToFileAsync(context, "user", "addDownloadBookTask docId " + model.getDocumentId());
            ErrorLogger.logMessage("addDownloadBookTask docId " + model.getDocumentId());
        }

        // Background downloads get the shared handler field and no reading-now handler, so no book
        // is opened when they finish.
        BookDownloadTask task = createTask(context, model, type, handler, null);
        // The delete flag is passed on as enqueueTask's isReadingNow argument. True starts the
        // task at once at the front of downloadingTasks, and false puts it at the end of
        // queuedTasks.
        if (task != null && model != null && model.getDocumentId() != null)
            enqueueTask(task, model.getDocumentId(), delete);
        else
            BugReportLogger.logToFileAsync(context, "user", "addDownloadBookTask task == null " + (task == null) + " model == null " + (false) + " model.getDocumentId() ==null " + (model.getDocumentId() == null));
    }

    /**
     * Same as addDownloadBookTask, but with caller-supplied handlers, and the task always starts
     * immediately. createTask returns null for a book that is already queued or running, or when
     * storage is low, and then nothing is enqueued.
     */
    public final void addReadingNowTask(Context context, ElementDetail model, String type, Handler handler, Handler readingNowHandler) {
        BugReportLogger.logToFileAsync(context, "user", "addReadingNowTask docId " + model.getDocumentId());
        ErrorLogger.logMessage("addReadingNowTask docId " + model.getDocumentId());
        BookDownloadTask task = createTask(context, model, type, handler, readingNowHandler);
        if (task == null)
            return;
        enqueueTask(task, model.getDocumentId(), true);
    }

    /**
     * Registers a task either as waiting or as running, records it in taskMap, and then runs the
     * scheduler. A null id leaves all collections unchanged.
     */
    public void enqueueTask(BookDownloadTask task, String documentId, Boolean isReadingNow) {
        if (documentId == null)
            return;
        if (!isReadingNow) {    // If not reading immediately, add to queuedTasks
            synchronized (queuedTasks) {
                queuedTasks.add(task);
            }
        } else { // If reading immediately, add to downloadingTasks and start download
            synchronized (downloadingTasks) {
                downloadingTasks.add(0, task); // Prioritize the task by adding it to the front of the downloadingTasks list
            }
            // The task starts here without checking the four-slot limit in triggerDownloadProcess,
            // so a read-now task can run even when all slots are taken.
            task.startDownload();
        }

        // A second task for the same id replaces the earlier map entry. createTask's duplicate
        // check normally prevents that.
        taskMap.put(documentId, task); // Add task to taskMap with the corresponding documentId

        triggerDownloadProcess(); // Initiate the download process
    }

    public ArrayList<SegmentDownloadTask> taskModels = new ArrayList<>();

    /**
     * Drops the running task for this id and its map entry, then lets the scheduler move a waiting
     * task into the freed slot. queuedTasks is not touched.
     */
    public void removeDownloadingTask(String documentId) {
        removeDownloadingById(documentId);

        if (taskMap.get(documentId) != null) {
            taskMap.remove(documentId);
        }
        triggerDownloadProcess();
    }

    /**
     * Re-downloads a book from scratch. The running or queued task is stopped first so it no
     * longer writes into the files. Local files are then deleted on a one-off worker thread. The
     * new task is added as a queued, not immediate, download, and finished runs on the UI thread
     * afterwards.
     */
    public void downloadInBackground(ElementDetail detail, Activity activity, String type, Runnable finished) {
        stopSingleDownloadTask(detail.getDocumentId());

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BookFileUtil.deleteBookLocalFiles(detail);

                BookDownloadManager.this.addDownloadBookTask(activity, detail, type, false);

                activity.runOnUiThread(finished);
            }
        });
        // shutdown only stops new submissions. The submitted job still runs to the end, and the
        // thread then exits.
        executor.shutdown();
    }

    /**
     * Builds the download task for a book, or returns null when that document id is already queued
     * or running, or when free storage is below the limit checked below.
     */
    public final BookDownloadTask createTask(Context context, ElementDetail detail, String type, Handler handler, Handler readingNowHandler) {

        // The check is by document id through taskMap, so asking twice for the same book gives
        // null the second time while the first task is alive.
        if (isBookQueuedOrDownloading(detail)) {
            BugReportLogger.logToFileAsync(context, "user", "isBookQueuedInWaitingOrDownloading ElementId " + detail.getElementId());
            return null;
        }

        // requires 200 MB of free storage
        if (!BookFileUtil.isSdSpaceEnough(context, 209715200)) {
            // On low storage the listener hears onCancel, and the static cancel flag is set so the
            // read-now flow sees the cancellation.
            if (listener != null)
                listener.onCancel();
            // The flag is set on failure and cleared on every successful creation just below, so
            // it reflects only the most recent attempt.
            DefaultBean.cancelReadingNowDownload = true;
            BugReportLogger.logToFileAsync(context, "user", "! isSdSize ");
            return null;
        }

        DefaultBean.cancelReadingNowDownload = false;

        SegmentDownloadTask item = new SegmentDownloadTask(detail.getChannelId(), 0);

        // A "pdf" request is downloaded as "jpeg_300dpi". The detail is changed too, so later code
        // reading detail.getFileType() sees the rewritten type.
        if (type.equals("pdf")) {
            type = "jpeg_300dpi";
            detail.setFileType(type);
        }

        item.fileType = type;
        item.detail = detail;

        // Passing this as the callback lets the task report back to the manager.
        return new BookDownloadTask(context, handler, readingNowHandler, item, this);
    }

    /**
     * Listener copied into tasks by setHandler and told onCancel by createTask on low storage. It
     * may be null.
     */
    public BookDownloadCallback listener;

    /**
     * Progress for a document, or 0 when no task is registered for it. The value comes from the
     * task's computeProgress(true).
     */
    public int getProgress(String documentId) {
        BookDownloadTask task = taskMap.get(documentId);
        if (task == null)
            return 0;
        else
            return task.computeProgress(true);
    }

    /**
     * Despite the parameter name, taskMap is keyed by document id, and isBookQueuedOrDownloading
     * passes document ids. The task found in the map is then tested for membership in the running
     * list.
     */
    public boolean isDownloading(String elementId) {
        if (elementId != null && taskMap != null) {
            BookDownloadTask task = taskMap.get(elementId);
            return downloadingTasks.contains(task);
        } else {
            return false;
        }
    }

    /**
     * Same lookup as isDownloading, but tested against the waiting list.
     */
    public boolean isQueued(String elementId) {
        if (elementId != null && taskMap != null) {
            BookDownloadTask task = taskMap.get(elementId);
            return queuedTasks.contains(task);
        } else {
            return false;
        }
    }

    /**
     * True while the book's task sits in either list. createTask uses it to refuse duplicates.
     */
    public boolean isBookQueuedOrDownloading(ElementDetail detail) {
        return isDownloading(detail.getDocumentId()) || isQueued(detail.getDocumentId());
    }

    /**
     * Within the running task for this book, moves every queued segment whose title matches the
     * book's title to index 1, right behind index 0. Index 0 is never moved.
     */
    public void prioritizeTask(ElementDetail detail) {
        String documentId = detail.getDocumentId();
        BookDownloadTask task = null;

        synchronized (downloadingTasks) {
            for (BookDownloadTask t : downloadingTasks) {
                if (t.currentTask.getDocumentId().equals(documentId)) {
                    task = t;
                    break;
                }
            }
        }

        if (task == null)
            return;

        // Index of the last segment. The loop below walks from here toward the front.
        int queueSize = task.downloadQueue.size() - 1;

        // With fewer than four segments (last index below 3), nothing is reordered.
        if (queueSize < 3)
            return;

        int getSize = 0;

        // moves items with the same title towards the front; a moved item's slot is checked again
        int i = queueSize;
        // Example: [cur, A(x), B(t), C(x), D(t)] with title t. D moves to index 1 and getSize
        // becomes 1. The slot is rechecked and C does not match. B moves to index 1 and getSize
        // becomes 2, then A does not match. The loop stops at i=2, giving [cur, B, D, A, C].
        while (i > getSize) {
            SegmentDownloadTask item = task.downloadQueue.get(i);

            if (item.detail.getTitle().equals(detail.getTitle())) {
                task.downloadQueue.remove(i);
                task.downloadQueue.add(1, item);
                getSize += 1;
                continue;
            }
            i--;
        }
    }

    /**
     * Removes only the map entry. The lists are left alone.
     */
    public final void removeFromTaskMap(String documentId) {
        if (taskMap.get(documentId) != null) {
            taskMap.remove(documentId);
        }
    }

    /**
     * Removes the running task whose current segment has this document id. Returns true when one
     * was removed. Null ids on either side never match.
     */
    public boolean removeDownloadingById(String documentId) {
        if (documentId == null) {
            return false;
        }

        BookDownloadTask temp = null;
        synchronized (downloadingTasks) {
            for (BookDownloadTask t : downloadingTasks) {
                if (t.currentTask != null && t.currentTask.getDocumentId() != null && t.currentTask.getDocumentId().equals(documentId)) {
                    temp = t;
                    break;
                }
            }
            if (temp != null) {
                downloadingTasks.remove(temp);
                return true;
            }
            return false;
        }
    }

    /**
     * Removes the first waiting task for this document id. An unknown id changes nothing.
     */
    public final void removeQueuedTask(String documentId) {
        if (documentId == null) {
            return;
        }

        BookDownloadTask temp = null;
        synchronized (queuedTasks) {
            for (BookDownloadTask t : queuedTasks) {
                if (t.currentTask.getDocumentId().equals(documentId)) {
                    temp = t;
                    break;
                }
            }
            if (temp != null) {
                queuedTasks.remove(temp);
            }
        }


    }

    /**
     * Stores the handler for future tasks and points every existing task, running or waiting, at
     * it, together with the current listener. A null handler leaves existing tasks bound to their
     * old handler and listener.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;

        if (!downloadingTasks.isEmpty()) {
            synchronized (downloadingTasks) {
                for (BookDownloadTask t : downloadingTasks) {
                    if (t == null || handler == null)
                        continue;

                    t.messageHandler = handler;
                    t.listener = this.listener;
                }
            }
        }
        if (!queuedTasks.isEmpty()) {
            synchronized (queuedTasks) {
                for (BookDownloadTask t : queuedTasks) {
                    if (t == null || handler == null)
                        continue;

                    t.messageHandler = handler;
                    t.listener = this.listener;
                }
            }
        }

    }

    /**
     * Entry point for "download and open now". It checks storage, records the book as
     * currentDetail, and builds two handlers. The ProgressHandler shows progress, and the
     * ReadingFinishHandler opens the book once the task reports success. The task then starts
     * immediately through addReadingNowTask.
     */
    public void startReadingNow(Context context, Class<?> activityClass, AdManager readingNowLauncher, ElementDetail detail, String fileType, boolean isPDF, DownloadListener callback) {
        try {
            // Same 200 MB threshold as createTask. Here the user gets a toast and no task or
            // handler is created.
            if (!BookFileUtil.isSdSpaceEnough(context, 209715200)) {
                try {

                    ToastUtils.showToast(context, context.getString(R.string.sdcardtosmall1), 20);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            // Must be set before the task starts. ReadingFinishHandler opens the book only if this
            // field still refers to the same detail when the download finishes.
            currentDetail = detail;

            final ProgressHandler m_handler = new ProgressHandler(context, callback);
            // The finish handler keeps the progress handler so it can dismiss the dialog before
            // opening the book.
            ReadingFinishHandler m_optionhandler = new ReadingFinishHandler(context, m_handler, readingNowLauncher, activityClass, callback, detail, isPDF);

            addReadingNowTask(context, detail, fileType, m_handler, m_optionhandler);
        } catch (Exception e) {
            ErrorLogger.logMessage("catch exception!! BookDownloadManager startReadingNow elementId " + detail.getElementId());
            ErrorLogger.logException(context, e);
            e.printStackTrace();
        }
    }

    /**
     * Stops every registered task and removes it from both lists and from the map. The scheduler
     * is not run afterwards.
     */
    public void stopAllDownloadTasks() {
        if (taskMap.size() == 0)
            return;

        // Iterating a ConcurrentHashMap key set while removing entries is allowed, because its
        // iterator is weakly consistent and does not throw.
        for (String documentId : taskMap.keySet()) {
            BookDownloadTask task = taskMap.get(documentId);
            if (task != null) {
                // The task is stopped before it is dropped from the collections, so a stopped task
                // is no longer referenced by the manager.
                task.stopDownload();
                removeDownloadingById(documentId);
                removeQueuedTask(documentId);
                removeFromTaskMap(documentId);
            }

        }

        BugReportLogger.logToFileAsync(DeviceInfo.appContext, "user", "Defect #77252 " + "stopAllDownloadBookTasks");
    }

    /**
     * Stops one book's task and removes it everywhere. The scheduler then starts the next waiting
     * task in the freed slot. An id with no task only writes the log line.
     */
    public void stopSingleDownloadTask(String documentId) {
        if (documentId == null)
            return;
        BookDownloadTask task = taskMap.get(documentId);
        if (task != null) {
            task.stopDownload();
            removeDownloadingById(documentId);
            removeQueuedTask(documentId);

            if (taskMap.get(documentId) != null) {
                taskMap.remove(documentId);
            }
            triggerDownloadProcess();
            BugReportLogger.logVerbose("testDownload", "stopSingleDownloadTask!!");
        }

        BugReportLogger.logToFileAsync(DeviceInfo.appContext, "user", "Defect #77252 " + "stopSingleDownloadTask " + documentId);
    }

    /**
     * Moves at most one waiting task into the running list per call and starts it. When it starts
     * a task with a known detail, it also records the book's file version. It then schedules
     * itself again, so free slots fill one at a time.
     */
    public final void triggerDownloadProcess() {
        BugReportLogger.logVerbose("testDownload", "triggerDownloadProcess!!");
        // If the maximum number of concurrent downloads has been reached, return
        if (downloadingTasks.size() >= 4) {
            return;
        }

        BookDownloadTask nextTask;
        // Locks queuedTasks first and downloadingTasks inside it. Any other code that holds both
        // locks must take them in the same order.
        synchronized (queuedTasks) {
            // If there are no tasks in the queuedTasks array, return
            if (queuedTasks.size() == 0) {
                return;
            }

            // The queue is first in, first out: the oldest waiting task is promoted.
            nextTask = queuedTasks.get(0); // Get the first task in the queuedTasks array

            // Add a nextTask to the downloadingTasks array, and remove it from the queuedTasks array
            synchronized (downloadingTasks) {
                downloadingTasks.add(nextTask);
            }
            queuedTasks.remove(0);
        }
        // Started outside both locks, so task start-up does not block other threads that use the
        // lists.
        nextTask.startDownload();

        // Version bookkeeping and the re-scheduling below happen only when the task has a segment
        // with a detail. Otherwise the chain of calls stops here.
        if (nextTask.currentTask != null && nextTask.currentTask.detail != null) {
            String documentId = nextTask.currentTask.getDocumentId();
            if (nextTask.context != null) {
                ElementDetail detail = DatabaseHolder.findDetailById(documentId);
                if (detail != null) {
                    String fileVersion = detail.getFileVersion();
                    if (fileVersion != null) {
                        // stored as "documentId,version;" pairs
                        HashMap<String, String> temp = new HashMap<>();
                        // The stored record is parsed with parseFileVersions, updated and written
                        // back whole.
                        String currentV = FileStorage.readFile(nextTask.context, "localSaveFileVersion");
                        String newV = "";
                        if (!currentV.equals("")) {
                            temp = parseFileVersions(currentV);
                        }
                        // Replaces any earlier version for this document. The map is then
                        // serialized in HashMap iteration order, so entry order in the file is not
                        // stable.
                        temp.put(documentId, fileVersion);
                        for (String key : temp.keySet()) {
                            newV = StringHelper.join(newV, UrlBuilder.build(QueryAppender.append(key, ","), temp.get(key), ";"));

                        }

                        FileStorage.writeFile(nextTask.context, "localSaveFileVersion", newV);
                    }
                }
            }
            // Re-runs the scheduler after 300 ms. Each run promotes one task, so with four free
            // slots and a long queue the slots fill over about four runs, and the chain ends once
            // the slots are full or the queue is empty.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerDownloadProcess();
                }
            }, 300L);
        }
    }

    /**
     * Handler used for read-now downloads. Each message both toggles the processing dialog and
     * forwards msg.what to the listener as progress.
     */
    public class ProgressHandler extends Handler {

        public DownloadListener callback;
        public ProgressDialogHelper progressDialog;

        /**
         * The dialog is built at construction, so this must be created with a context that can
         * show dialogs, normally an Activity.
         */
        public ProgressHandler(Context context, DownloadListener runnable) {

            callback = runnable;
            progressDialog = new ProgressDialogHelper();
            progressDialog.createDialog(context, context.getResources().getString(R.string.file_processing));
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // arg1 equal to 1 shows the dialog, and any other value hides it, including the 0
                // of an empty message.
                if (msg.arg1 == 1) {
                    progressDialog.showDialog();
                } else {
                    progressDialog.dismissDialog();
                }
            }
            // Every message, dialog-only ones included, reports DOWNLOADING and passes msg.what as
            // the progress value.
            callback.onStateChanged(DownloadState.DOWNLOADING);
            callback.onProgress(msg.what);
        }
    }

    /**
     * Receives the read-now task's final status. It reports success or failure to the listener
     * and, on success, opens the matching reader, sometimes after a low-memory prompt or a
     * rewarded-ad prompt.
     */
    public class ReadingFinishHandler extends Handler {

        public ArrayList<PdfSegment> segments;
        public Context context;
        public Class<?> activityClass;
        public DownloadListener callback;
        public ElementDetail detail;
        public boolean forceOpen;
        public AdManager readingNowLauncher;
        public ProgressHandler progressHandler;


        public ReadingFinishHandler(Context context, ProgressHandler handler, AdManager launcher, Class<?> clazz, DownloadListener callback, ElementDetail detail, boolean forceOpen) {
            this.context = context;
            this.activityClass = clazz;
            this.callback = callback;
            this.detail = detail;
            this.forceOpen = forceOpen;
            this.readingNowLauncher = launcher;
            this.progressHandler = handler;
        }


        /**
         * Opens the downloaded book in the reader that fits its local path. For library books it
         * first records the open time in library.txt. Any failure is logged and no activity is
         * started. The clazz argument is used only for image-folder books.
         */
        public void openBook(Class<?> clazz) {
            String bookPath = "";
            try {
                String cover_image_name = "";
                String cover_image_uri = this.detail.getCoverImageUrl();
                if (cover_image_uri.equals("")) {
                    cover_image_name = detail.getDocumentId();
                    bookPath = BookFileUtil.getBookPath((Activity) context, detail);
                } else {
                    cover_image_name = detail.getCoverImageName();
                    bookPath = BookFileUtil.getBookPath((Activity) context, detail);
                }
                // Only library-channel books are recorded. A failure in this block is logged, and
                // the book still opens below.
                if (detail.getChannelId().equals("library")) {
                    // library.txt keeps "documentId_openTime" entries separated by commas
                    try {
                        HashMap<String, String> temp = new HashMap<>();
                        File txtFile = new File(AppPaths.dataDir + "library.txt");
                        String content = "";
                        boolean createTxt = false;
                        // A freshly created file is empty, so reading is skipped and the map holds
                        // only this book.
                        if (!txtFile.exists()) {
                            txtFile.createNewFile();
                            createTxt = true;
                        }
                        if (!createTxt) {


                            FileInputStream fis = new FileInputStream(txtFile);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                            String line;

                            while ((line = reader.readLine()) != null)
                                content += line;


                            // Each entry must contain "_". An entry without one throws, the catch
                            // below logs it, and library.txt is left unchanged.
                            String[] strArr = content.split(",");
                            for (String str : strArr) {
                                if (str.length() > 0) {
                                    String[] divideStr = str.split("_");
                                    temp.put(divideStr[0], divideStr[1]);

                                }
                            }
                            reader.close();

                        }

                        Date date = new Date();
                        // The date pattern contains neither "," nor "_", so the value survives the
                        // next parse. A document id containing "_" would be split at its first
                        // underscore.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH:mm");
                        temp.put(detail.getDocumentId(), sdf.format(date));

                        Iterator it = temp.entrySet().iterator();
                        String newLibrary = "";
                        while (it.hasNext()) {
                            Map.Entry<String, String> pair = (Map.Entry) it.next();
                            if (newLibrary.length() > 0)
                                newLibrary += ",";
                            newLibrary += (pair.getKey() + "_" + pair.getValue());

                        }
                        // The file is rewritten from the map each time, keeping one entry per
                        // document with its latest open time.
                        FileOutputStream fos = new FileOutputStream(txtFile);
                        OutputStreamWriter osw = new OutputStreamWriter(fos);
                        osw.append(newLibrary);
                        osw.close();
                        fos.close();
                    } catch (Exception e) {
                        ErrorLogger.logMessage("catch exception!! 857 OpenBook");
                        ErrorLogger.logException(context, e);
                        BugReportLogger.logToFileAsync(context, "user", "catch exception!! 857 OpenBook " + e.toString());
                        e.printStackTrace();
                    }
                }

                BugReportLogger.logToFileAsync(context, "user", "path activity empty? " + bookPath.isEmpty());

                // A path containing ".3", ".2" or ".pdf" goes to the PDF reader. Otherwise "_pic"
                // selects the caller's image reader, and anything else opens the EPUB reader.
                if (bookPath.indexOf(".3") != -1 || bookPath.indexOf(".2") != -1 || bookPath.indexOf(".pdf") != -1) {
                    boolean split = false;
                    // hasSplitPdf must run first, because it fills the segments field that is
                    // passed as "splitModels" below.
                    split = hasSplitPdf(detail);

                    Bundle bundle = new Bundle();
                    bundle.putString("company", PDFBean.pdf_company);
                    bundle.putString("mail", PDFBean.pdf_mail);
                    bundle.putString("serial", PDFBean.pdf_serial);

                    // Clears the shared split list before launching, so the reader does not pick
                    // up segments from a previously opened book.
                    PDFBean.splitModels = null;

                    if (split) {
                        Intent intent = new Intent(context, SegPDFActivity.class);
                        intent.putExtra("BookCaseModel", detail);
                        intent.putExtra("splitModels", segments);
                        intent.putExtra("pdfSerial", bundle);
                        context.startActivity(intent);
                    } else {
                        // Library copies, with "_lib" in their path, also pass the file path
                        // itself. The other single-file branch sends only the model.
                        if (bookPath.indexOf("_lib") != -1) {
                            Intent intent = new Intent(context, SegPDFActivity.class);
                            intent.putExtra("BookCaseModel", detail);
                            intent.putExtra("singlebook", "singlebook");
                            intent.putExtra("pdfSerial", bundle);
                            intent.putExtra("filePath", bookPath);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SegPDFActivity.class);
                            intent.putExtra("BookCaseModel", detail);
                            intent.putExtra("singlebook", "singlebook");
                            intent.putExtra("pdfSerial", bundle);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // Books stored as an image folder (the "_pic" directory) open in the
                    // caller-provided activity with that folder as dirName.
                    if (bookPath.contains("_pic")) {
                        Intent intent = new Intent(context, clazz);
                        intent.putExtra("dirName", bookPath);
                        intent.putExtra("BookCaseModel", detail);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, EPubReaderActivity.class);
                        intent.putExtra("BookCaseModel", detail);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);

                    }
                }

            } catch (Exception e) {
                BugReportLogger.logException("kelso", e);
                ErrorLogger.logMessage("catch exception!! 902 OpenBook");
                ErrorLogger.logException(context, e);

                BugReportLogger.logToFileAsync(context, "user", "catch exception!! 902 OpenBook " + e.toString());

            }
        }

        /**
         * When the launcher's ad check is on, it shows a rewarded-ad prompt whose completion opens
         * the book, and it returns true so the caller does not open the book a second time. It
         * returns false when ads are off.
         */
        public final boolean showAdThenOpen(AdManager launcher, FragmentActivity context, Class<?> activityClass, String member, boolean forceOpen) {
            if (launcher.isAdxOn(context)) {
                launcher.showRewardedAdPrompt(this.context, member, context, false, forceOpen, () -> {
                    openBook(activityClass);
                    return Unit.INSTANCE;
                });
                return true;
            }
            return false;
        }


        /**
         * Detects a book stored as several PDF parts in "<documentId>_PDF". As a side effect it
         * rebuilds the segments field from the first part's file name. It returns true only if at
         * least one computed part file exists as .pdf, .2 or .3.
         */
        public final boolean hasSplitPdf(ElementDetail model) {

            String PDFfolder = AppPaths.dataDir + model.getDocumentId() + "_PDF";

            BugReportLogger.logInfo("kelso", "PDFfolder = " + PDFfolder);

            File pdfFolderFile = new File(PDFfolder);


            if (!pdfFolderFile.exists())
                return false;
            File[] files = pdfFolderFile.listFiles();
            if (files.length <= 0)
                return false;

            String fileName = "";
            for (File file : files) {
                // The first name with a .pdf, .2 or .3 marker wins, but names containing ".pdf~"
                // are skipped.
                if ((file.getName().indexOf(".pdf") != -1 || file.getName().indexOf(".2") != -1 || file.getName().indexOf(".3") != -1) && (file.getName().indexOf(".pdf~") == -1)) {
                    fileName = file.getName();
                    break;
                }
            }

            BugReportLogger.logInfo("kelso", "fileName = " + fileName);


            if (fileName.equals(""))
                return false;

            segments = new ArrayList<>();


            // Removes the extension markers, leaving the "<index>_<count>_<total pages>" triple
            // that is split on "_" below.
            String name = fileName.replaceAll("\\.pdf", "").replaceAll("\\.2", "").replaceAll("\\.3", "");

            BugReportLogger.logInfo("kelso", "name = " + name);

            String[] pathSplit = name.split("_");

            for (String split : pathSplit) {
                BugReportLogger.logInfo("kelso", "pathSplit = " + split);
            }

            // file name is "<index>_<count>_<total pages>"
            int count = Integer.valueOf(pathSplit[1]);
            int total = Integer.valueOf(pathSplit[2]);
            // Pages per part, rounded up. For example, 250 pages in 3 parts gives ceil(83.33) =
            // 84.
            int pageSize = (int) Math.ceil(((double) total / (double) count));
            int startPage = 1;
            int endPage = pageSize;

            // With 250 pages and 3 parts this gives 1–84, 85–168 and 169–250.
            for (int i = 0; i < count; i++) {
                startPage = i * pageSize + 1;
                if (i == 0)
                    startPage = 1;
                // The last part is clamped to the total, so it can be shorter. In the example, 3 ×
                // 84 = 252 is clamped to 250.
                endPage = (i + 1) * pageSize >= total ? total : (i + 1) * pageSize;

                // Equals the previous pageSize for every part except the clamped last one (82 in
                // the example). The loop breaks right after that part, so the smaller value is
                // never reused.
                pageSize = (endPage - startPage) + 1;
                PdfSegment splitModel = new PdfSegment();
                splitModel.index = i;
                splitModel.count = count;
                splitModel.total = total;
                splitModel.pageSize = pageSize;
                splitModel.startPage = startPage;
                splitModel.endPage = endPage;
                splitModel.pageSize = pageSize;
                // Part files are numbered from 1, although the index stored in the model starts at
                // 0.
                splitModel.path = PDFfolder + "/" + (i + 1) + "_" + count + "_" + total + ".pdf";
                segments.add(splitModel);

                // Stops early when the parts already cover every page, even if the file name
                // claimed a larger count.
                if (endPage >= total)
                    break;
            }


            // One existing part, under any of the three extensions, is enough for the split reader
            // to be used.
            for (PdfSegment split : segments) {
                File pdf = new File(split.path);
                File pdf2 = new File(split.path.replaceAll("\\.pdf", ".2"));
                File pdf3 = new File(split.path.replaceAll("\\.pdf", ".3"));

                BugReportLogger.logInfo("kelso_spilt", split.path + "    exists = " + pdf.exists());
                BugReportLogger.logInfo("kelso_spilt", "------------------");

                if (pdf.exists() || pdf2.exists() || pdf3.exists())
                    return true;
            }

            return false;
        }

        /**
         * Status codes: -1 is a failure, 0 is success, and any other value shows a "download
         * again" toast and also reports failure. Exceptions are only printed.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                BugReportLogger.logVerbose("reading", "ReadingFinishHandler msg.what = " + msg.what);
                switch (msg.what) {
                    case -1:
                        if (callback != null) {
                            callback.onStateChanged(DownloadState.DOWNLOAD_FAIL);
                        }
                        break;
                    case 0:
                        if (callback != null) {
                            callback.onStateChanged(DownloadState.DOWNLOAD_SUCCESS);
                        }
                        // The book opens only if no newer read-now request has replaced
                        // currentDetail since this download started.
                        if (currentDetail == detail) {
                            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                            if (context != null) {
                                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
                            }
                            // On low memory the user confirms before the book opens. The negative
                            // button goes to the report screen instead of opening it.
                            if (mi.lowMemory && context != null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(R.string.app_name);
                                builder.setMessage(R.string.LowMemory);
                                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String member = "";

                                        // The ad path applies only to a FragmentActivity context
                                        // with a signed-in account. Otherwise the book opens
                                        // directly.
                                        if (context instanceof FragmentActivity && LoginManager.getInstance().accountInfo != null) {
                                            member = LoginManager.getInstance().accountInfo.userId;
                                            if (showAdThenOpen(readingNowLauncher, (FragmentActivity) context, activityClass, member, forceOpen)) {
                                                return;
                                            }
                                        }
                                        openBook(activityClass);
                                    }
                                });
                                builder.setNegativeButton(R.string.RatingBoosterCustomerServiceButton, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, ReportActivity.class);
                                        intent.putExtra("reportType", "ratingbooster");
                                        context.startActivity(intent);
                                    }
                                });
                                builder.show();
                            } else {
                                String member = "";
                                if (context instanceof FragmentActivity && LoginManager.getInstance().accountInfo != null) {
                                    member = LoginManager.getInstance().accountInfo.userId;
                                    // An empty message has arg1 0, which hides the processing
                                    // dialog before the ad prompt or the reader appears. This is
                                    // sent only on the signed-in FragmentActivity path.
                                    progressHandler.sendEmptyMessage(0);
                                    if (showAdThenOpen(readingNowLauncher, (FragmentActivity) context, activityClass, member, forceOpen)) {
                                        return;
                                    }
                                }
                                openBook(activityClass);
                            }
                        }
                        break;

                    default:
                        // Any code other than -1 or 0 lands here. It is treated as a failure, but
                        // the user is also shown a toast.
                        Toast.makeText(context, context.getString(R.string.downloaderror_redownload), Toast.LENGTH_SHORT).show();

                        if (callback != null) {
                            callback.onStateChanged(DownloadState.DOWNLOAD_FAIL);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The book of the most recent startReadingNow call. ReadingFinishHandler compares it by
     * reference before opening a book.
     */
    public ElementDetail currentDetail;

    /** The TOC fetch under the name the preview reader calls: waits for downloadBookToc. */
    public static void fetchToc(ElementDetail detail, Context context) {
        // Runs the same synchronous API call and preference writes as downloadBookToc, on the
        // caller's thread.
        downloadBookToc(detail, context);
    }
}
