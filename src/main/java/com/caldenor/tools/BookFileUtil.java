/*
 * Static helpers that move book files from the network onto device storage and then out to the
 * reader. The main download streams to a path ending in "~" and renames it when complete.
 * Encrypted items are then decrypted in place by FileCipher using an id taken from the item, and
 * zip or epub payloads are expanded into folders, with FileCodec encoding the extracted files.
 * Other helpers pick which local variant of a book exists, delete or measure directory trees,
 * check free space with StatFs and read saved progress from SharedPreferences. Paths come from
 * AppPaths, and DefaultBean.cancelDownload is polled to stop a running download.
 */
package com.caldenor.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.StatFs;
import android.util.Pair;

import com.caldenor.CoreLibrary;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.CommonBean;
import com.caldenor.beans.DefaultBean;
import com.caldenor.epubreader.book.NAEpubbook;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.segpdf.PdfSegment;

import app.reader.bookmark.ReadingProgress;
import app.download2.BookDownloadManager;
import app.epub.html.BookNavUtils;
import app.cover.FileDeleter;
import app.cover.FileUtils;
import app.logging.ErrorLogger;
import app.config.AppPaths;
import tasks.TempFolderRunnable;
import app.util.AppUtils;
import app.util.BugReportLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.NoSuchPaddingException;

/**
 * File and book utility methods: downloading, decryption, zip and epub extraction,
 * storage checks and reading progress.
 */
public class BookFileUtil {

    /**
     * Shared parser for saved and server modification times in year/month/day hour:minute form.
     * getStartPage compares values parsed with it, so both strings must match this pattern or
     * parsing throws ParseException, which getStartPage catches.
     */
    public static SimpleDateFormat dataformat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    /**
     * Download a book file from a URL. Handles chunked writing, optional decryption,
     * zip extraction, and file renaming via temp file.
     */
    public synchronized static String downloadBookFile(String strUrl, String strOutputFileName, final ElementDetail elementDetail,
                                                       boolean secondTaskDecryptFile) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // A separate connection is opened only to read the Content-Length header. getContentLength
        // returns -1 when the server sends none, and the body is fetched on a second connection
        // below.
        HttpURLConnection sizeConnection = (HttpURLConnection) new URL(strUrl).openConnection();
        int fileSize = sizeConnection.getContentLength();
        sizeConnection.disconnect();
        // An unknown or empty size is only logged and the download continues regardless; fileSize
        // is used afterwards only in a debug message.
        if (fileSize <= 0) {
            BugReportLogger.error("Caldenor", "BitmapTool::old_reader_LoadbookContentFromWebOperations: fileSize error");
        }
        System.gc();

        URL url = new URL(strUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        InputStream httpIn = con.getInputStream();
        OutputStream fileOut;
        // Clearing the shared flag before streaming lets another thread stop this download by
        // setting DefaultBean.cancelDownload to true. The loop checks it before every read.
        DefaultBean.cancelDownload = false;
        String extName = "";
        // The extension runs from the last dot up to the query string, or to the end when there is
        // none: .../book-e.epub?t=1 gives .epub and .../book.pdf gives .pdf. If there is no dot in
        // that range, lastIndexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        if (strUrl.indexOf("?") != -1) {
            extName = strUrl.substring(strUrl.lastIndexOf(".", strUrl.indexOf("?")), strUrl.indexOf("?"));
        } else {
            extName = strUrl.substring(strUrl.lastIndexOf("."), strUrl.length());
        }

        BugReportLogger.debug("shopping", "extName: " + extName);
        // These two shared download URLs are read here only for logging.
        String pdfUrl = BookInfoBean.downloadingURL;
        String zipUrl = BookInfoBean.downloadingThumbURL;
        BugReportLogger.debug("thumbPage", "pdfUrl: " + pdfUrl);
        BugReportLogger.debug("thumbPage", "zipUrl: " + zipUrl);
        int byteRecode = 0;
        BugReportLogger.debug("thumbPage", "start download recode: " + byteRecode + ", fileSize: " + fileSize);
        // The final path is downloadDir + requested name + extension. Bytes go first to the same
        // path with "~" appended, so the final name appears only after the whole body is written;
        // for name 42 and extension .epub the temp file is downloadDir/42.epub~.
        String strNewOutputFileName = AppPaths.downloadDir + strOutputFileName + extName;
        BugReportLogger.error("thumbPage", "filepath: " + strNewOutputFileName);
        File fileNew = new File(strNewOutputFileName + "~");
        // If creating the temp file throws, for example because its parent folder is missing,
        // createDirectories builds the app folders and the create is retried once. A second
        // failure propagates as IOException.
        try {
            if (!fileNew.exists()) {
                fileNew.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
            createDirectories();
            fileNew.createNewFile();
        }
        // The output stream is opened before the try so the finally block can close it on every
        // exit, including cancellation and read errors.
        fileOut = new FileOutputStream(fileNew.getAbsolutePath());
        try {
        byte buffer[] = new byte[10240];
        int status = 0;
        int bytesRead = 0;
        BugReportLogger.debug("Caldenor", "<<<<<start download>>>>>");

        // Reads 10240-byte chunks until the stream reports -1. When cancellation is seen, both
        // streams are closed and null is returned; the partial "~" file stays on disk and the
        // rename below never runs.
        while (bytesRead != -1) {
            if (!DefaultBean.cancelDownload) {

                bytesRead = httpIn.read(buffer);
                if (bytesRead != -1) {
                    fileOut.write(buffer, 0, bytesRead);
                }
                status += bytesRead;
                // byteRecode mirrors the running byte count only for the debug log.
                byteRecode = status;
                BugReportLogger.debug("thumbPage", "byteRecode: " + byteRecode);
            } else {
                httpIn.close();
                fileOut.close();
                return null;
            }
        }
        BugReportLogger.debug("Caldenor", "<<<<<download finish>>>>>");


        // This second cancellation check covers a flag set after the final read.
        if (DefaultBean.cancelDownload) {
            return null;
        }
        httpIn.close();
        fileOut.flush();
        fileOut.close();
        con.disconnect();
        } finally {
            httpIn.close();
            fileOut.close();
        }

        File fileOld = new File(strNewOutputFileName + "~");
        BugReportLogger.debug("thumbPage", "oldFile:" + fileOld + ", Size: " + fileOld.length());
        fileNew = new File(strNewOutputFileName);
        // The completed temp file is renamed to the final name; from here on fileNew refers to the
        // final path.
        fileOld.renameTo(fileNew);

        BugReportLogger.info("", "encrypted fileNew.getAbsolutePath() = " + fileNew.getAbsolutePath());

        // Decryption or unpacking runs when the caller asks for it, or when the URL names an
        // encrypted item (-e.epub, -e.pdf, -e.zip) or a preview zip (prvw.zip). It also requires a
        // non-null elementDetail and a local path containing .epub, .pdf or .zip in any letter
        // case.
        if (secondTaskDecryptFile ||
                strUrl.contains("-e.epub") || strUrl.contains("-e.pdf") || strUrl.contains("-e.zip") || strUrl.contains("prvw.zip")) {
            if (elementDetail != null) {
                if ((fileNew.getAbsolutePath().toLowerCase().contains(".epub") || fileNew.getAbsolutePath().toLowerCase().contains(".pdf") || fileNew.getAbsolutePath().toLowerCase().contains(".zip"))){
                    BugReportLogger.warn("Caldenor", "encrypted decryptAESFile (1)");
                    // Zip files are decrypted in place unless they come from a prvw.zip URL, which
                    // is unpacked as downloaded. This test is case-sensitive, unlike the one
                    // above, so an uppercase .ZIP path takes the decrypt-only branch.
                    if (fileNew.getAbsolutePath().contains(".zip")){
                        if (!strUrl.contains("prvw.zip"))
                            decryptFile(fileNew.getAbsolutePath(),elementDetail);
                        BugReportLogger.info("","unZipJPG fileNewInputStream 1 ");
                        // unzipStream closes this stream through the ZipInputStream wrapping it
                        // once extraction completes.
                        FileInputStream fileNewInputStream = new FileInputStream(fileNew.getAbsolutePath());
                        BugReportLogger.info("","unZipJPG fileNewInputStream 2 ");

                        // A path containing _pic is unpacked into a folder named after the zip
                        // without .zip, copied up into the zip's own folder and then removed, and
                        // an empty .temp marker is created beside the zip. For
                        // downloadDir/7_pic.zip the entries go to downloadDir/7_pic, are copied
                        // into downloadDir, and downloadDir/7_pic.temp is created.
                        if (fileNew.getAbsolutePath().contains("_pic")) {
                            unzipToFolder(fileNew.getAbsolutePath(),fileNewInputStream,"~");
                            String unZipfileName = fileNew.getAbsolutePath().substring(0, fileNew.getAbsolutePath().lastIndexOf("."));
                            String strExtractPath = fileNew.getAbsolutePath().substring(0,fileNew.getAbsolutePath().lastIndexOf("/")) ;
                            BugReportLogger.info("","unZip src =  " + unZipfileName  + " , des = " + strExtractPath);
                            copyRecursively(new File(unZipfileName),new File(strExtractPath));
                            deleteRecursively(new File(unZipfileName));
                            String tmpfileName =  fileNew.getAbsolutePath().replace(".zip",".temp");
                            (new File(tmpfileName)).createNewFile();
                        }else{
                            unzipToFolder(fileNew.getAbsolutePath(),fileNewInputStream,"");
                        }

                        // The zip itself is deleted in both branches once its contents are on
                        // disk.
                        fileNew.delete();
                    }else{
                        // Epub and pdf downloads are decrypted in place and keep the same path.
                        decryptFile(fileNew.getAbsolutePath(),elementDetail);
                    }
                }
            }
        }
        BugReportLogger.debug("thumbPage", "newFile: " + fileNew + ", Size: " + fileNew.length());


        // Epub downloads are then expanded. findEpubPath resolves the name from
        // fileNameWithoutExtension to the first existing .1, .2, .pdf or .epub file in
        // downloadDir, and the extraction folder is extractDir plus that file's base name, so
        // downloadDir/42.epub gives extractDir/42. If no candidate exists, findEpubPath returns an
        // empty string and the substring below throws StringIndexOutOfBoundsException.
        if (fileNew.getAbsolutePath().contains(".epub")) {
            String strZipFile = AppUtils.fileNameWithoutExtension(fileNew.getAbsolutePath());
            String strEpubFile = findEpubPath(strZipFile);
            String strExtractPath = AppPaths.extractDir + strEpubFile.substring(strEpubFile.lastIndexOf("/") + 1, strEpubFile.lastIndexOf("."));
            //解壓縮
            new BookFileUtil().processEpubFiles(strEpubFile, strExtractPath);

            //解壓縮後刪除原始檔案
            if (CommonBean.releaseVersion) {
                // Only release builds delete the downloaded epub after extraction; other builds
                // keep it on disk.
                fileNew.delete();
            }
        }

        // The final path is returned even when that file was deleted above after a zip was
        // unpacked or, in release builds, an epub was extracted. Null is returned only on
        // cancellation.
        return strNewOutputFileName;
    }


