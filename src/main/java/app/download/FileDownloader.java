/*
 * Downloads book files over HTTP into the book folder and reports progress through a
 * DownloadListener. Depending on purchase flags and URL markers, it then runs the files through
 * FileCipher.decryptFile and BookFileUtil unpacking. fetchBookContent probes the content length,
 * streams the body into a '~' temporary file and renames it. It then post-processes the file and
 * returns either the file path or, for EPUBs, an extraction directory. Total size and progress
 * live in static fields shared by every instance, while the per-instance cancelled flag stops a
 * running download. downloadThumbnailZip follows a shorter path: save, optionally run decryptFile,
 * unzip, then delete the archive.
 */
package app.download;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.tools.BookFileUtil;
import com.caldenor.tools.FileCipher;

import app.download2.DownloadListener;
import app.util.AppUtils;
import app.util.BugReportLogger;

import app.config.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

public class FileDownloader {
    /**
     * Shared by all instances. It is set from the probe connection's content length, which is -1
     * when unknown. It is then overwritten with -1 when opening a non-.zip URL fails, or with 0 on
     * cancellation.
     */
    public static int totalSize;
    /**
     * Last progress value sent to the listener, on the 0..360 scale; static, so it is shared by
     * every FileDownloader.
     */
    public static int progress;

    /**
     * Checked before each read in fetchBookContent; once true, that download ends at the next pass
     * of the read loop.
     */
    public boolean cancelled = false;

