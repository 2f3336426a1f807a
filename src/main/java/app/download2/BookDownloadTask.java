/*
 * Downloads one book, either as a single file or as a series of page-range splits, on a cached
 * thread pool, and reports each step through a Message built by the worker and passed to
 * dispatchMessage. startDownload queues the current task and submits downloadRunnable. On a task's
 * first run it asks one of three APIs for urls, then either fetches the whole file or builds the
 * list of splits still missing on disk, queues them behind the head task and fetches the split
 * that holds the start page. dispatchMessage notifies the listener, removes the queue head and
 * submits downloadRunnable again until the queue is empty. A HandlerThread meanwhile re-posts
 * progressRunnable every 200 ms while downloading is true; the queue and the flags are shared
 * between the pool threads and that handler thread.
 */
package app.download2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.api.PrisaRiaApi;
import app.api.LibraryApi;
import app.api.RetailApi;
import app.logging.ErrorLogger;
import app.config.AppPaths;
import app.util.BugReportLogger;
import app.util.NetworkChecker;

import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.DownloadUrlBean;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.PdfSegment;
import com.caldenor.segpdf.PdfSegment.SplitType;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCodec;
import com.caldenor.tools.FileCodec.EncodeLevel;

import java.io.File;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.caldenor.segpdf.PdfSegment.SplitType.JPEG_300;
import static com.caldenor.segpdf.PdfSegment.SplitType.PDF;
import static com.caldenor.tools.FileCodec.EncodeLevel.ALL;

/**
 * Every field is public and also reached through static accessors that take the instance, so the
 * download state is read and set from outside this class as well as from the two runnables.
 */
