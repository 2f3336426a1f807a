package com.caldenor.epubreader.epubReaderMVP;

import android.app.Activity;
import android.content.Intent;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.tools.BookFileUtil;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config.AppPaths;
import app.download2.BookDownloadManager;

import static org.robolectric.Shadows.shadowOf;

/** Book files for the reader tests, laid out where the download leaves them, and the intent the app builds to open one. */
public final class TestBooks {
    private TestBooks() {}

    /** A bookcase entry as the server lists it (no cover URL, so files are named by the document id). */
    public static ElementDetail detail(String documentId, String title, String fileType) {
        ElementDetail d = new ElementDetail();
        d.setDocumentId(documentId);
        d.setProductId("p-" + documentId);
        d.setElementId("e-" + documentId);
        d.setTitle(title);
        d.setFileType(fileType);
        d.setTotalPage("30");
        d.setModified("2026/01/01 10:00");
        return d;
    }

    /** Writes documentId.epub with the given chapter texts into the download folder and unpacks it as the download does. */
    public static void writeEpub(String documentId, String title, String... chapters) throws IOException {
        new File(AppPaths.downloadDir).mkdirs();
        new File(AppPaths.extractDir).mkdirs();
        String path = AppPaths.downloadDir + documentId + ".epub";
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(path))) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            z.putNextEntry(m);
            z.write(mime);
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            for (int i = 1; i <= chapters.length; i++) {
                manifest.append("<item id=\"c").append(i).append("\" href=\"chapter").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(i).append("\"/>");
                nav.append("<navPoint id=\"n").append(i).append("\" playOrder=\"").append(i).append("\"><navLabel><text>Chapter ").append(i)
                        .append("</text></navLabel><content src=\"chapter").append(i).append(".xhtml\"/></navPoint>");
                put(z, "OEBPS/chapter" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + title + "</title></head><body><h1>Chapter " + i + "</h1><p>" + chapters[i - 1] + "</p></body></html>");
            }
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:language>en</dc:language><dc:identifier id=\"id\">"
                    + documentId + "</dc:identifier></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest
                    + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head>"
                    + "<meta name=\"dtb:uid\" content=\"" + documentId + "\"/></head><docTitle><text>" + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        }
        new BookFileUtil().processEpubFiles(path, AppPaths.extractDir + documentId);
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }

    /** The intent BookDownloadManager's reading-now handler starts for a downloaded book, from the given screen. */
    public static Intent openIntent(Activity from, ElementDetail book, Class<?> pictureReader) {
        BookDownloadManager.getInstance().new ReadingFinishHandler(from, null, null, pictureReader, null, book, false).openBook(pictureReader);
        return shadowOf(from).getNextStartedActivity();
    }
}