    /**
     * Reads the file line by line and appends the platform line separator after every line, so
     * mixed line endings come back uniform and a non-empty result always ends with a separator. On
     * a missing file or a read error, the failure is logged and reported and whatever was read so
     * far is returned, which is an empty string when the file could not be opened.
     */
    public static String readFileAsString(String filePath) {
        StringBuilder fileData = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                    new FileReader(filePath))) {
            String line = null;
            String ls = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
                fileData.append(ls);
            }

        } catch (FileNotFoundException e) {
            String errorMsg = "readFileAsString 1628 catch exception!!";
            ErrorLogger.logMessage(errorMsg);
            ErrorLogger.logException(null,e);
            BugReportLogger.report(null, "user", errorMsg + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            String errorMsg = "readFileAsString 1633 catch exception!!";
            ErrorLogger.logMessage(errorMsg);
            ErrorLogger.logException(null,e);
            BugReportLogger.report(null, "user", errorMsg + e.toString());
            e.printStackTrace();
        }
        return fileData.toString();
    }

    /**
     * Depth-first search that returns the absolute path of the first file whose name matches, or
     * an empty string. Directories are searched child by child in listFiles order. For a file, the
     * last path segment must equal fileName exactly: with style.css, /a/b/style.css matches but
     * /a/b/main-style.css does not. When the last slash sits at index 0 or 1, or the path ends
     * with a slash, a plain substring test is used instead.
     */
    public static String findFileByName(String topDirName, String fileName) {
        BugReportLogger.info("","cssFile searchFilePath TopDirName =" + topDirName);
        BugReportLogger.info("","cssFile searchFilePath fileName =" + fileName);
        File file = new File(topDirName);
        String searchFilePath = "";
        if (file.isDirectory()){
            File[] listFiles = file.listFiles();
            for (File subFile : listFiles){
                searchFilePath = findFileByName(subFile.getAbsolutePath(),fileName);
                // An empty string from the recursive call means nothing matched below that child,
                // so the search moves on to the next one.
                if (!searchFilePath.equals("")){
                    return searchFilePath;
                }
            }
        }else{
            if (topDirName.lastIndexOf("/") <= 1  || (topDirName.lastIndexOf("/") + 1 >= topDirName.length())){
                if (topDirName.contains(fileName)){
                    return  topDirName;
                }else{
                    return "";
                }
            }
            String topFileName = topDirName.substring(topDirName.lastIndexOf("/") + 1);
            if (topFileName.equals(fileName)){
                return  topDirName;
            }
        }

        return  "";
    }

    /**
     * Unpacks an already opened zip stream into a folder named after zipFileName without .zip, so
     * downloadDir/7_pic.zip goes into downloadDir/7_pic. The matching .z name is derived first and
     * handed to FileCodec.deleteEncodedFile before extraction. Any exception is logged and
     * swallowed, so callers get no signal of whether extraction succeeded.
     */
    public static void unzipToFolder(String zipFileName,FileInputStream fileNewInputStream,String path){
        try {
            String tmpZipFileName = zipFileName.replace(".zip",".z");
            String zipFileNameRull = zipFileName.replace(".zip",".zip");
            File tmpZipFile = new File(tmpZipFileName);
            File ZipFile = new File(zipFileNameRull);
            FileCodec.deleteEncodedFile(tmpZipFileName);
            // A name without .zip is left unchanged by the replace above and fails this test
            // unless .z appears elsewhere in the path; in that case nothing is extracted.
            if (tmpZipFileName.contains(".z")){

                String strZipFile = tmpZipFileName.replace(".z",".zip");
                if(!tmpZipFile.exists() && ZipFile.exists()){
                    strZipFile = zipFileNameRull;
                }

                String strExtractPath = strZipFile.replace(".zip", "");
                File folder = new File(strExtractPath);
                // mkdir creates only the last level, so the zip's parent folder must already
                // exist.
                if (!folder.exists()) {
                    folder.mkdir();
                }
                unzipStream(fileNewInputStream, strExtractPath);

            }else{
                BugReportLogger.error("Caldenor","ReadingActivity::onCreate: Format not accepted!");
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
            ErrorLogger.logMessage("catch exception!! unZipJPG 819");
            ErrorLogger.logException(null,e);
        }
    }

    /**
     * Walks the tree below targetDir looking for entries whose absolute path contains .epub. The
     * listFiles guard lets only directories through, so deletion applies to matching directories,
     * and File.delete removes one only when it is empty. Exceptions are printed and end the walk.
     */
    public static void deleteEpubFiles(File targetDir) {
        try {
            if (targetDir != null && targetDir.listFiles() != null) {
                if (targetDir.isDirectory()) {
                    File[] files = targetDir.listFiles();
                    for (File file : files) {
                        deleteEpubFiles(file);
                    }
                }
                String name = targetDir.getAbsoluteFile().getAbsolutePath();
                if (name.contains(".epub")) {
                    targetDir.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file: any existing file is deleted and recreated, then written with FileWriter,
     * which uses the platform default charset. An IOException is printed and not rethrown.
     */
    public static void writeStringToFile(String data, String fileName) {
        try {
            File f = new File(fileName);
            if (f.exists()) {
                f.delete();
            }
            f.createNewFile();
            FileWriter fileWriter = new FileWriter(f);
            fileWriter.write(data);
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Post-order delete: children are removed before their directory, because File.delete fails on
     * a non-empty directory. It also accepts a single file or a missing path. Results of delete
     * are not checked, so entries that cannot be removed stay without any error.
     */
    public static void deleteRecursively(File targetDir) {
        if (targetDir.isDirectory()) {
            if (targetDir.listFiles() != null) {
                File[] files = targetDir.listFiles();
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        targetDir.delete();
    }

    /**
     * Extracts every entry from the stream into path and cuts each file name to the text after its
     * last hyphen: book-0001.jpg becomes 0001.jpg, and a name with no hyphen is kept whole because
     * lastIndexOf returns -1. Each file is written as name~, encoded with FileCodec at level ALL
     * when its path contains _pic, and then renamed to its final name. The stream is closed at the
     * end, and IOExceptions propagate.
     */
    public static void unzipStream(FileInputStream fileNewInputStream, String path) throws IOException
    {
        ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fileNewInputStream));
        ZipEntry zipEntry = null;

        while ((zipEntry = zipIn.getNextEntry()) != null)
        {
            String tmpEntryName = zipEntry.getName();

            // Directory entry names end with a slash, which is trimmed before the folder is
            // created under path.
            if (zipEntry.isDirectory())
            {
                // 呼叫 String.substring 去掉結尾的分隔字元，然後建立該資料夾
                tmpEntryName = tmpEntryName.substring(0, tmpEntryName.length() - 1);
                File folder = new File(path + File.separator + tmpEntryName);
                // Entries whose canonical location falls outside path, for example through ..
                // segments, are skipped rather than created.
                if (!isInsideFolder(new File(path), folder)) {
                    continue;
                }
                folder.mkdirs();
            }
            else
            {
                String strTempFile =  tmpEntryName.substring(tmpEntryName.lastIndexOf("-") + 1, tmpEntryName.length());

                // Writing to a ~ name first means the final name appears only once the entry is
                // complete and, for picture entries, encoded.
                File zipFile = new File(path + File.separator + strTempFile + "~");

                File unZipFile = new File(path + File.separator + strTempFile);
                if (!isInsideFolder(new File(path), unZipFile)) {
                    continue;
                }
                // 開啟目的檔案的輸出串流
                FileOutputStream fileOut = new FileOutputStream(zipFile);
                BufferedOutputStream bufferOut = new BufferedOutputStream(fileOut);
                byte[] buffer = new byte[10240];
                int tmpInt;

                // 將目前 entry 讀到 buffer 之中，再由 buffer 寫到目的檔案中
                while ((tmpInt = zipIn.read(buffer)) != -1)
                {
                    bufferOut.write(buffer, 0, tmpInt);
                }
                bufferOut.close();
                // closeEntry moves the zip stream past the current entry before getNextEntry is
                // called again.
                zipIn.closeEntry();
                fileOut.close();
                // Only files under a path containing _pic are encoded before the rename; other
                // files keep their plain bytes.
                if (zipFile.getAbsolutePath().contains("_pic")){
                    FileCodec.encodeFile(zipFile.getAbsolutePath(),FileCodec.EncodeLevel.ALL);
                }
                zipFile.renameTo(unZipFile);
            }
        }

        zipIn.close();
        System.gc();
    }

    /**
     * Follows the same extraction rules as unzipStream, including the hyphen cut and the
     * outside-folder check. It opens the zip itself, writes each entry straight to its final name
     * with no ~ step, and applies no encoding: entry thumbs-12.jpg lands at folderPath/12.jpg.
     * IOExceptions propagate, and a later entry cut to the same name overwrites an earlier one.
     */
    public static void unzipFile(String filePath, String folderPath) throws IOException
    {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(filePath)));
        ZipEntry zipEntry = null;
        BugReportLogger.debug("unzip", "filePath: " + filePath + ", folderPath: " + folderPath);
        while ((zipEntry = zis.getNextEntry()) != null)
        {
            String szName = zipEntry.getName();
            BugReportLogger.debug("unzip", "szName: " + szName);
            BugReportLogger.error("Brian", "zipEntry.getSize() = " + zipEntry.getSize());
            if (zipEntry.isDirectory())
            {
                BugReportLogger.debug("unzip", "mkdir");
                // 呼叫 String.substring 去掉結尾的分隔字元，然後建立該資料夾
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(folderPath + File.separator + szName);
                if (!isInsideFolder(new File(folderPath), folder)) {
                    continue;
                }
                folder.mkdirs();
                BugReportLogger.error("Brian", "zipEntry.getSize() = " + zipEntry.getSize());
            }
            else
            {
                BugReportLogger.debug("unzip", "add zip file");

                String tempFileName =  szName.substring(szName.lastIndexOf("-") + 1, szName.length());
                BugReportLogger.info("Brian", "szName = " + szName);
                BugReportLogger.info("Brian", "tempFileName = " + tempFileName);
                if (!isInsideFolder(new File(folderPath), new File(folderPath + File.separator + tempFileName))) {
                    continue;
                }
                // 開啟目的檔案的輸出串流
                FileOutputStream fileOut = new FileOutputStream(
                        folderPath + File.separator + tempFileName);
                BufferedOutputStream bufferOut = new BufferedOutputStream(fileOut);
                byte[] buffer = new byte[10240];
                int tmpInt;

                // 將目前 entry 讀到 buffer 之中，再由 buffer 寫到目的檔案中
                while ((tmpInt = zis.read(buffer)) != -1)
                {
                    bufferOut.write(buffer, 0, tmpInt);
                }
                bufferOut.close();
                zis.closeEntry();
                fileOut.close();
            }
        }

        zis.close();
        System.gc();
    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links, and accepts
     * the base itself or anything below it. Appending the separator keeps out siblings that share
     * a prefix: with base /data/books, /data/books/a.jpg is inside but /data/books2/a.jpg is not.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * True when localDir/<documentId>_pic exists and lists at least one entry whose absolute path
     * contains .jpg. The match is on the path text, so it is case-sensitive and a .jpeg file does
     * not count.
     */
    public static boolean hasPicFolder(ElementDetail elementDetail) {
        String strpath = AppPaths.localDir + elementDetail.getDocumentId() + "_pic";
        File filesFolderWithPic = new File(strpath);

        if (filesFolderWithPic.exists()) {
            File[] listFile = filesFolderWithPic.listFiles();
            for (File pic : listFile) {
                String filePath = pic.getAbsolutePath();
                if (filePath.contains(".jpg")){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies the whole source with one FileChannel.transferTo call, then closes both streams,
     * which also closes their channels. FileOutputStream truncates an existing dest before the
     * copy.
     */
    public static void copyFile(File source, File dest) throws IOException {
        FileInputStream inputS = new FileInputStream(source);
        FileOutputStream out = new FileOutputStream(dest);

        FileChannel inChannel = inputS.getChannel();
        FileChannel outChannel = out.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inputS.close();
        out.close();
    }


    /**
     * Copies a file or a whole tree. A file is copied in 10240-byte chunks; if the destination
     * path contains ~, the copy is then renamed with every ~ in the whole path removed, so
     * cover.jpg~ ends up as cover.jpg. For a directory, the destination folder is created one
     * level deep if missing, and each child is copied under the same name.
     */
    public static void copyRecursively(File src,File dst) throws IOException{
        if(!src.isDirectory()){
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            byte[] buf = new byte[10240];
            int len;
            while((len=in.read(buf))>0){out.write(buf, 0, len);}
            in.close();
            out.flush();
            out.close();
            if (dst.getAbsolutePath().contains("~")){
                dst.renameTo(new File( dst.getAbsolutePath().replace("~","")));
            }
        } else{
            if(!dst.exists()){dst.mkdir();}
            String[] names = src.list();
            // An unreadable source directory gives null from listFiles. The destination folder has
            // already been created by then and is left empty.
            if(src.listFiles() == null){
                return;
            }
            File[] files = src.listFiles();
            for(int i=0;i<files.length;i++){
                copyRecursively(new File(src,names[i]),new File(dst,names[i]));
            }
        }
    }

    /**
     * Adds the byte length of every regular file under dir to size, recursing into subfolders;
     * callers pass 0 to get the total. Folders that cannot be listed add nothing. A folder with a
     * 100-byte file and a subfolder holding a 50-byte file returns 150 from a start of 0.
     */
    public static long getFolderSize(File dir, long size) {
        File[] files = dir.listFiles();
        long newSize = size;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    newSize += file.length();
                } else {
                    newSize = getFolderSize(file, newSize);
                }
            }
        }
        return newSize;
    }

    /**
     * Counts regular files under dir recursively on top of number; directories themselves are not
     * counted. A folder with two files and a subfolder holding one file gives 3 from a start of 0.
     */
    public static int countFiles(File dir, int number) {
        File[] files = dir.listFiles();
        int tempNumber = number;
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    tempNumber++;
                } else
                    tempNumber = countFiles(file, tempNumber);
            }
        }
        return tempNumber;
    }


    /**
     * Creates the app's storage folders and .nomedia markers, clears the search cache
     * and removes leftover epub files from the base folder in the background.
     */
    public static void createDirectories() {
        // Each mkdir creates a single level, so a folder is created only when its parent already
        // exists. Its false result on failure is not checked.
        try {
            File baseFolder = new File(AppPaths.baseDir);
            if (!baseFolder.isDirectory()) {
                baseFolder.mkdir();
            }
            File localFolder = new File(AppPaths.localDir);
            if (!localFolder.isDirectory()) {
                localFolder.mkdir();
            }
            // The .nomedia marker goes into readerDir, which this method does not create. If that
            // folder is missing, createNewFile throws and the IOException is only printed.
            File nomediareader = new File(AppPaths.readerDir, ".nomedia");
            if (!nomediareader.exists()) {
                {
                    try {
                        nomediareader.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            File bookFolder = new File(AppPaths.extractDir);
            if (!bookFolder.isDirectory()) {
                bookFolder.mkdir();
            }

            // The search cache is deleted with all its contents and recreated empty on every call.
            File ezSearchCache = new File(AppPaths.searchCacheDir);
            deleteRecursively(ezSearchCache);
            if (!ezSearchCache.isDirectory()) {
                ezSearchCache.mkdir();
            }

            File nomedia = new File(AppPaths.extractDir, ".nomedia");
            if (!nomedia.exists()) {
                try {
                    nomedia.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The epub cleanup runs on a new thread, so this method returns before it finishes and
            // callers cannot wait for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deleteEpubFiles(baseFolder);
                }
            }).start();


            BugReportLogger.info("", "createDirectory");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole file into memory with FileCipher. The method is synchronized on the
     * class, so it never overlaps another call to itself, downloadToFile or downloadBookFile. Any
     * exception is reported and turned into a null result, which loadDecryptedBytes treats as a
     * cue to download again.
     */
    public synchronized static byte[] decryptBytes(String fileName, String
            key, String iv) {
        try {
            FileCipher fc = new FileCipher();
            byte[] bytes = fc.decryptFileToBytes(fileName, key, iv);
            return bytes;

        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.report(null, "user", "descript error " + e.toString());
        }
        return null;
    }

    /**
     * Deletes the direct children of localDir/<documentId> without recursing, so subfolders that
     * are not empty survive this loop. deleteBookFiles then runs twice, once keyed by cover image
     * name and once by document id, and the second run also removes the document folder itself.
     */
    public static void deleteBookLocalFiles(final ElementDetail elementDetail) {
        String strFolderPath = AppPaths.localDir + elementDetail.getDocumentId();
        File strFolderPathFolder = new File(strFolderPath);
        File[] listFile = strFolderPathFolder.listFiles();
        if (listFile != null) {
            for (File scanFile : listFile) {
                scanFile.delete();
                BugReportLogger.error("testDownload", "fileName!!" + scanFile.getPath());
            }
        }

        deleteBookFiles(elementDetail.getCoverImageName());
        deleteBookFiles(elementDetail.getDocumentId());
        if (listFile != null) {
            BugReportLogger.error("testDownload", "deleteBookLocalFile!!" + listFile.length);
        }
    }

    /**
     * Removes every local form a book can take under localDir for the given base name: the .1, .2,
     * .3, .pdf, .epub, .z and .zip files, the _PDF and _pic folders, and the book's extracted
     * folder under extractDir. When name_lib.pdf exists, it and the name_lib folder are removed;
     * otherwise the plain folder with the book's name is removed. Missing entries are skipped, and
     * each folder step catches its own exception so one failure does not stop the rest.
     */
    public static void deleteBookFiles(String strNewOutputFileName) {
        File fPdf = new File(AppPaths.localDir + strNewOutputFileName + ".1");
        File fPdf2 = new File(AppPaths.localDir + strNewOutputFileName + ".2");
        File fPdf3 = new File(AppPaths.localDir + strNewOutputFileName + ".3");
        File fReal = new File(AppPaths.localDir + strNewOutputFileName + ".pdf");
        File fReal2 = new File(AppPaths.localDir + strNewOutputFileName + ".epub");
        File fReal3 = new File(AppPaths.localDir + strNewOutputFileName + ".z");
        File epubZip = new File(AppPaths.localDir + strNewOutputFileName + ".zip");

        File fdler = new File(AppPaths.localDir + strNewOutputFileName + "_PDF");
        File floder = new File(AppPaths.localDir + strNewOutputFileName);
        File fexFolder = new File(AppPaths.extractDir + strNewOutputFileName);
        File fepubPicfolder = new File(AppPaths.localDir + strNewOutputFileName + "_pic");
        File pdflib = new File(AppPaths.localDir + strNewOutputFileName + "_lib.pdf");
        if (fPdf.exists()) {
            fPdf.delete();
        }
        if (fPdf2.exists()) {
            fPdf2.delete();
        }
        if (fPdf3.exists()) {
            fPdf3.delete();
        }
        if (fReal.exists()) {
            fReal.delete();
        }
        if (fReal2.exists()) {
            fReal2.delete();
        }
        if (fReal3.exists()) {
            fReal3.delete();
        }
        if (epubZip.exists()) {
            epubZip.delete();
        }
        try {
            if (fdler.exists() && fdler.isDirectory()) {
                deleteRecursively(fdler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (fepubPicfolder.exists() && fepubPicfolder.isDirectory()) {
                deleteRecursively(fepubPicfolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (pdflib.exists()) {
                pdflib.delete();
                File folder = new File(AppPaths.localDir + strNewOutputFileName + "_lib");
                deleteRecursively(folder);
            } else {
                deleteRecursively(floder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            deleteRecursively(fexFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches strUrl, after NetworkClient.rewrite, into targetFileName and returns the HTTP status
     * code, or -1 when no target name is given. Setting http.keepAlive to false changes a
     * process-wide system property, so it applies to every later HttpURLConnection.
     * getResponseCode sends the request, and getInputStream then throws IOException for status 400
     * and above, so those failures arrive as exceptions rather than as a returned code.
     */
    public synchronized static int downloadToFile(String strUrl, String targetFileName) throws IOException {
        System.setProperty("http.keepAlive", "false");

        URL url = new URL(NetworkClient.rewrite(strUrl));
        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        if (targetFileName == null) {
            return -1;
        }
        File file = new File(targetFileName);
        // The target file is created before the request, so it exists even if the download fails.
        // ensureFileDownloaded and loadDecryptedBytes delete it when the status is not 200.
        file.createNewFile();

        if (!file.exists()) {
            file.createNewFile();
        }

        // The User-Agent header and certificate handling are set up before getResponseCode opens
        // the connection; request properties cannot be set once the connection is open.
        NetworkClient.trustAllCertificates();
        con.setRequestProperty("User-Agent", NetworkClient.buildUserAgent(NetworkClient.getDeviceName()));
        int response = con.getResponseCode();
        InputStream httpIn = con.getInputStream();

        OutputStream fileOut;
        fileOut = new FileOutputStream(file);

        byte buffer[] = new byte[1024];

        int numRead;
        while ((numRead = httpIn.read(buffer)) > 0) {
            fileOut.write(buffer, 0, numRead);
        }

        httpIn.close();
        fileOut.flush();
        fileOut.close();

        con.disconnect();

        return response;
    }

    /**
     * Downloads a thumbnail zip into targetFolder under a name made from the current time in
     * milliseconds. It decrypts the zip in place when asked or when the URL contains -e.zip,
     * unpacks it into the same folder with unzipFile, and deletes the zip. The target folder is
     * created with its parents if missing.
     */
    public static void downloadThumbZip(String strUrl, String targetFolder, ElementDetail elementDetail, boolean secondTaskDecryptFile) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        System.setProperty("http.keepAlive", "false");

        String targetFileName = targetFolder + "/" + System.currentTimeMillis() + ".zip";
        URL url = new URL(strUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        File folder = new File(targetFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        InputStream httpIn = con.getInputStream();
        OutputStream fileOut;
        // The extension runs from the last dot before the query string, or before the end of the
        // URL, so .../thumbs-e.zip?sig=1 gives .zip. Any other extension closes the connection and
        // returns without writing a file, even though getInputStream has already sent the request.
        int query = strUrl.indexOf("?") == -1 ? strUrl.length() : strUrl.indexOf("?");
        String extName = strUrl.substring(strUrl.lastIndexOf(".", query), query);
        BugReportLogger.debug("ethan", "extName: " + extName);
        if (!extName.equals(".zip")) {
            httpIn.close();
            con.disconnect();
            return;
        }
        BugReportLogger.debug("ethan", "return extName: " + extName);
        fileOut = new FileOutputStream(targetFileName);

        byte buffer[] = new byte[10240];

        int numRead;
        while ((numRead = httpIn.read(buffer)) > 0) {
            fileOut.write(buffer, 0, numRead);
        }

        httpIn.close();
        fileOut.flush();
        fileOut.close();

        con.disconnect();
        // Decryption rewrites the zip in place, so unzipFile below reads the decrypted bytes.
        if (secondTaskDecryptFile || strUrl.contains("-e.zip")) {
            BugReportLogger.info("","downloadThumbZip decryptAESFile = " + secondTaskDecryptFile);
            File targetFile = new File(targetFolder);
            decryptFile(targetFileName,elementDetail);
        }
        // unzipFile cuts names to the part after the last hyphen. If it throws, the exception
        // propagates and the downloaded zip is not deleted.
        unzipFile(targetFileName, targetFolder);
        File deleteTargetFile = new File(targetFileName);
        if (deleteTargetFile.exists()) {
            deleteTargetFile.delete();
        }
    }

    /**
     * Reads a book's saved modification time. Preferences are per item, named INK_ + elementId
     * (documentId when elementId is null) + _ + productId, so no elementId, documentId D1 and
     * productId P1 give INK_D1_P1. The key is coverImageName + _MTime; the pair's first value is
     * true when nothing was saved, and the second value is then "-1".
     */
    public static Pair<Boolean, String> getSavedModifiedTime(ElementDetail elementDetail, Context mContext) {
        SharedPreferences iPref = mContext.getSharedPreferences("INK_" + (elementDetail.getElementId() == null ? elementDetail.getDocumentId() : elementDetail.getElementId()) + "_" + elementDetail.getProductId(), Context.MODE_PRIVATE);
        String oldModified = iPref.getString(elementDetail.getCoverImageName() + "_MTime", "-1");
        Pair<Boolean, String> pair = new Pair<>(oldModified.equals("-1"), oldModified);

        return pair;
    }

    /**
     * Restores the stored page, chapter and scroll position from the same per-item preferences
     * used by getSavedModifiedTime. Values are stored as strings and default to 0, and a value
     * that is not a number throws NumberFormatException to the caller. Page and chapter are
     * written into results, which is returned, while the position is applied directly to epubBook
     * through BookNavUtils.
     */
    public static ReadingProgress restoreReadingPosition(Context Context, ReadingProgress results, ElementDetail elementDetail, NAEpubbook epubBook) {
        SharedPreferences pref = Context.getSharedPreferences("INK_" + (elementDetail.getElementId() == null ? elementDetail.getDocumentId() : elementDetail.getElementId()) + "_" + elementDetail.getProductId(), Context.MODE_PRIVATE);

        results.page = Integer.parseInt(pref.getString("Epub_Page", "0"));
        results.chapter = Integer.parseInt(pref.getString("Epub_Chapter", "0"));
        float f = Float.parseFloat(pref.getString("Epub_Position", "0"));
        BookNavUtils.setPosition(f, epubBook);

        return results;
    }

    /**
     * Decides where a book's content lives. If localDir/<documentId>_PDF holds split parts, or
     * failing that a _pic folder with a .jpg exists, the _pic folder path is returned when that
     * folder exists and the literal .pdf when it does not. Otherwise the first existing
     * downloadDir file named after the cover image is returned, or an empty string when there is
     * none.
     */
    public static String getBookPath(Activity activity, ElementDetail elementDetail) {
        boolean isSplit = false;
        String strNewOutputFileName = elementDetail.getCoverImageName();
        String spiltFolder = AppPaths.localDir + elementDetail.getDocumentId() + "_PDF";
        File spiltPDFFolder = new File(spiltFolder);

        String spiltFileName = "";
        //x=分割檔數量 y=總頁數 p=每個分割檔的頁數
        int x = 0;
        int y = 0;
        int p = 0;
        //當前x 開始的頁數
        int cx = 0;
        //當前 x結束的頁數
        int dx = 0;

        if (spiltPDFFolder.exists()) {
            File[] listSpiltFiles = spiltPDFFolder.listFiles();
            if (listSpiltFiles.length > 0) {

                for (File pictureFiles : listSpiltFiles) {

                    // && binds tighter than ||, so a name containing .3 is taken even if it also
                    // contains .pdf~, while .pdf and .2 names are taken only without .pdf~. The
                    // first such name in listFiles order wins.
                    if ((pictureFiles.getName().indexOf(".pdf") != -1 || pictureFiles.getName().indexOf(".2") != -1)
                            && pictureFiles.getName().indexOf(".pdf~") == -1
                            || pictureFiles.getName().indexOf(".3") != -1) {
                        spiltFileName = pictureFiles.getName();
                        break;
                    }
                }
                if (!spiltFileName.equals("")) {
                    ArrayList<PdfSegment> segments = new ArrayList<>();
                    // After the suffix is removed, part names are read as index_count_pages, so
                    // 1_3_250.pdf gives 3 parts and 250 total pages. A name without three
                    // underscore-separated fields, or with non-numeric fields, throws an exception
                    // that is not caught here.
                    spiltFileName = spiltFileName.replaceAll("\\.pdf", "").replaceAll("\\.2", "").replaceAll("\\.3","");
                    String[] spiltName = spiltFileName.split("_");
                    x = Integer.valueOf(spiltName[1]);
                    y = Integer.valueOf(spiltName[2]);
                    // Pages per part is the total divided by the part count, rounded up: 250 pages
                    // in 3 parts gives 84, so the parts cover pages 1 to 84, 85 to 168 and 169 to
                    // 250, with the last end capped at the total.
                    p = (int) Math.ceil((double) y / (double) x);
                    int s = 1;
                    int e = 1;
                    for (int i = 0; i < x; i++) {
                        PdfSegment segment = new PdfSegment();
                        segment.index = i;
                        segment.totalPages = y;
                        segment.totalSplits = x;
                        segment.splitCount = p;
                        cx = i * p + 1;
                        s = cx;
                        // The first part always starts at page 1; each later part starts one page
                        // past the previous part's uncapped end.
                        if (i == 0){
                            s = 1;
                        }

                        dx = (i + 1) * p >= y ? y :  (i + 1) * p;
                        e = dx;
                        segment.startPage = s;
                        segment.endPage = e;
                        segment.path = spiltFolder + "/" + ((i + 1) + "_" + x + "_" + y + ".pdf");
                        segments.add(segment);
                        // The loop stops once a part reaches the last page, so rounding up never
                        // produces empty trailing parts: 10 pages in 6 parts gives 2 pages each
                        // and stops after five parts.
                        if (dx >= y ){
                            break;
                        }
                    }
                    getStartPage(activity, elementDetail);

                    // Split mode is confirmed if any computed part exists under its .pdf, .2 or .3
                    // name, for example _PDF/2_3_250.2.
                    for (PdfSegment tempPartial : segments) {
                        File pdf1 = new File(tempPartial.path);
                        File pdf2 = new File(tempPartial.path.replaceAll("\\.pdf", ".2"));
                        File epub3 = new File(tempPartial.path.replaceAll("\\.pdf", ".3"));
                        if (pdf1.exists() || pdf2.exists() || epub3.exists()) {
                            isSplit = true;
                            break;
                        }
                    }
                }
            } else {
                isSplit = hasPicFolder(elementDetail);
            }
        } else {
            isSplit = hasPicFolder(elementDetail);
        }
        if (isSplit) {
            String strpath = AppPaths.localDir + elementDetail.getDocumentId() + "_pic";
            if (FileUtils.exists(strpath)) {
                return strpath;
            } else {
                BugReportLogger.report(activity, "user", "getBookPath picFolder.exists() fail " + strpath);
                return ".pdf";
            }
        } else {
            BugReportLogger.report(activity, "user", "getBookPath isSpiltPDFIn(activity, book) false " + elementDetail.getFileType());
        }

        String strFileFormate1 = AppPaths.downloadDir + strNewOutputFileName + ".1";
        String strFileFormate2 = AppPaths.downloadDir + strNewOutputFileName + ".2";
        String strFileRealFormate = AppPaths.downloadDir + strNewOutputFileName + ".pdf";
        String strFileRealFormate00 = AppPaths.downloadDir + strNewOutputFileName + "_lib.pdf";
        String strFile = AppPaths.downloadDir + strNewOutputFileName + ".epub";

        String strFileFormate3 = AppPaths.downloadDir + strNewOutputFileName + ".3";
        File fFileFormate1 = new File(strFileFormate1);
        File fFileFormate2 = new File(strFileFormate2);
        File fFileFormate3 = new File(strFileFormate3);

        File fFileRealFormat = new File(strFileRealFormate);
        File fFileRealFormat0 = new File(strFileRealFormate00);
        File fFileReal = new File(strFile);

        String bookPath = "";
        // Order matters when several variants exist: .1 and .2 win over .pdf and .epub, and .3 and
        // _lib.pdf are used only when none of those are present.
        if (fFileFormate1.exists()) {
            bookPath = strFileFormate1;
        } else if (fFileFormate2.exists()) {
            bookPath = strFileFormate2;
        } else if (fFileRealFormat.exists()) {
            bookPath = strFileRealFormate;
        } else if (fFileReal.exists()) {
            bookPath = strFile;
        } else if (fFileFormate3.exists()) {
            bookPath = strFileFormate3;
        } else if (fFileRealFormat0.exists()) {
            bookPath = strFileRealFormate00;
        }

        if (bookPath.equals("")) {
            BugReportLogger.report(activity, "user", "empty getBookPath " + AppPaths.downloadDir + strNewOutputFileName + " docId " + elementDetail.getDocumentId());
        }
        return bookPath;
    }

    /**
     * Returns the full path of the first existing downloadDir file named strEpubZip with suffix
     * .1, .2, .pdf or .epub, checked in that order, or an empty string if none exists.
     */
    public static String findEpubPath(String strEpubZip) {
        String strFileFormate1 = AppPaths.downloadDir + strEpubZip + ".1";
        String strFileFormate2 = AppPaths.downloadDir + strEpubZip + ".2";
        String strFileRealFormate = AppPaths.downloadDir + strEpubZip + ".pdf";
        String strFile = AppPaths.downloadDir + strEpubZip + ".epub";
        File fFileFormate1 = new File(strFileFormate1);
        File fFileFormate2 = new File(strFileFormate2);
        File fFileRealFormat = new File(strFileRealFormate);
        File fFileReal = new File(strFile);

        if (fFileFormate1.exists()) {
            strEpubZip = strFileFormate1;
        } else if (fFileFormate2.exists()) {
            strEpubZip = strFileFormate2;
        } else if (fFileRealFormat.exists()) {
            strEpubZip = strFileRealFormate;
        } else if (fFileReal.exists()) {
            strEpubZip = strFile;
        } else {
            strEpubZip = "";
        }
        return strEpubZip;
    }

    /**
     * Decrypts the file in place by passing the same path to FileCipher as both source and target.
     * The key material is the item's document id, except for one specific application package,
     * which uses getDecodeDocId instead.
     */
    public static void decryptFile(String strOutputFileName,ElementDetail elementDetail) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        FileCipher fc = new FileCipher();
        if (CoreLibrary.appPackageName.equals("com.renasicmedia.eGay")) {
            fc.decryptFile(strOutputFileName, strOutputFileName,elementDetail.getDecodeDocId());
        } else {
            fc.decryptFile(strOutputFileName, strOutputFileName,elementDetail.getDocumentId());
        }
    }

    /**
     * Chooses the epub position to open at. Preferences here are named INK_ + elementId + _ +
     * productId, without the documentId fallback used elsewhere, so a null elementId gives
     * INK_null_<productId>. The saved Epub_Position is used only when the saved modification time
     * equals the item's. With no saved time, a different time or a parse failure, the item's own
     * position is used, and if that cannot be parsed either the result is 0.
     */
    public static float getReadingPosition(Context Context, ElementDetail elementDetail) {
        try {
            SharedPreferences iPref = Context.getSharedPreferences("INK_" + elementDetail.getElementId() + "_" + elementDetail.getProductId(), Context.MODE_PRIVATE);
            java.text.SimpleDateFormat dataformat = new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm");
            String newModified = elementDetail.getModified();
            String oldModified = iPref.getString(elementDetail.getCoverImageName() + "_MTime", "-1");
            String tempPage;
            String last_page = iPref.getString(elementDetail.getCoverImageName(), "1");

            if (oldModified.equals("-1")) {
                return Float.parseFloat(elementDetail.getPosition());
            }
            try {
                // Date.compareTo yields -1, 0 or 1: 0 means the stored and server times match, 1
                // that the stored time is later and -1 that it is earlier. Both non-zero cases
                // fall back to the item's position.
                int timeCompare = (dataformat.parse(oldModified)).compareTo(dataformat.parse(newModified));
                if (timeCompare == 0) {
                    float position = Float.parseFloat(iPref.getString("Epub_Position", "0"));
                    return position;
                } else if (timeCompare == 1) {
                    return Float.parseFloat(elementDetail.getPosition());
                } else {
                    tempPage = elementDetail.getPosition();
                }
                return Float.parseFloat(tempPage);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return Float.parseFloat(elementDetail.getPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;

    }

    /**
     * Returns fileName when the file is already on disk, without checking its age or content.
     * Otherwise it downloads cdnURL into it and returns fileName only for status 200 with the file
     * present. Any other status or an exception deletes the file and returns null, so the
     * existence check on the next call does not accept a half-written file.
     */
    public static String ensureFileDownloaded(String fileName, String cdnURL) {

        if (fileName == null) {
            return null;
        }

        try {
            if (new File(fileName).exists()) {
                return fileName;
            } else {
                int response = downloadToFile(cdnURL, fileName);

                if (response == 200) {
                    if (!new File(fileName).exists()) {
                        return null;
                    }

                    return fileName;
                } else {
                    if (new File(fileName).exists()) {
                        new File(fileName).delete();
                    }
                    return null;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();

            if (new File(fileName).exists()) {
                FileDeleter.delete(fileName);
            }

            return null;
        }

    }

    /**
     * Chooses the page a paged book opens at. It returns 1 when settings are not loaded or
     * lastread is off; otherwise it reads the progress preferences, keyed by cover image name.
     * With no saved time and server page 12 the result is 12, and server page 0 maps to 1. With a
     * saved time earlier than the server's the server page wins; an equal or later saved time, a
     * null server time or an unparsable time gives the saved page.
     */
    public static int getStartPage(Context context, ElementDetail elementDetail) {
        try {
            if(CommonBean.settings == null) return  1;
            boolean bUseLastPage = CommonBean.settings.getBoolean("lastread", true);
            if ( !bUseLastPage ) return 1;  // use 1st page if no use last page
        } catch (Exception e) {
            // A failure while reading settings is logged, and the method continues as if last-page
            // reading were on.
            e.printStackTrace();
            ErrorLogger.logMessage("catch exception!! getStartPage elementID " + elementDetail.getElementId() + " docId " +
                    elementDetail.getDocumentId() + " type " + elementDetail.getFileType());
            ErrorLogger.logException(context,e);
        }

        String oldModified;
        String lastPage;
        try {
            SharedPreferences iPref = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
            elementDetail.getModified();
            oldModified = iPref.getString(elementDetail.getCoverImageName() + "_MTime", "-1");
            lastPage = iPref.getString(elementDetail.getCoverImageName(), "1");
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logMessage("catch exception!! getStartPage elementID " + elementDetail.getElementId() + " docId " +
                    elementDetail.getDocumentId() + " type " + elementDetail.getFileType());
            ErrorLogger.logException(context,e);
            return 1;
        }

        // No saved time means nothing was stored for this book, so the server page is used, with 0
        // mapped to 1 because pages here start at 1.
        if (oldModified.equals("-1")) {
            if (elementDetail.getPageNumber().equals("0")) {
                return 1;
            } else {
                return Integer.valueOf(elementDetail.getPageNumber());
            }
        }
        try {
            if (elementDetail.getModified() != null) {
                // A timeCompare of 1 (saved time later) matches neither branch and falls through
                // to the saved page below, as does a null server time.
                int timeCompare = (dataformat.parse(oldModified)).compareTo(
                        dataformat.parse(elementDetail.getModified()));
                if (timeCompare == 0) {
                    return Integer.valueOf(lastPage);
                } else if (timeCompare != 1) {
                    return Integer.valueOf(elementDetail.getPageNumber());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.logMessage("catch exception!! getStartPage elementID " + elementDetail.getElementId() + " docId " +
                    elementDetail.getDocumentId() + " type " + elementDetail.getFileType());
            ErrorLogger.logException(context,e);
        }

        // A non-numeric saved page throws NumberFormatException out of this method, because this
        // line is outside every try.
        return Integer.valueOf(lastPage);
    }

    /**
     * Returns the decrypted content of targetFileName, using the file on disk when it exists and
     * decrypts. When the file is missing or decryption gives null, it is downloaded again from
     * sourceUrl and decrypted. A non-200 status or an exception deletes the file and yields null,
     * and a 200 download that still fails to decrypt also returns null but keeps the file.
     */
    public static byte[] loadDecryptedBytes(String targetFileName, String key, String iv, String sourceUrl) {
        byte[] bytes = null;
        try {
            File tmp = new File(targetFileName);
            if (tmp != null && tmp.exists()) {
                bytes = decryptBytes(targetFileName, key, iv);
            }
            if (bytes == null) {
                bytes = null;
            }
        } catch (Exception e) {
            bytes = null;
        }

        if (bytes != null) {

            return bytes;
        } else {
            try {
                int response = downloadToFile(sourceUrl, targetFileName);
                if (response == 200) {
                    return decryptBytes(targetFileName, key, iv);

                } else {
                    File fz = new File(targetFileName);
                    if (fz != null && fz.exists()) {
                        fz.delete();
                    }
                }

            } catch (Exception e) {
                File fz = new File(targetFileName);
                if (fz != null && fz.exists()) {

                    fz.delete();
                }
            }
        }

        return null;
    }

    /**
     * Returns true when mounted external storage has more free bytes than the space reserved for
     * downloads, which is 100 MB for each task in BookDownloadManager's task map plus fileSize.
     * Two running tasks and a fileSize of 50 MB need more than 262,144,000 bytes free. An
     * unmounted card gives false; any exception recreates the folders and returns true.
     */
    public static boolean isSdSpaceEnough(Context activity, int fileSize) {
        try {
            if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                BugReportLogger.report(activity, "user", "FileManager isSdSize !isSdPresent()");
                return false;
            } else {
                File pathSD = AppPaths.storageRoot;
                if (!pathSD.exists()) {
                    // When the storage root is missing, createDirectories runs before StatFs
                    // queries that path.
                    createDirectories();
                }
                StatFs statFs = new StatFs(pathSD.getPath());
                long blockSize = statFs.getBlockSizeLong();
                long availableBlocks = statFs.getAvailableBlocksLong();
                statFs.getBlockCountLong();

                // 每個下載中的任務預留 100MB
                int size = (BookDownloadManager.getInstance().taskMap.size() * 100) * 1024 * 1024 + fileSize;
                // Free space is available blocks times block size, and both factors are long.
                if (availableBlocks * blockSize > size) {
                    return true;
                }
                BugReportLogger.report(activity, "user", "FileManager !isSdSize availableBlocks " + availableBlocks + " blockSize " +
                        blockSize + " fileSize " + size);
                return false;

            }
        } catch (Exception e) {
            String errorMsg = "catch exception!! FileManager isSdSize";
            ErrorLogger.logMessage(errorMsg);
            ErrorLogger.logException(activity,e);
            e.printStackTrace();
            createDirectories();
            return true;
        }
    }

    /**
     * True only when mounted storage has strictly between 200 MB and 300 MB free: 250 MB gives
     * true, while 150 MB and 350 MB give false. An unmounted card gives false, and any exception
     * recreates the folders and returns true.
     */
    public static boolean isStorageInRange() {
        long blockSize , availableBlocks;
        long rangeSize = 200;
        try {

            if (!android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                return false;
            } else {
                File pathSD = AppPaths.storageRoot;
                if (!pathSD.exists()) {
                    createDirectories();
                }
                StatFs statFs = new StatFs(pathSD.getPath());

                // These StatFs getters return int, and the values are widened to long before being
                // multiplied below.
                blockSize = statFs.getBlockSize();
                availableBlocks = statFs.getAvailableBlocks();
                statFs.getBlockCount();


                long min = rangeSize * 1024 * 1024;
                long max = (rangeSize + 100) * 1024 * 1024;
                if (availableBlocks * blockSize > min && availableBlocks * blockSize < max) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            createDirectories();
            return true;
        }
    }

    /**
     * Reports the storage root's block size and available block count, whose product is the free
     * space in bytes. Errors are only logged.
     */
    public static void logDeviceSpace(Context activity) {
        try {
            File pathSD = AppPaths.storageRoot;
            StatFs statFs = new StatFs(pathSD.getPath());

            BugReportLogger.report(activity, "user", "device space blockSize " + statFs.getBlockSizeLong() + " availableBlocks " + statFs.getAvailableBlocksLong());

        } catch (Exception e) {
            e.printStackTrace();
            String errorMsg = "catch exception!! 2094";
            ErrorLogger.logMessage(errorMsg);
            ErrorLogger.logException(activity,e);
        }

    }

    /**
     * 處理epub檔案：解壓縮後將取得的檔案以 EPUB 等級編碼
     */
    public void processEpubFiles(String zipFileName, String strExtractPath) {
        // The returned paths refer to the final extraction folder, into which unzipEpub renames
        // its temp folder before returning. An extraction error gives a partial or empty list, and
        // only those paths are encoded.
        ArrayList<String> fileArray = unzipEpub(zipFileName, strExtractPath);

        for (String strHtmlFileName : fileArray) {
            FileCodec.encodeFile(strHtmlFileName, FileCodec.EncodeLevel.EPUB);
        }

    }

    /**
     * 解壓縮Epub到暫存資料夾，移除css中的註解，再將暫存資料夾改名為指定資料夾。
     * 回傳需要編碼的檔案路徑（xml、html、txt、圖片與媒體檔，不含 container.xml）。
     */
    public ArrayList<String> unzipEpub(String strZipFileName, String strExtractPath) {
        // Extraction goes into strExtractPath + _temp, so the final folder name appears only after
        // every entry is written; for extractDir/42 the work folder is extractDir/42_temp.
        String strTemp = strExtractPath + "_temp";
        File temp = null;
        String errorMsg = "";
        ArrayList<String> tempFileArray = new ArrayList<String>();
        try {
            FileInputStream fis = new FileInputStream(strZipFileName);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            temp = new File(strTemp);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            while ((entry = zis.getNextEntry()) != null) {

                File target = new File(temp, entry.getName());
                // Entries that resolve outside the temp folder are skipped.
                if (!isInsideFolder(temp, target)) {
                    continue;
                }

                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A zip can list a file before its folder entry, so parent folders are created
                    // for every file.
                    target.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(target);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    int len = 0;
                    byte[] buffer = new byte[10240];
                    while ((len = zis.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    bos.close();
                    zis.closeEntry();
                    fos.close();

                    File targetFile = new File(temp, entry.getName());
                    String fileEntry = targetFile.getName();

                    // 移除css中的註解
                    if (fileEntry.contains(".css")) {
                        String FileString = readFileAsString(targetFile.getAbsolutePath());
                        FileString = FileString.replaceAll("/\\*(?:.|[\\n\\r])*?\\*/", "");
                        writeStringToFile(FileString, targetFile.getAbsolutePath());
                    }

                    // Selection is by substring of the entry's file name and is case-sensitive
                    // except for the explicit jpg/JPG and png/PNG pairs, so photo.Jpg is left out
                    // unless FileCodec.isMediaFile accepts it.
                    if (fileEntry.contains(".xml") || fileEntry.contains("htm")
                            || fileEntry.contains(".html") || fileEntry.contains(".xhtml")
                            || fileEntry.contains(".txt")
                            || fileEntry.contains("jpg")
                            || fileEntry.contains("JPG")
                            || fileEntry.contains("png")
                            || fileEntry.contains("PNG") || FileCodec.isMediaFile(fileEntry)) {
                        if (!fileEntry.contains("container.xml")) {
                            // The recorded path is under strExtractPath rather than the temp
                            // folder, because the temp folder is renamed to that path before the
                            // list is used: entry OEBPS/ch1.xhtml becomes
                            // strExtractPath/OEBPS/ch1.xhtml.
                            tempFileArray.add(new File(strExtractPath, entry.getName()).getAbsolutePath());
                        }
                    }
                }
            }

            zis.close();
            // The temp folder becomes the extraction folder by rename, and TempFolderRunnable is
            // afterwards started on its own thread with the temp path.
            temp.renameTo(new File(strExtractPath));

            try {
                Thread thread = new Thread(new TempFolderRunnable(strTemp));
                thread.start();
            } catch (Exception e) {
                errorMsg = "catch exception!! processZipFileNoStatic 2040";
                ErrorLogger.logMessage(errorMsg);
                ErrorLogger.logException(null,e);
                e.printStackTrace();
            }

        } catch (IOException e) {
            // An IOException during extraction leaves the temp folder under its temp name and
            // returns the entries collected so far.
            errorMsg = "catch exception!! processZipFileNoStatic 2044";
            ErrorLogger.logMessage(errorMsg);
            ErrorLogger.logException(null,e);
            e.printStackTrace();
        } finally {
            // Whether or not extraction succeeded, the source epub, if still present, is encoded
            // at EPUB level on a background thread, so this method returns before that encoding
            // finishes.
            if (FileUtils.exists(strZipFileName)) {
                String unZipfileName = strZipFileName;
                BugReportLogger.info("", "strExtractPath = " + strExtractPath + " , unZipfileName = " + unZipfileName);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileCodec.encodeFile(unZipfileName, FileCodec.EncodeLevel.EPUB);
                    }

                }).start();
            }
        }
        return tempFileArray;
    }

}
