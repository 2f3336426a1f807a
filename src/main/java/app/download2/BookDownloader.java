/*
 * Downloads a book over HTTP into a temporary "~" file and resumes with a Range request when part
 * of it is already on disk. It reports progress through volatile fields that other threads poll.
 * When the transfer ends without a pause, the temp file is renamed and then decrypted or unzipped
 * according to its extension. EPUB books are extracted, and each extracted file is encrypted by an
 * EncryptTask on a four-thread pool. The downloading flag is set before that work, and a shared
 * onFinished callback clears it; for EPUB books the last EncryptTask runs that callback.
 */
package app.download2;

import android.content.Context;

import app.codec.Base64Util;
import app.config.AppPaths;
import app.strings.MessageFormatter;
import app.strings.StringHelper;
import app.util.AppUtils;
import app.util.BugReportLogger;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.beans.sub.ElementDetail;

import com.caldenor.tools.BookFileUtil;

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
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.NoSuchPaddingException;

public class BookDownloader {
    /**
     * True while post-download processing runs. It is volatile so that polling threads see it
     * cleared by onFinished, which may run on a pool thread.
     */
    public volatile boolean downloading = false;
    /**
     * Percentage of the full size, computed from the bytes on disk after each buffer.
     */
    public volatile int progress = 0;
    /**
     * Checked after every buffer. Setting it true from another thread ends the read loop and skips
     * renaming and all post-processing.
     */
    public volatile Boolean paused = Boolean.FALSE;
    /**
     * HTTP status of the last download request. It stays -1 until a request has been made.
     */
    public int responseCode = -1;