public class BookDownloadTask {
    /**
     * Cast to BookDownloadManager in startDownload and dispatchMessage, so it must be that type or
     * null, or those casts throw ClassCastException.
     */
    public DownloadCallback callback = null;
    public Context context;
    /**
     * Index 0 is the task the current run works on; dispatchMessage removes it when a step ends,
     * and every add, remove and clear holds the lock on this list.
     */
    public ArrayList<SegmentDownloadTask> downloadQueue = new ArrayList<>();
    public BookDownloadCallback listener;
    /**
     * Set to the split list built on a task's first run; computeProgress reads totalSplits from
     * its first element to weight progress across splits.
     */
    public ArrayList<PdfSegment> currentSplits = null;
    /**
     * Set true by startDownload, which only starts a worker and a UI thread when it was false; it
     * keeps progressRunnable re-posting itself, and it is cleared when the queue empties at 100
     * percent or by stopDownload.
     */
    public boolean downloading = false;
    /**
     * computeProgress returns 0 until this is true, and the worker sets it just before each file
     * download begins.
     */
    public boolean splitting = false;
    public Handler messageHandler = null;
    public Handler progressHandler = null;
    /**
     * stopDownload calls shutdownNow on this pool, and startDownload submits nothing once the pool
     * is shut down, so an instance cannot download again after a stop.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    public SegmentDownloadTask currentTask = null;
    /**
     * Tracks the file currently in flight: its progress field (0 to 100) feeds computeProgress,
     * and its downloading flag picks arg1 in progressRunnable.
     */
    public BookDownloader progress = new BookDownloader();
    /**
     * Cleared at the start of every downloadRunnable run and set by stopDownload; it is checked
     * only before a failed url request is retried.
     */
    public boolean cancelled = false;
    /**
     * Created together with timedUiHandler in startDownload; stopUiThread quits it and clears both
     * fields.
     */
    public HandlerThread uiThread = null;
    public Handler timedUiHandler = null;
    /**
     * Starts at -1, which no computed progress equals, so the first tick always sends a message.
     */
    public int lastProgress = -1;
    /**
     * Sends a message to messageHandler only when progress differs from the previous tick, with
     * what holding the percent and arg1 set to 1 while the BookDownloader reports it is
     * downloading, else 0.
     */
    public Runnable progressRunnable = new Runnable() {
        public void run() {
            try {
                // Passing false skips the split weighting, so this is the single file's progress
                // (or 0 before splitting is set).
                int progress = computeProgress(false);
                if (lastProgress != progress) {
                    Message message = new Message();
                    if (BookDownloadTask.this.progress.downloading) {
                        message.arg1 = 1;
                    } else {
                        message.arg1 = 0;
                    }

                    message.what = progress;
                    if (messageHandler != null) messageHandler.sendMessage(message);
                }

                // Re-posts itself every 200 ms while downloading is true; stopUiThread removes
                // pending posts and nulls the handler, which ends the chain.
                if (timedUiHandler != null && downloading) {
                    timedUiHandler.postDelayed(progressRunnable, 200);
                    BugReportLogger.logWarning("download", "post timedUIHandler : " + progress);
                }

                // Recomputed after sending rather than reusing the value above, so a change
                // between the two calls is treated as already sent and the next tick compares
                // against the newer value.
                lastProgress = computeProgress(false);
            } catch (Exception e) {
                if (!CommonBean.releaseVersion)
                    e.printStackTrace();

                BugReportLogger.logException("", e);
                ErrorLogger.logError("catch exception!! ChangeUIRunnable");
                ErrorLogger.logException(context, e);
            }
        }
    };
    /**
     * Counts resubmissions after a null url response; reset to 0 on a good response and after the
     * final failure message.
     */
    public int retryCount = 0;
    /**
     * Handles the queue head: a task with a page list downloads its split, a task without one
     * requests urls and then fetches the whole file or builds and queues the splits. Most outcomes
     * end in dispatchMessage; low space, an InterruptedIOException, cancellation and a url retry
     * return without one.
     */
    public Runnable downloadRunnable = new Runnable() {

        public void run() {
            // Cleared on every run, so the cancellation check before a retry only sees a cancel
            // set while this run is in progress.
            setCancelled(false);

            BugReportLogger.logVerbose("testDownload", "downloadRunnable!!");
            // With the queue empty, computeProgress(true) weights all splits as done: for 4 splits
            // and a current file at 30, it gives 30 * 0.01 * 25 + 4 * 25 = 107, capped at 100.
            // With no split list, or a single split, it is the file's own progress.
            if (downloadQueue.size() == 0 && computeProgress(true) == 100) {
                downloading = false;
                return;
            }

            SegmentDownloadTask downloadTask2 = null;
            ElementDetail bookCaseModel = null;
            ArrayList<PdfSegment> pdfSegments;

            try {
                // Needs 200 * 1024 * 1024 = 209,715,200 bytes free; otherwise the listener's
                // onCancel runs, a global cancel flag is set and the run ends with no message and
                // the task still queued.
                if (!BookFileUtil.isSdSpaceEnough(context, 200 * 1024 * 1024)) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                    DefaultBean.cancelReadingNowDownload = true;
                    return;
                }
            } catch (Exception e) {
                // A failing space check is only logged, and the download goes on as if space were
                // enough.
                ErrorLogger.logError("catch exception!! downloadRunnable");
                ErrorLogger.logException(context, e);
                e.printStackTrace();
            }
            // The head is read without the queue lock; it is removed only in dispatchMessage,
            // after this run's message is handled.
            downloadTask2 = downloadQueue.get(0);
            bookCaseModel = downloadTask2.getDetail();
            pdfSegments = downloadTask2.getPages();
            Object fileType = FileCodec.VIDEO_EXTENSIONS;
            // A page list is present when an earlier first run queued this task with the shared
            // split list, or rewrote the head to point at its split.
            if (pdfSegments != null) {
                // The split list is already known: download the split this task points to
                try {
                    Bundle data;
                    // getIndex is a position in the task's page list, which holds only the splits
                    // missing on disk, so it may differ from the segment's own index field.
                    PdfSegment pdfSegment = pdfSegments.get(downloadTask2.getIndex());
                    String url = pdfSegment.url;
                    Message message1 = new Message();
                    data = new Bundle();
                    // The bundle keys, spelled as they are here, must match the ones
                    // dispatchMessage reads, or it sees null or false.
                    data.putSerializable("spiltType", pdfSegment.splitType);
                    // PDF and JPEG_300 splits are downloaded and encoded here; other split types
                    // take the thumbnail branch below and report only their type.
                    if (pdfSegment.splitType == SplitType.PDF || pdfSegment.splitType == JPEG_300) {
                        File file = new File(pdfSegments.get(downloadTask2.getIndex()).path);
                        for (PdfSegment pdfSegment2 : pdfSegments) {
                            File tempFile = new File(pdfSegment2.path.replace(".pdf", ".temp"));
                            tempFile.exists();
                        }
                        // Replaced by true after the download and encoding; only the final value
                        // reaches dispatchMessage.
                        data.putBoolean("isDownload", false);
                        // The file lands under the split's downloadFileName; the encode step below
                        // runs once this call returns and reads the file at the split's path.
                        progress.download(context, url, pdfSegments.get(downloadTask2.getIndex()).downloadFileName, bookCaseModel);

                        String Item_Title = "xxxxxx" + pdfSegments.get(downloadTask2.getIndex()).downloadFileName + progress.getFileExtension(url);
                        if (timedUiHandler != null) {
                            // Restarts the progress tick only if the UI thread still exists; after
                            // stopUiThread has run, the handler is null and no tick is posted.
                            timedUiHandler.post(progressRunnable);
                        }

                        try {
                            // buildSplitList puts image splits in the document's "_pic" folder, so
                            // a "_pic" path marks an image split.
                            if ((pdfSegments.get(downloadTask2.getIndex())).path.contains("_pic")) {
                                // Image splits: encode every jpg in the split's folder
                                String folderPath = pdfSegments.get(downloadTask2.getIndex()).path;
                                // The folder is the path up to the last slash, such as
                                // ".../123_pic" for ".../123_pic/2_5_95.pdf"; every file in it
                                // whose lowercased path contains ".jpg" is encoded, not only this
                                // split's pages.
                                String path2 = folderPath.substring(0, folderPath.lastIndexOf("/"));
                                File determin_abo = new File(path2);
                                if (determin_abo.isDirectory()) {
                                    for (File el_path : determin_abo.listFiles()) {
                                        String ab_pel = el_path.getAbsolutePath();
                                        if (ab_pel.toLowerCase().contains(".jpg")) {
                                            FileCodec.encodeFile(ab_pel, EncodeLevel.ALL);
                                        }
                                    }
                                }
                            } else {
                                FileCodec.encodeFile((pdfSegments.get(downloadTask2.getIndex())).path, EncodeLevel.ALL);
                            }
                        } catch (Exception encodeError) {
                            // An encoding failure is logged, and the split is still reported below
                            // as downloaded.
                            if (!CommonBean.releaseVersion) {
                                encodeError.printStackTrace();
                            }

                            BugReportLogger.logToFileAsync(context, "user", "catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " exception " + encodeError.toString());
                            ErrorLogger.logError("catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId());
                            ErrorLogger.logException(context, encodeError);
                        }

                        // Read by case 0 of dispatchMessage: isSpilt true leads to the listener's
                        // onDownloaded with spiltNo, and isFirstSpilt false skips the delayed
                        // progressHandler message.
                        data.putBoolean("isDownload", true);
                        data.putBoolean("isSpilt", true);
                        data.putBoolean("isFirstSpilt", false);
                        data.putInt("spiltNo", downloadTask2.getIndex());
                        BugReportLogger.logToFileAsync(context, "user", "[download]  download book  DocumentId = " + downloadTask2.getDetail().getDocumentId() + ",  Spilt = " + downloadTask2.getIndex() + " OK " + Item_Title);
                    } else {
                        if (pdfSegment.splitType == JPEG_300) {
                            BugReportLogger.logWarning("", "download JPEG_300");
                        } else {
                            // Fetches the split's zip into its path with the last argument true,
                            // then falls through to report the split type with no isDownload flag.
                            BookFileUtil.downloadThumbZip(pdfSegment.url, pdfSegment.path, bookCaseModel, true);
                        }
                    }
                    // what 0 selects the success case in dispatchMessage, which removes this head
                    // and submits the next run.
                    message1.setData(data);
                    message1.what = 0;
                    dispatchMessage(BookDownloadTask.this, message1);
                } catch (Exception e) {
                    if (!CommonBean.releaseVersion) {
                        e.printStackTrace();
                    }

                    BugReportLogger.logToFileAsync(context, "user", "catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " exception " + e.toString());
                    ErrorLogger.logError("catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " Spilt = " + downloadTask2.getIndex());
                    ErrorLogger.logException(context, e);

                    // what -1 with the book as obj falls to the default branch of dispatchMessage:
                    // onStart gets the book, the UI thread stops and the queue moves on.
                    Message message1 = new Message();
                    message1.obj = bookCaseModel;
                    message1.what = -1;
                    // shutdownNow in stopDownload interrupts the pool thread, and stopDownload has
                    // already cleared the queue, so an interrupted download returns without a
                    // message.
                    if (e instanceof InterruptedIOException) {
                        return;
                    }

                    dispatchMessage(BookDownloadTask.this, message1);
                }

            } else {
                // First run of this task: ask the server for the download urls
                try {
                    // Null after a failed request or when the retail channel lacks an element id
                    // or file type; that case reaches the retry logic after the success block.
                    DownloadUrlBean book;
                    // The task's url field selects the channel. "0" uses RetailApi and needs an
                    // element id and a file type; without them book stays null and the retry path
                    // runs. "library" uses LibraryApi, and any other value uses PrisaRiaApi.
                    if (downloadTask2.getUrl().equals("0")) {
                        if (bookCaseModel.getElementId() != null && downloadTask2.getFileType() != null) {
                            book = (DownloadUrlBean) RetailApi.getInstance().getDownloadUrl(bookCaseModel.getElementId(), downloadTask2.getFileType(), true, true).getResultBean();
                        } else {
                            book = null;
                        }
                    } else if (!downloadTask2.getUrl().equals("library")) {
                        book = (DownloadUrlBean) PrisaRiaApi.getInstance().getDownloadUrl(bookCaseModel.getElementId(), downloadTask2.getFileType(), true, true).getResultBean();
                    } else {
                        book = (DownloadUrlBean) LibraryApi.getInstance().getDownloadUrl(bookCaseModel.getDocumentId(), bookCaseModel.getProductId(), downloadTask2.getFileType(), bookCaseModel.getLibraryId()).getResultBean();
                    }

                    // A response resets the retry counter before any file work.
                    if (book != null) {
                        retryCount = 0;
                        ArrayList<PdfSegment> pieces;
                        ArrayList<PdfSegment> thumbnailSplits;
                        // BookDownloadManager.saveToc receives the response before the files are
                        // fetched, so it runs even if the download later fails.
                        BookDownloadManager.saveToc(book, bookCaseModel, context);
                        String documentId = bookCaseModel.getDocumentId();
                        // With both split url lists present, the thumbnail folder is prepared only
                        // when streaming is off; otherwise also when a single thumbnail url
                        // exists.
                        boolean hasSplitLists = book.getUrls() != null && book.getThumbnailUrls() != null;
                        if (hasSplitLists ? !CommonBean.StreamDownloadable : (book.getThumbnailUrl() != null || !CommonBean.StreamDownloadable)) {
                            // Prepare the thumbnail folder; fetch thumbnails only while it is still empty
                            File folder = new File(AppPaths.bookDir + "/" + documentId);
                            folder.mkdirs();
                            // The thumbnail zip is fetched only into an empty folder and only when
                            // releaseSAGE is set, so files from an earlier run are not fetched
                            // again.
                            if (folder.listFiles().length == 0 && CommonBean.releaseSAGE) {
                                BookFileUtil.downloadThumbZip(book.getThumbnailUrl(), AppPaths.bookDir + documentId, bookCaseModel, false);
                            }
                        }

                        // No split urls, or streaming disabled, means the whole book comes as one
                        // file.
                        if (book.getUrls() == null || !CommonBean.StreamDownloadable) {
                            // Whole file download
                            if (book.getUrl() == null) {
                                Message failMessage = new Message();
                                failMessage.obj = bookCaseModel;
                                failMessage.what = -1;
                                dispatchMessage(BookDownloadTask.this, failMessage);
                                return;
                            }

                            String name = bookCaseModel.getCoverImageName();
                            String path = "";
                            // The extension follows the task's file type; the zip case matches
                            // only the literal ".zip" with its dot, and any other type leaves the
                            // path empty for encodeFile.
                            if (downloadTask2.getFileType().equals("pdf")) {
                                path = AppPaths.productDir + name + ".pdf";
                            } else if (downloadTask2.getFileType().equals("epub")) {
                                path = AppPaths.productDir + name + ".epub";
                            } else if (downloadTask2.getFileType().equals(".zip")) {
                                path = AppPaths.productDir + name + ".zip";
                            }

                            // Set before the download so progress ticks report the file's progress
                            // instead of 0.
                            splitting = true;
                            progress.download(context, book.getUrl(), name, bookCaseModel);
                            if (timedUiHandler != null) {
                                timedUiHandler.post(progressRunnable);
                            }

                            FileCodec.encodeFile(path, ALL);

                            // isSpilt false sends case 0 to its non-split branch, which calls the
                            // listener's onPause and removes the task from the manager.
                            Bundle data = new Bundle();
                            Message message3 = new Message();
                            data.putBoolean("isDownload", true);
                            data.putBoolean("isSpilt", false);
                            data.putSerializable("spiltType", PDF);
                            BugReportLogger.logToFileAsync(context, "user", "[download]  download book  ProductId = " + downloadTask2.getDetail().getProductId() + ",  Spilt = " + downloadTask2.getIndex() + " OK");
                            message3.what = 0;
                            message3.setData(data);
                            dispatchMessage(BookDownloadTask.this, message3);
                            return;
                        }

                        // Holds only splits whose first page image is not yet on disk, ordered by
                        // split number.
                        pieces = buildSplitList(BookDownloadTask.this, book.getUrls(), bookCaseModel);
                        if (book.getThumbnailUrls() != null) {
                            thumbnailSplits = parseThumbSplits(book.getThumbnailUrls(), bookCaseModel);
                        } else {
                            thumbnailSplits = null;
                        }

                        // Published for computeProgress, which weights progress by the first
                        // element's totalSplits.
                        currentSplits = pieces;

                        // Every split is already on disk: report the book as downloaded
                        if (pieces.isEmpty()) {
                            // Progress is forced to 100 so ticks and the queue-empty check in
                            // dispatchMessage see the book as complete.
                            splitting = true;
                            progress.progress = 100;
                            Bundle doneData = new Bundle();
                            Message doneMessage = new Message();
                            doneData.putBoolean("isDownload", true);
                            doneData.putBoolean("isSpilt", false);
                            doneData.putSerializable("spiltType", PDF);
                            doneMessage.what = 0;
                            doneMessage.setData(doneData);
                            dispatchMessage(BookDownloadTask.this, doneMessage);
                            return;
                        }

                        int pageCount;
                        try {
                            // Start page from BookFileUtil; if it throws, the element's page
                            // number is parsed with Integer.valueOf, and a non-numeric value
                            // throws into the outer catch.
                            pageCount = BookFileUtil.getStartPage(context, bookCaseModel);
                        } catch (Exception startPageError) {
                            BugReportLogger.logException("", startPageError);
                            pageCount = Integer.valueOf(bookCaseModel.getPageNumber());
                            if (!CommonBean.releaseVersion) {
                                startPageError.printStackTrace();
                            }

                            BugReportLogger.logToFileAsync(context, "user", "catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " exception " + startPageError.toString());
                            ErrorLogger.logError("catch exception!! saveToc elementID " + bookCaseModel.getElementId() + " docId " + bookCaseModel.getDocumentId() + " type " + bookCaseModel.getFileType());
                            ErrorLogger.logException(context, startPageError);
                        }

                        if (thumbnailSplits != null) {
                            // The thumbnail split covering the start page is fetched into a
                            // freshly made folder before any page split.
                            int thumbIndex = findSplitIndex(BookDownloadTask.this, bookCaseModel, pageCount, thumbnailSplits);
                            String thumbPath = thumbnailSplits.get(thumbIndex).path;
                            (new File(thumbPath)).mkdir();
                            BookFileUtil.downloadThumbZip(thumbnailSplits.get(thumbIndex).url, thumbnailSplits.get(thumbIndex).path, bookCaseModel, true);
                        }

                        // findSplitIndex gives the list position whose range holds the start page,
                        // or 0 when none does, as when that split is already on disk.
                        int splitIndex = findSplitIndex(BookDownloadTask.this, bookCaseModel, pageCount, pieces);
                        downloadTask2.setIndex(splitIndex);
                        downloadTask2.setPages(pieces);

                        // Queue the remaining splits right after this task, wrapping around to the first split
                        int nextIndex = splitIndex;
                        // Worked order: with 5 missing splits and a start index of 3, positions 4,
                        // 0, 1 and 2 go to queue slots 1 to 4, so splits after the start page come
                        // first and earlier ones after them.
                        int count = 1;

                        for (int i = 1; i < pieces.size(); ++i) {
                            if (++nextIndex >= pieces.size()) {
                                nextIndex = 0;
                            }

                            String channelId = downloadTask2.getUrl();
                            SegmentDownloadTask segmentTask = new SegmentDownloadTask(channelId, nextIndex);
                            segmentTask.setDetail(bookCaseModel);
                            segmentTask.setPages(pieces);
                            segmentTask.setFileType(downloadTask2.getFileType());
                            // Inserted only while the queue is non-empty, so after stopDownload
                            // clears it no split is added; tasks already queued behind the head
                            // move behind the new splits.
                            synchronized (downloadQueue) {
                                if (downloadQueue.size() > 0)
                                    downloadQueue.add(count, segmentTask);
                            }

                            ++count;
                        }

                        // The head task now points at the start-page split, which is fetched right
                        // away in this run.
                        String getL = pieces.get(downloadTask2.getIndex()).url;
                        String validPath = pieces.get(downloadTask2.getIndex()).path.replace(".pdf", ".temp");
                        File temppath = new File(validPath);

                        for (PdfSegment pdfSegment : pieces) {
                            temppath = new File(pdfSegment.path.replace(".pdf", ".temp"));
                            temppath.exists();
                        }

                        // Set before the download so progress ticks report the file's progress
                        // rather than 0.
                        splitting = true;

                        Message tempMessageStatus = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isDownload", false);

                        progress.download(context, getL, pieces.get(downloadTask2.getIndex()).downloadFileName, bookCaseModel);
                        String Item_Title = "xxxxxx" + pieces.get(downloadTask2.getIndex()).downloadFileName + (progress.getFileExtension(getL));
                        if (timedUiHandler != null) {
                            timedUiHandler.post(progressRunnable);
                        }

                        // Only a split file outside the "_pic" folder is encoded on this
                        // first-split path.
                        if (!pieces.get(downloadTask2.getIndex()).path.contains("_pic")) {
                            FileCodec.encodeFile(pieces.get(downloadTask2.getIndex()).path, ALL);
                        }

                        bundle.putBoolean("isDownload", true);
                        bundle.putBoolean("isSpilt", true);
                        // isFirstSpilt true makes dispatchMessage send a delayed progressHandler
                        // message and stop the UI thread after this split.
                        bundle.putBoolean("isFirstSpilt", true);
                        // buildSplitList has already turned a "pdf" type into "jpeg_300dpi", so a
                        // PDF book reports JPEG_300 here.
                        if (bookCaseModel.getFileType().contains("jpeg")) {
                            bundle.putSerializable("spiltType", JPEG_300);
                        } else {
                            bundle.putSerializable("spiltType", PDF);
                        }

                        BugReportLogger.logToFileAsync(context, "user", "[download]  download book  ProductId = " + downloadTask2.getDetail().getProductId() + ",  Spilt = " + downloadTask2.getIndex() + " OK " + Item_Title);
                        bundle.putInt("spiltNo", downloadTask2.getIndex());
                        tempMessageStatus.what = 0;
                        tempMessageStatus.setData(bundle);
                        dispatchMessage(BookDownloadTask.this, tempMessageStatus);
                        return;
                    }

                    // Null fields become empty strings so the log lines below never print "null"
                    // for them.
                    String elementId = bookCaseModel.getElementId() == null ? "" : bookCaseModel.getElementId();
                    String productId = bookCaseModel.getProductId() == null ? "" : bookCaseModel.getProductId();
                    String channelId = downloadTask2.getUrl() == null ? "" : downloadTask2.getUrl();
                    String type = downloadTask2.getFileType() == null ? "" : downloadTask2.getFileType();
                    BugReportLogger.logToFileAsync(context, "user", "DownloadUrlBean null!! status " + NetworkClient.statusCode + " ChannelID " + channelId + " ElementId " + elementId + " productId " + productId + " Type " + type);
                    BugReportLogger.logVerbose("testDownload", "DownloadUrlBean null!! status " + NetworkClient.statusCode + " ChannelID " + channelId + " ElementId " + elementId + " productId " + productId + " Type " + type);
                    // A cancel during this run ends it with no message and no retry.
                    if (cancelled) {
                        return;
                    }

                    // Retry a few times while the network is up and the file exists on the server
                    if (NetworkChecker.getInstance().isNetworkAvailable(context) && NetworkClient.statusCode != 404 && retryCount < 3) {
                        // Resubmits the same head task while the network is up, the last status
                        // was not 404 and fewer than 3 retries ran: counts 0, 1 and 2 each retry,
                        // so at most 4 requests go out before the failure message.
                        executor.submit(downloadRunnable);
                        ++retryCount;
                        BugReportLogger.logToFileAsync(context, "user", "!isShutDownDownloadManagerThread submit  downloadRunnable again");
                    } else {
                        Message failMessage = new Message();
                        failMessage.obj = bookCaseModel;
                        failMessage.what = -1;
                        dispatchMessage(BookDownloadTask.this, failMessage);
                        retryCount = 0;
                    }
                } catch (Exception e) {
                    // Any other exception on the first-run path is logged and reported as a what
                    // -1 failure, except an InterruptedIOException.
                    if (!CommonBean.releaseVersion) {
                        e.printStackTrace();
                    }

                    BugReportLogger.logToFileAsync(context, "user", "catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " exception " + e.toString());
                    BugReportLogger.logVerbose("testDownload", "catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " exception " + e.toString());
                    ErrorLogger.logError("catch exception!! downloadRunnable 468 type " + downloadTask2.getFileType() + " docId " + bookCaseModel.getDocumentId() + " elementId " + bookCaseModel.getElementId() + " Spilt = " + downloadTask2.getIndex());
                    ErrorLogger.logException(context, e);
                    BugReportLogger.logException("_spilt", e);
                    Message failMessage = new Message();
                    failMessage.obj = bookCaseModel;
                    failMessage.what = -1;
                    if (e instanceof InterruptedIOException) {
                        return;
                    }
                    dispatchMessage(BookDownloadTask.this, failMessage);
                }

            }
        }
    };

    /**
     * Leaves context, handlers, callback and currentTask unset; startDownload queues currentTask
     * as given.
     */
    public BookDownloadTask() {
    }

    /**
     * The listener is not passed here; startDownload copies it from the callback.
     */
    public BookDownloadTask(Context context
            , Handler messageHandler
            , Handler progressHandle
            , SegmentDownloadTask currentTask
            , DownloadCallback c) {
        this.context = context;
        this.messageHandler = messageHandler;
        this.progressHandler = progressHandle;
        this.currentTask = currentTask;
        this.callback = c;
    }

    /**
     * Builds one THUMB segment per page range from the first url's file name and the url list, all
     * sharing the document's book folder as path.
     */
    public static ArrayList<PdfSegment> parseThumbSplits(ArrayList<String> splits, ElementDetail bookCaseModel) {
        ArrayList<PdfSegment> pdfSegments;
        int i;
        // Calculate the page range of each thumbnail split
        pdfSegments = new ArrayList<>();
        // Only the first url's name is parsed; each segment takes its own url by position i.
        String URL = splits.get(0);
        String url = URL;
        int zipIndex = url.indexOf(".zip");
        // Takes the name after the last slash, skipping its first nine characters, up to ".zip".
        String fileName = url.substring(url.lastIndexOf("/") + 10, zipIndex);
        BugReportLogger.logWarning("", "SpiltThumbPauser fileName = " + fileName);
        // Parts are split on "_" with "-e" removed; part 1 is the split count and part 2 the page
        // count, so a name with fewer than three parts throws.
        String[] infos = fileName.replaceAll(".zip", "").split("_");
        // Strip the "-e" markers from the name parts
        for (int j = 0; j < infos.length; j++) {
            if (infos[j].contains("-e")) {
                infos[j] = infos[j].replace("-e", "");
            }
        }
        int totalSplit = Integer.valueOf(infos[1]);
        int totalPage = Integer.valueOf(infos[2]);
        // Pages per split, rounded up: 10 pages over 4 splits gives ceil(2.5) = 3.
        int pageCount = (int) Math.ceil((double) totalPage / (double) totalSplit);
        String path = AppPaths.bookDir + bookCaseModel.getDocumentId();
        i = 0;
        while (i < totalSplit) {
            PdfSegment pdfSegment = new PdfSegment();
            pdfSegment.splitType = PdfSegment.SplitType.THUMB;
            pdfSegment.url = splits.get(i);
            pdfSegment.index = i;
            pdfSegment.totalPages = totalPage;
            pdfSegment.totalSplits = totalSplit;
            pdfSegment.splitCount = pageCount;
            int endPage;
            // Worked ranges for 10 pages and 3 per split: 1-3, 4-6, 7-9, then 10-12 clipped to 10.
            int beginPage = pageCount * i + 1;
            if (i == 0) {
                beginPage = 1;
            }
            if ((endPage = pageCount * (i + 1)) >= totalPage) {
                endPage = totalPage;
            }
            // Turned into the current range's length, which equals the per-split count for every
            // range but the last.
            pageCount = endPage - beginPage + 1;
            pdfSegment.startPage = beginPage;
            pdfSegment.endPage = endPage;
            pdfSegment.path = path;
            String logLine = "----------" + bookCaseModel.getTitle() + "(" + i + ")---------";
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "start = " + pdfSegment.startPage + " end = " + pdfSegment.endPage;
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "TotalSplit = " + totalSplit + " TotalPage = " + totalPage + "  SplitCount = " + pageCount;
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "fileName = " + fileName;
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "path = " + pdfSegment.path;
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "downloadFileName = " + pdfSegment.downloadFileName;
            BugReportLogger.logInfo("_spilt", logLine);
            logLine = "downloadUrl = " + pdfSegment.url;
            BugReportLogger.logInfo("_spilt", logLine);
            pdfSegments.add(pdfSegment);
            // Stops once the last page is covered, so 6 pages over 4 splits gives only 3 segments
            // (1-2, 3-4, 5-6).
            if (endPage >= totalPage) {
                break;
            }
            i++;
        }
        return pdfSegments;
    }

    /**
     * The static accessors below read or set one field of the given instance; each setter returns
     * the value it was given.
     */
    public static Handler getTimedUiHandler(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.timedUiHandler;
    }

    public static ArrayList setCurrentSplits(BookDownloadTask bookDownloadManager, ArrayList arrayList) {
        bookDownloadManager.currentSplits = arrayList;
        return arrayList;
    }

    /**
     * Returns the list position of the first segment whose inclusive start-to-end range holds
     * pageNo; with ranges 1-3, 4-6 and 7-9, page 5 gives 1.
     */
    public static Integer findSplitIndex(BookDownloadTask bookDownloadManager, ElementDetail bookModel, int pageNo, ArrayList arrayList) {
        try {
            int index = 0;
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                PdfSegment pdfSegment = (PdfSegment) it.next();
                if (pageNo >= pdfSegment.startPage && pageNo <= pdfSegment.endPage) {
                    return index;
                }
                index = index + 1;
            }
        } catch (Exception e) {
            ErrorLogger.logError("catch exception!! searchSplit " + bookModel.getElementId() + " docId " + bookModel.getDocumentId() + " type " + bookModel.getFileType());
            ErrorLogger.logException(bookDownloadManager.context, e);
            e.printStackTrace();
        }
        // Reached when no range holds the page, say page 12 above, or when iteration throws;
        // either way position 0 is used.
        return 0;
    }

    public static boolean setSplitting(BookDownloadTask bookDownloadManager, boolean splitting) {
        bookDownloadManager.splitting = splitting;
        return splitting;
    }

    public static BookDownloader getProgress(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.progress;
    }

    public static boolean setDownloading(BookDownloadTask bookDownloadManager, boolean downloading) {
        bookDownloadManager.downloading = downloading;
        return downloading;
    }

    public static Context getContext(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.context;
    }

    public static ArrayList getQueue(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.downloadQueue;
    }

    public static BookDownloadCallback getListener(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.listener;
    }

    public static boolean isCancelled(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.cancelled;
    }

    public static ExecutorService getExecutor(BookDownloadTask bookDownloadManager) {
        return bookDownloadManager.executor;
    }

    public static void dispatchMessage(BookDownloadTask bm, Message message) {
        // Stops the UI progress thread once the queue has been worked off
        if (bm.downloadQueue.size() != 0) {
            // Java matches case labels before default whatever their order, so 0 and 2 go to their
            // cases and any other code, such as -1, runs this failure branch.
            switch (message.what) {
                default:
                    if (bm.listener != null) {
                        // For failure messages obj holds the book, so onStart receives it.
                        bm.listener.onStart((ElementDetail) message.obj);
                    }

                    // Posts a last tick, sends 1 to progressHandler and stops the UI thread, so no
                    // periodic ticks run for the tasks still queued.
                    if (bm.timedUiHandler != null && bm.progressHandler != null) {
                        bm.timedUiHandler.post(bm.progressRunnable);
                        bm.progressHandler.sendEmptyMessage(1);
                        bm.stopUiThread();
                    }

                    synchronized (bm.downloadQueue) {
                        // Removing the head lets the next run take the following task.
                        bm.downloadQueue.remove(0);
                    }
                    BugReportLogger.logInfo("download", "downloadlist . size = " + bm.downloadQueue.size());
                    if (bm.downloadQueue.size() > 0) {
                        bm.executor.submit(bm.downloadRunnable);
                    } else {
                        // An empty queue ends the download: downloading is cleared and the manager
                        // drops this book by currentTask's document id.
                        bm.downloading = false;
                        bm.stopUiThread();
                        if (bm.callback != null) {
                            String documentId = bm.currentTask.getDocumentId();
                            ((BookDownloadManager) bm.callback).removeDownloadingTask(documentId);
                        }
                    }
                    break;
                case 0:
                    // The head is still the task downloadRunnable just handled, since it is
                    // removed only further down in this case.
                    SegmentDownloadTask downloadTask2 = bm.downloadQueue.get(0);
                    ElementDetail bookCaseModel = downloadTask2.detail;
                    Bundle data = message.getData();
                    PdfSegment.SplitType splitType = (PdfSegment.SplitType) data.getSerializable("spiltType");
                    // A missing spiltType reads as null and, like THUMB, takes the else branch
                    // that only calls onFinish.
                    if (splitType == PDF || splitType == PdfSegment.SplitType.JPEG_300) {
                        boolean isDownload = data.getBoolean("isDownload");
                        boolean isSplit = data.getBoolean("isSpilt");
                        if (isSplit) {
                            boolean isSplitFirst = data.getBoolean("isFirstSpilt");
                            int incoming = data.getInt("spiltNo");
                            ArrayList<PdfSegment> pdfSegments = downloadTask2.pages;
                            // The first split reports with a 300 ms delayed 0 to progressHandler
                            // and stops the UI thread.
                            if (isDownload && isSplitFirst && bm.progressHandler != null) {
                                bm.progressHandler.sendEmptyMessageDelayed(0, 300);
                                bm.stopUiThread();
                            }

                            // Passes the split list and spiltNo, a position in that list, to the
                            // listener.
                            if (bm.listener != null && isDownload) {
                                bm.listener.onDownloaded(bookCaseModel, pdfSegments, incoming, isSplitFirst);
                            }

                        } else {
                            // The non-split path covers a whole-file download and a book whose
                            // splits were all on disk.
                            if (bm.timedUiHandler != null && bm.progressHandler != null) {
                                bm.timedUiHandler.post(bm.progressRunnable);
                                bm.progressHandler.sendEmptyMessageDelayed(0, 300);
                                bm.stopUiThread();
                            }

                            if (bm.listener != null && isDownload) {
                                bm.listener.onPause(bookCaseModel);
                            }

                            // The manager drops this book here, and again below if the queue is
                            // then empty.
                            if (bm.callback != null) {
                                String documentId = bm.currentTask.getDocumentId();
                                ((BookDownloadManager) bm.callback).removeDownloadingTask(documentId);
                            }
                        }
                    } else {
                        if (bm.listener != null) {
                            bm.listener.onFinish();
                        }
                    }

                    // The head is removed after the listener calls, so they read the finished
                    // task's data.
                    synchronized (bm.downloadQueue) {
                        bm.downloadQueue.remove(0);
                    }
                    BugReportLogger.logInfo("download", "downloadlist . size = " + bm.downloadQueue.size());

                    if (bm.downloadQueue.size() > 0) {
                        bm.executor.submit(bm.downloadRunnable);
                    } else {
                        // downloading stays true unless the weighted progress reaches 100.
                        if (bm.computeProgress(true) == 100) {
                            bm.downloading = false;
                        }

                        if (bm.timedUiHandler != null && bm.progressHandler != null) {
                            bm.timedUiHandler.post(bm.progressRunnable);
                            bm.progressHandler.sendEmptyMessageDelayed(0, 100);
                            bm.stopUiThread();
                        }

                        if (bm.callback != null) {
                            String bookId = bm.currentTask.getDocumentId();
                            ((BookDownloadManager) bm.callback).removeDownloadingTask(bookId);
                        }
                    }
                    break;
                case 2:
                    if (bm.listener != null) {
                        bm.listener.onFinish();
                    }
                    break;
            }
        }
    }

    /**
     * Returns the splits whose first page image is missing, or null for a type that is neither pdf
     * nor jpeg, or for a jpeg book with no zip url.
     */
    public static ArrayList<PdfSegment> buildSplitList(BookDownloadTask bm, ArrayList<String> splitUrl, ElementDetail bookCaseModel) {
        ArrayList<PdfSegment> pdfSegments = null;
        String[] infos = null;
        String folder;
        BugReportLogger.logWarning("", "SpiltParser bookCaseModel.getFileType() = " + bookCaseModel.getFileType());
        // PDF splits are always fetched as 300 dpi images
        if (bookCaseModel.getFileType().toLowerCase().equals("pdf")) {
            if (bm.context != null)
                BugReportLogger.logToFileAsync(bm.context.getApplicationContext(), "user",
                        "splitPauser fileType PDF, force change to 300dpi");

            bookCaseModel.setFileType("jpeg_300dpi");
        }

        if (bookCaseModel.getFileType().toLowerCase().equals("pdf")) {
            pdfSegments = new ArrayList<>();
            String path = AppPaths.bookDir + bookCaseModel.getDocumentId() + "_PDF";
            File PDFfolder;
            folder = path;
            String url = splitUrl.get(0);
            PDFfolder = new File(path);
            if (!PDFfolder.exists()) {
                PDFfolder.mkdirs();
            }

            String anchor = url.substring(url.indexOf("_") + 1, url.indexOf(".pdf"));
            infos = anchor.replaceAll(".pdf", "").split("_");
            for (int j = 0; j < infos.length; j++) {
                // Strip the "-e" markers from the name parts
                if (infos[j].contains("-e")) {
                    infos[j] = infos[j].replace("-e", "");
                }

            }

        } else {
            // Any other non-jpeg type has no split layout, so null is returned.
            if (!bookCaseModel.getFileType().toLowerCase().contains("jpeg")) {
                return null;
            }

            pdfSegments = new ArrayList<>();
            String path = AppPaths.bookDir + bookCaseModel.getDocumentId() + "_pic";
            folder = path;
            BugReportLogger.logWarning("", "SpiltParser PDFfolder = " + path);
            String url = splitUrl.get(0);
            // The last url containing ".zip" becomes url and is the one whose name is parsed
            // below.
            for (String tt : splitUrl) {
                if (tt.contains(".zip")) {
                    url = tt;
                }
            }
            File picFolder = new File(path);
            if (!picFolder.exists()) {
                picFolder.mkdirs();
            }

            String fileName = "";
            for (String tt : splitUrl) {
                // The loop only checks that some url holds ".zip" and stops at the first; the name
                // always comes from url above.
                BugReportLogger.logWarning("", "SpiltParser url = " + tt);
                if (tt.contains(".zip")) {
                    BugReportLogger.logWarning("", "SpiltParser url = " + tt);
                    // The name is taken after the last slash and before ".zip".
                    int end = url.indexOf(".zip");
                    String full_name = url.substring(0, end);
                    int last = full_name.lastIndexOf("/");
                    fileName = full_name.substring(last + 1, full_name.length());
                    // Drops the first eight characters of the name before it is split on "_".
                    fileName = fileName.substring(8);
                    BugReportLogger.logWarning("", "SpiltParser fileName = " + fileName);
                    infos = fileName.replaceAll(".pdf", "").split("_");
                    // Strip the "-e" markers from the name parts
                    for (int j = 0; j < infos.length; j++) {
                        if (infos[j].contains("-e")) {
                            infos[j] = infos[j].replace("-e", "");
                        }
                    }
                    break;
                }
            }

            // An empty name means no zip url was found, so there is nothing to parse.
            if (fileName.equals("")) {
                return null;
            }
        }

        // Calculate the page range of each split that is not on disk yet
        int splitCount = infos.length;
        // The split count is the second-to-last name part, while the page count comes from the
        // model: parts [a, 5, b] give 5 splits.
        int TotalSplit = Integer.valueOf(infos[splitCount - 2]);
        int TotalPage = Integer.valueOf(bookCaseModel.getTotalPage());
        BugReportLogger.logWarning("", "SpiltParser  TotalSplit= " + TotalSplit);
        BugReportLogger.logWarning("", "SpiltParser  TotalPage= " + TotalPage);
        // Pages per split, rounded up: 95 pages over 5 splits gives 19.
        int SplitCount = (int) Math.ceil((double) TotalPage / (double) TotalSplit);
        ArrayList<Integer> missing = new ArrayList<>();

        File files = new File(folder);

        File[] paths = files.listFiles();

        ArrayList<String> namePaths = new ArrayList<>();
        for (int i = 0; i < paths.length; i++) {
            namePaths.add(paths[i].getName());
        }

        // A split counts as present when the image of its first page exists
        for (int i = 0; i < TotalSplit; i++) {
            // A split is present when the image of its first page exists, named with five digits:
            // with 19 per split, split 2 looks for "00039.jpg".
            String firstPageName = String.format("%05d", i * SplitCount + 1) + ".jpg";
            if (!namePaths.contains(firstPageName)) {
                missing.add(i);
            }
        }


        // Worked case for 95 pages and 19 per split with splits 1 and 4 missing: pages 20-38, then
        // 77-95 and stop.
        for (int i = 0; i < missing.size(); i++) {
            int m = missing.get(i);
            PdfSegment pdfSegment = new PdfSegment();

            // The url at position m of the server list is taken for split m, so that list must be
            // ordered by split number.
            String getfront = splitUrl.get(m);
            pdfSegment.url = getfront;
            pdfSegment.index = m;
            pdfSegment.totalPages = TotalPage;
            pdfSegment.totalSplits = TotalSplit;
            pdfSegment.splitCount = SplitCount;
            // Split 0 starts at 1; later splits start after the full ranges before them.
            int startPage = SplitCount * m + 1;
            if (m == 0) {
                startPage = 1;
            }

            int endPage = SplitCount * (m + 1);
            if (endPage >= TotalPage) {
                endPage = TotalPage;
            }


            // Becomes the range length, which changes the per-split count only after the final
            // range, where the loop stops.
            SplitCount = endPage - startPage + 1;
            pdfSegment.startPage = startPage;
            pdfSegment.endPage = endPage;
            // Named "(m+1)_TotalSplit_TotalPage.pdf", so split index 1 of 5 splits and 95 pages
            // gives "2_5_95.pdf".
            String fileName = (m + 1) + "_" + TotalSplit + "_" + TotalPage + ".pdf";
            if (bookCaseModel.getFileType().toLowerCase().contains("jpeg")) {
                fileName.replace(".pdf", ".zip");
            }

            // The path is inside the split folder, and downloadFileName is that name without
            // ".pdf" under "<documentId>_pic" for jpeg books or "<documentId>_PDF" otherwise.
            pdfSegment.path = folder + "/" + fileName;
            pdfSegment.downloadFileName = bookCaseModel.getDocumentId() + "_PDF" + "/" + fileName.replaceAll(".pdf", "");
            if (bookCaseModel.getFileType().toLowerCase().contains("jpeg")) {
                pdfSegment.downloadFileName = bookCaseModel.getDocumentId() + "_pic" + "/" + fileName.replaceAll(".pdf", "");
            }


            pdfSegments.add(pdfSegment);
            // Stops after the range that reaches the last page.
            if (endPage >= TotalPage) {
                break;
            }
        }
        return pdfSegments;
    }

    /**
     * Removes pending progress ticks and quits the handler thread; a second call does nothing,
     * since both fields are null-checked and cleared.
     */
    public final void stopUiThread() {
        if (timedUiHandler != null) {
            timedUiHandler.removeCallbacks(progressRunnable);
            timedUiHandler = null;
        }

        if (uiThread != null) {
            uiThread.quit();
            uiThread = null;
        }
    }

    /**
     * true weights progress over splits when more than one is known; false, or a short list, gives
     * the current file's percent, and both give 0 before splitting is set.
     */
    public int computeProgress(boolean time) {
        if (!splitting) {
            return 0;
        }

        // Weighted case, worked: 4 splits, 3 queued, current file at 50 gives 1 finished split of
        // 25 points, so 50 * 0.01 * 25 + 1 * 25 = 37.
        if (currentSplits != null && currentSplits.size() > 1 && time) {
            Integer currentSingleProgress = progress.progress;
            Integer totalSplits = currentSplits.get(0).totalSplits;
            Integer remainSplits = downloadQueue.size();
            float splitCount = (float) (totalSplits - remainSplits);
            float splitSize = 100f / totalSplits;
            Integer totalProgress = (int) (currentSingleProgress * 0.01 * splitSize + splitCount * splitSize);
            if (totalProgress > 100) {
                totalProgress = 100;
            }

            BugReportLogger.logWarning("download", "split progress " + totalProgress.toString() + " for"
                    + currentTask.detail.getTitle() + " is attribute: totalSplits =" + totalSplits.toString() + " remainSplits = " + remainSplits.toString());
            BugReportLogger.logWarning("download finished", "finished :" + totalProgress);
            return totalProgress;
        }

        // The queue size counts the head task, so the file in flight is never counted as finished
        // twice.
        Integer currentSingleProgress = progress.progress;
        BugReportLogger.logInfo("download", "progress for " + currentTask.detail.getTitle() + " is " + currentSingleProgress.toString());
        return currentSingleProgress;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * The listener comes from the manager, and the task is appended; a call while a download runs
     * only queues it for the running chain.
     */
    public void startDownload() {
        if (callback != null) {
            this.listener = ((BookDownloadManager) callback).listener;
        }

        synchronized (downloadQueue) {
            downloadQueue.add(currentTask);
        }
        // Only the first start resets progress, submits the worker and builds the UI thread.
        if (!downloading) {
            downloading = true;
            progress.progress = 0;
            // A shut-down pool gets no submission, but the UI thread below still starts.
            if (!executor.isShutdown() && !executor.isTerminated()) {
                executor.submit(this.downloadRunnable);
            }

            // An older UI thread is stopped first, so only one tick chain runs.
            this.stopUiThread();
            uiThread = new HandlerThread("ui handler thread");
            uiThread.start();
            timedUiHandler = new Handler(this.uiThread.getLooper());
            timedUiHandler.post(progressRunnable);
        }
    }

    /**
     * Interrupts the running worker, sets cancelled and the paused flag, clears the queue and
     * stops the UI thread; any exception is only printed.
     */
    public void stopDownload() {
        try {
            BugReportLogger.logToFileAsync(context, "user", "Defect #77252 stopDownloadBook shutdownNow");
            // shutdownNow rejects later submissions, so this instance cannot resume.
            executor.shutdownNow();
            cancelled = true;
            progress.paused = true;
            downloading = false;
            synchronized (downloadQueue) {
                downloadQueue.clear();
            }
            stopUiThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