    public FileDownloader(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public FileDownloader() {
    }

    /**
     * Returns the final file path, the extraction directory for EPUBs, or null when the connection
     * cannot be opened or the download is cancelled. elementDetail is used only to supply the
     * document id passed to FileCipher.decryptFile.
     */
    public String fetchBookContent(String url, String bookId, ElementDetail elementDetail, boolean isPurchased, DownloadListener downloadListener) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // This system property affects every later HttpURLConnection in the process, not only the
        // ones opened here.
        System.setProperty("http.keepAlive", "false");

        int recode = 0;
        progress = 0;
        // A separate connection is opened only to read the content length and is disconnected
        // before the real request below, so the server is contacted twice.
        java.net.URLConnection sizeConnection = new URL(url).openConnection();
        totalSize = sizeConnection.getContentLength();
        if (sizeConnection instanceof HttpURLConnection) {
            ((HttpURLConnection) sizeConnection).disconnect();
        }

        BugReportLogger.logVerbose("", "-----FileDownloader-----");
        BugReportLogger.logVerbose("", "getBookContentFromWeb URL: " + url);
        System.gc();
        URL requestUrl = new URL(url);
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        // Failures while opening are logged and turned into a null return instead of an exception;
        // totalSize becomes -1 unless the URL contains ".zip".
        try {
            connection = (HttpURLConnection) requestUrl.openConnection();
            inputStream = connection.getInputStream();
        } catch (Exception ex) {
            BugReportLogger.logWarning("", "getBookContentFromWeb ex" + ex.getStackTrace());
            ex.printStackTrace();
            if (!url.contains(".zip")) {
                totalSize = -1;
            }
            return null;
        }
        String extName;
        // The extension runs from the last '.' before the first '?' to that '?'. For example,
        // "a/123.epub?t=9" gives ".epub".
        if (url.indexOf("?") != -1) {
            extName = url.substring(url.lastIndexOf(".", url.indexOf("?")), url.indexOf("?"));
        } else {
            // Without a '?', the extension runs from the last '.' to the end. A URL with no '.'
            // makes lastIndexOf return -1, and substring then throws.
            extName = url.substring(url.lastIndexOf("."), url.length());
        }
        BugReportLogger.logInfo("", "getBookContentFromWeb extName: " + extName);

        BugReportLogger.logInfo("", "getBookContentFromWeb start download recode: " + recode + ", fileSize: " + totalSize);
        String filepath;
        // bookDir is prefixed directly, so any separator must already end it; for example bookDir
        // + "42" + ".pdf".
        filepath = AppPaths.bookDir + bookId + extName;

        BugReportLogger.logVerbose("", "getBookContentFromWeb filepath: " + filepath);

        // The canonical-path check rejects a bookId that would leave the book folder, such as one
        // containing "../". The open stream and connection are closed before the IOException is
        // thrown.
        if (!isInsideFolder(AppPaths.bookDir, filepath)) {
            inputStream.close();
            connection.disconnect();
            throw new IOException("Book file path outside book folder: " + filepath);
        }

        // The body goes to the target path plus '~' and is renamed to the real name only after the
        // whole stream has been read.
        File downloadFile = new File(filepath + "~");
        if (!downloadFile.exists()) {
            downloadFile.getParentFile().mkdirs();
            downloadFile.createNewFile();
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(filepath + "~");

            // One 1 MiB buffer is reused for every read.
            byte[] data1 = new byte[1024 * 1024 * 1];

            int count = 0;
            BugReportLogger.logInfo("Reader", "<<<<<start download>>>>>");

            while (count != -1) {
                // On cancel, totalSize becomes 0 and null is returned; the partly written '~' file
                // stays on disk.
                if (cancelled) {
                    totalSize = 0;
                    inputStream.close();
                    outputStream.close();
                    return null;
                }
                count = inputStream.read(data1);
                if (count != -1) {
                    outputStream.write(data1, 0, count);
                }
                recode += count;
                // Progress is scaled to 0..360 when the length is known. For example, 524288 of
                // 2097152 bytes gives 90. The listener fires only when this value changes.
                if (totalSize > 0) {
                    int progress1 = (int) ((((float) recode) / totalSize) * 360);

                    if (progress != progress1) {
                        progress = progress1;
                        downloadListener.onProgress(progress1);
                    }
                }
            }
            BugReportLogger.logInfo("", "getBookContentFromWeb <<<<<download finish>>>>>");

            outputStream.flush();
        } finally {
            inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
            connection.disconnect();
        }

        FileInputStream fileNewInputStream = null;
        File fileOld = new File(filepath + "~");
        BugReportLogger.logInfo("", "getBookContentFromWeb oldFile:" + fileOld + ", Size: " + fileOld.length());
        File fileNew = new File(filepath);
        // From here on, all post-processing works on the renamed file, fileNew.
        fileOld.renameTo(fileNew);
        BugReportLogger.logWarning("", "getBookContentFromWeb encrypted fileNew.getAbsolutePath() = " + fileNew.getAbsolutePath());
        boolean encrypted = isPurchased;
        // Files outside these flags and URL markers are returned exactly as downloaded.
        if ((encrypted) || url.contains("-e.epub") || url.contains("-e.pdf") || url.contains("-e.zip") || url.contains("prvw.zip")) {
            // This extension test lowercases the path, unlike the case-sensitive ".zip" and
            // ".epub" tests that follow.
            if (fileNew.getAbsolutePath().toLowerCase().contains(".epub") || fileNew.getAbsolutePath().toLowerCase().contains(".pdf") || fileNew.getAbsolutePath().toLowerCase().contains(".zip")) {
                BugReportLogger.logError("Reader", "getBookContentFromWeb encrypted decryptAESFile (1)");
                // Archives are run through FileCipher.decryptFile in place, with the same path as
                // source and target, unless the URL has "prvw.zip". They are unpacked either way.
                if (fileNew.getAbsolutePath().contains(".zip")) {
                    if (!url.contains("prvw.zip")) {
                        FileCipher theFileCipher = new FileCipher();
                        theFileCipher.decryptFile(fileNew.getAbsolutePath(), fileNew.getAbsolutePath(), elementDetail.getDocumentId());
                    }
                    BugReportLogger.logWarning("", "getBookContentFromWeb unZipJPG fileNewInputStream 1 ");
                    fileNewInputStream = new FileInputStream(fileNew.getAbsolutePath());
                    BugReportLogger.logWarning("", "getBookContentFromWeb unZipJPG fileNewInputStream 2 ");
                    // Picture archives whose URL lacks "_prvw" are unpacked with "~". The folder
                    // named like the archive without its extension is then copied into the
                    // archive's parent and deleted. For example, "/b/7_pic.zip" gives src
                    // "/b/7_pic" and des "/b".
                    if (fileNew.getAbsolutePath().contains("_pic") && !url.contains("_prvw")) {
                        BookFileUtil.unzipToFolder(fileNew.getAbsolutePath(), fileNewInputStream, "~");

                        String src = fileNew.getAbsolutePath().substring(0, fileNew.getAbsolutePath().lastIndexOf("."));
                        String des = fileNew.getAbsolutePath().substring(0, fileNew.getAbsolutePath().lastIndexOf("/"));
                        BugReportLogger.logWarning("", "getBookContentFromWeb unZip src =  " + src + " , des = " + des);
                        BookFileUtil.copyRecursively(new File(src), new File(des));
                        BookFileUtil.deleteRecursively(new File(src));
                        // An empty marker file is made by replacing every ".zip" in the path with
                        // ".temp", e.g. "/b/7_pic.temp".
                        String tempPath = fileNew.getAbsolutePath().replace(".zip", ".temp");
                        File tempFile = new File(tempPath);
                        tempFile.createNewFile();

                    } else {
                        // All other archives are unpacked with an empty third argument.
                        BookFileUtil.unzipToFolder(fileNew.getAbsolutePath(), fileNewInputStream, "");
                    }
                } else {
                    // EPUB and PDF files are passed through FileCipher.decryptFile in place, using
                    // the document id.
                    FileCipher theFileCipher = new FileCipher();
                    theFileCipher.decryptFile(fileNew.getAbsolutePath(), fileNew.getAbsolutePath(), elementDetail.getDocumentId());
                }


            }
        }

        BugReportLogger.logInfo("thumbPage", "getBookContentFromWeb newFile: " + fileNew + ", Size: " + fileNew.length());

        // For an EPUB the unpacked directory is returned instead of the file. It is extractDir (where the reader looks) plus
        // fileToOpen's name without extension, so "/x/123.epub" gives extractDir + "123".
        if (fileNew.getAbsolutePath().contains(".epub")) {
            // findEpubPath receives the path with its extension removed. Its result sets the name
            // of the extraction folder.
            String fileToOpen = BookFileUtil.findEpubPath(AppUtils.fileNameWithoutExtension(fileNew.getAbsolutePath()));
            String unZipPath = AppPaths.extractDir +
                    fileToOpen.substring(fileToOpen.lastIndexOf("/") + 1, fileToOpen.lastIndexOf("."));
            BugReportLogger.logWarning("", "getBookContentFromWeb unzip fileNew.getAbsolutePath() = " + fileNew.getAbsolutePath());
            BugReportLogger.logWarning("", "getBookContentFromWeb unzip fileToOpen= " + fileToOpen);
            BugReportLogger.logWarning("", "getBookContentFromWeb unzip unZipPath= " + unZipPath);
            // The located EPUB and the target folder are handed to processEpubFiles before that
            // folder is returned.
            new BookFileUtil().processEpubFiles(fileToOpen, unZipPath);
            return unZipPath;
        }
        // Non-EPUB downloads return the downloaded file's path, even when an archive was unpacked
        // beside it.
        return filepath;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. A trailing separator
     * is forced on the base so "/data/books" does not accept "/data/books2/x"; as a result, the
     * folder itself also fails the test.
     */
    private static boolean isInsideFolder(String folder, String path) throws IOException {
        String basePath = new File(folder).getCanonicalFile().getPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return new File(path).getCanonicalFile().getPath().startsWith(basePath);
    }

    /**
     * Saves a thumbnail archive as extractThumbnailPath/<current millis>.zip and unpacks it into
     * extractThumbnailPath. Nothing is saved when the extension before '?' is not .zip.
     */
    public void downloadThumbnailZip(String url, String extractThumbnailPath, ElementDetail elementDetail, boolean isPurchased)
            throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        System.gc();
        System.setProperty("http.keepAlive", "false");

        BugReportLogger.logWarning("", "downloadThumbZip encrypted = " + isPurchased);
        BugReportLogger.logWarning("", "downloadThumbZip url = " + url);

        String thumbZipPath = extractThumbnailPath + "/" + System.currentTimeMillis() + ".zip";
        URL requestUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
        File thumbFile = new File(extractThumbnailPath);
        // The target folder is created before the URL is checked, so it exists even when the URL
        // is later rejected.
        if (!thumbFile.exists()) {
            thumbFile.mkdirs();
        }
        InputStream inputStream = connection.getInputStream();
        OutputStream outputStream = null;
        try {
            // Unlike fetchBookContent, this expects a '?'. Without one, indexOf gives -1,
            // lastIndexOf(".", -1) gives -1, and substring throws.
            String extName = url.substring(url.lastIndexOf(".", url.indexOf("?")), url.indexOf("?"));
            BugReportLogger.logInfo("dev", "extName: " + extName);
            if (!extName.equals(".zip")) {
                // Returning here still runs the finally block, so the stream and connection are
                // closed.
                return;
            } else {
                BugReportLogger.logInfo("dev", "return extName: " + extName);
            }

            outputStream = new FileOutputStream(thumbZipPath);

            byte[] data1 = new byte[1024 * 1024 * 1];
            int count = -1;
            // read returns -1 at end of stream, which ends the loop. No progress is reported and
            // cancelled is not checked in this method.
            while ((count = inputStream.read(data1)) > 0) {
                outputStream.write(data1, 0, count);
            }
            outputStream.flush();
        } finally {
            inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
            connection.disconnect();
        }

        // Applies to purchased content or "-e.zip" URLs, rewriting the archive in place before it
        // is unpacked.
        if (isPurchased || url.contains("-e.zip")) {
            BugReportLogger.logWarning("", "downloadThumbZip decryptAESFile = " + isPurchased);
            FileCipher theFileCipher = new FileCipher();
            theFileCipher.decryptFile(thumbZipPath, thumbZipPath, elementDetail.getDocumentId());
        }
        BookFileUtil.unzipFile(thumbZipPath, extractThumbnailPath);

        // The archive is removed only after unzipFile returns; if an earlier step throws, the
        // timestamped .zip stays in the folder.
        File zipFile = new File(thumbZipPath);
        if (zipFile.exists()) {
            zipFile.delete();
        }

    }
}