    public void download(
            Context context,
            String url,
            String fileName,
            ElementDetail detail)
            throws IOException,
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            InvalidKeySpecException,
            NoSuchPaddingException {
        System.gc();
        this.progress = 0;
        String extension = getFileExtension(url);
        String filePath = AppPaths.downloadDir + fileName + extension;
        // The partial download is kept in a "~" file and renamed once it is complete.
        File file = new File(StringHelper.concat(filePath, "~"));
        // If creating the file fails, the directories are created and creation is retried once. A
        // second failure is only printed.
        if (!file.exists()) {
            boolean created;
            try {
                file.createNewFile();
                created = true;
            } catch (IOException e) {
                e.printStackTrace();
                created = false;
            }
            if (!created) {
                BookFileUtil.createDirectories();
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        URL downloadUrl = new URL(url);
        // This first connection only reads the full size. It is opened without a Range header, so
        // the length covers the whole file rather than the remaining part.
        HttpURLConnection sizeConnection = (HttpURLConnection) downloadUrl.openConnection();
        int contentLength = sizeConnection.getContentLength();
        if (contentLength <= 0) {
            BugReportLogger.logError("Acme", "BitmapTool::old_reader_LoadbookContentFromWebOperations: fileSize error");
        }
        sizeConnection.disconnect();
        HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
        long length;
        // The file is missing only if both creation attempts failed. In that case the transfer
        // starts from zero.
        if (file.exists()) {
            length = file.length();
            if (length > 0L) {
                // resume after the bytes already on disk
                connection.setRequestProperty("Range", "bytes=" + length + "-");
            }
        } else {
            length = 0L;
        }
        InputStream inputStream = connection.getInputStream();
        responseCode = connection.getResponseCode();
        OutputStream stream;
        // The code appends only when the server honoured the Range with 206 Partial Content. With
        // any other status the body is the whole file, so the file is rewritten from the start.
        if (length > 0L && responseCode == HttpURLConnection.HTTP_PARTIAL) {
            stream = new FileOutputStream(file.getAbsolutePath(), true);
        } else {
            stream = new FileOutputStream(file.getAbsolutePath(), false);
        }
        byte[] buffer = new byte[10240];
        int read = 0;
        try {
        while (true) {
            // read becomes -1 only at end of stream. The next iteration detects it, closes
            // everything and leaves the loop.
            if (read == -1) {
                inputStream.close();
                stream.flush();
                stream.close();
                connection.disconnect();
                break;
            }
            read = inputStream.read(buffer);
            if (read != -1) {
                stream.write(buffer, 0, read);
            }
            if (read != -1) {
                // Progress counts resumed bytes too, against the full size from the first request.
                // For example, 3,000,000 bytes on disk of 12,000,000 gives 25.
                this.progress = (int) (file.length() * 100.0F / contentLength);
                BugReportLogger.logDebug("DownloadConnectionTask",
                        new StringBuilder("progress:").append(this.progress).append(" downloaded:")
                        .append(file.length()).append(" fullFileSize:").append(contentLength).toString());
            }
            // The pause check follows each write, so the buffer already read is saved before the
            // loop stops.
            if (!paused) {
                continue;
            }
            inputStream.close();
            stream.flush();
            stream.close();
            connection.disconnect();
            BugReportLogger.logDebug("DownloadConnectionTask", "pause, downloaded : " + file.length());
            break;
        }
        } finally {
            inputStream.close();
            stream.close();
            connection.disconnect();
        }
        String urlMd5 = Base64Util.md5(url);
        String localFileMd5 = Base64Util.md5(url);
        BugReportLogger.logToFileAsync(context, "user",
                new StringBuilder("downloadProcess currentDownloadProcessStatusCode ").append(responseCode)
                .append(" md5Url ").append(urlMd5).append(" md5LocalFile ").append(localFileMd5).append(" productId ")
                .append(detail.getProductId()).toString());
        // Post-processing runs only for a finished transfer. After a pause, the "~" file stays on
        // disk, and the next call resumes from its length.
        if (!paused) {
            downloading = true;
            Runnable onFinished = new Runnable() {
                @Override
                public void run() {
                    BookDownloader.this.downloading = false;
                }
            };
            File tempFile = new File(StringHelper.concat(filePath, "~"));
            File bookFile = new File(filePath);
            // From here on, the renamed book path is used for every step.
            tempFile.renameTo(bookFile);
            String productId = detail.getProductId();
            // Only paths containing .epub, .pdf or .zip in lowercase are decrypted or unzipped.
            // The test runs on the whole absolute path.
            if (bookFile.getAbsolutePath().toLowerCase().contains(".epub")
                    || bookFile.getAbsolutePath().toLowerCase().contains(".pdf")
                    || bookFile.getAbsolutePath().toLowerCase().contains(".zip")) {
                if (bookFile.getAbsolutePath().contains(".zip")) {
                    // Archives whose URL contains prvw.zip are unzipped without decryption.
                    if (!url.contains("prvw.zip")) {
                        BookFileUtil.decryptFile(bookFile.getAbsolutePath(), detail);
                    }
                    FileInputStream zipStream = new FileInputStream(bookFile.getAbsolutePath());
                    // For picture archives, the contents are copied up one level. For example,
                    // /d/book_pic.zip gives source /d/book_pic and destination /d. The source
                    // folder is copied into the destination and then deleted, and an empty
                    // /d/book_pic.temp file is created.
                    if (bookFile.getAbsolutePath().contains("_pic")) {
                        BookFileUtil.unzipToFolder(bookFile.getAbsolutePath(), zipStream, "~");
                        String source = bookFile.getAbsolutePath().substring(0, bookFile.getAbsolutePath().lastIndexOf("."));
                        String destination = bookFile.getAbsolutePath().substring(0, bookFile.getAbsolutePath().lastIndexOf("/"));
                        BugReportLogger.logDebug("", "unZip src =  " + source + " , des = " + destination);
                        BookFileUtil.copyRecursively(new File(source), new File(destination));
                        BookFileUtil.deleteRecursively(new File(source));
                        new File(bookFile.getAbsolutePath().replace(".zip", ".temp")).createNewFile();
                    } else {
                        BookFileUtil.unzipToFolder(bookFile.getAbsolutePath(), zipStream, "");
                    }
                    // The archive is removed once its contents are extracted.
                    bookFile.delete();
                } else {
                    // PDF and EPUB files are passed to decryptFile with the book detail.
                    BookFileUtil.decryptFile(bookFile.getAbsolutePath(), detail);
                    BugReportLogger.logToFileAsync(context, "user", "downloadProcess encryptProcess getDecryptAESFile productId " + productId);
                }
            }
            if (bookFile.getAbsolutePath().contains(".epub")) {
                ArrayList<String> filesToEncrypt;
                if (bookFile.getAbsolutePath().contains(".epub")) {
                    String epubPath = BookFileUtil.findEpubPath(fileName);
                    // The extraction folder is named after the EPUB file without its extension.
                    // For example, /a/b/book.epub gives AppPaths.extractDir followed by book.
                    String extractDir = AppPaths.extractDir + epubPath.substring(epubPath.lastIndexOf("/") + 1, epubPath.lastIndexOf("."));
                    filesToEncrypt = new BookFileUtil().unzipEpub(epubPath, extractDir);
                    // When CommonBean.releaseVersion is true, the downloaded EPUB is deleted after
                    // extraction, leaving only the extracted files.
                    if (CommonBean.releaseVersion) {
                        bookFile.delete();
                    }
                } else {
                    filesToEncrypt = new ArrayList<>();
                }
                BugReportLogger.logToFileAsync(context, "user",
                        MessageFormatter.builder("downloadProcess encryptProcess unzipAndGetFilesToEncrypt productId ", productId,
                        " filesToEncrypt.size() ").append(filesToEncrypt.size()).toString());
                // When there is nothing to encrypt, onFinished runs here. Otherwise, the last
                // EncryptTask to finish runs it.
                if (filesToEncrypt.size() == 0) {
                    onFinished.run();
                } else {
                    // All tasks share this map. Each task records its path, and the task whose
                    // entry brings the size up to the list size runs onFinished.
                    ConcurrentHashMap completed = new ConcurrentHashMap<>();
                    ExecutorService service = Executors.newFixedThreadPool(4);
                    for (String path : filesToEncrypt) {
                        service.submit(new EncryptTask(this, path, completed, filesToEncrypt, context, productId, onFinished));
                    }
                    // shutdown lets the submitted tasks finish but does not wait for them, so
                    // download returns before encryption completes.
                    service.shutdown();
                }
            } else {
                // Non-EPUB books have no encryption step, so the flag is cleared at once.
                onFinished.run();
            }
        }
    }

    public String getFileExtension(String url) {
        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }
        int dot = url.lastIndexOf(".");
        if (dot <= url.lastIndexOf("/")) {
            return "";
        }
        return url.substring(dot, url.length());
    }
}
