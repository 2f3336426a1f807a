package com.caldenor.epubreader.epubReaderMVP;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.JPGReader;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.ShelfTestBase;
import com.caldenor.prisaria.StoreViews;
import com.caldenor.tools.BookFileUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.account.ContentSyncManager;
import app.config.AppPaths;
import app.download2.BookDownloadManager;
import app.download2.DownloadListener;
import app.download2.DownloadState;

import static org.junit.Assert.assertTrue;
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

    /** A book of the test account's shelf (ShelfTestBase's), logged in and synced as the bookcase does it, not downloaded yet. */
    public static ElementDetail shelfBook(String productId) throws Exception {
        return Shelf.book(productId);
    }

    private abstract static class Shelf extends ShelfTestBase {
        static ElementDetail book(String productId) throws Exception {
            if (login(PASSWORD) != 0) throw new AssertionError("login failed");
            fillShelf();
            syncShelf(productId);
            for (ElementDetail d : ContentSyncManager.instance.loadElementsFromDb()) {
                if (productId.equals(d.getProductId())) {
                    BookFileUtil.deleteBookLocalFiles(d);
                    return d;
                }
            }
            throw new AssertionError("not on the shelf: " + productId);
        }
    }

    /**
     * The bookcase's "read now" of a shelf book (on a device with storage to spare): the book is
     * downloaded from the server and the intent of the reader it then starts is returned.
     */
    public static Intent readNow(ElementDetail book) throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppPaths.storageRoot.mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(AppPaths.storageRoot, 1 << 20, 1 << 20, 1 << 20);
        AppCompatActivity bookcase = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadListener listener = new DownloadListener() {
            @Override public void onProgress(int progress) {}
            @Override public void onStateChanged(DownloadState s) {}
        };
        BookDownloadManager.getInstance().startReadingNow(bookcase, JPGReader.class, ((MainApp) RuntimeEnvironment.getApplication()).tracker,
                book, book.getFileType(), false, listener);
        Intent[] next = new Intent[1];
        assertTrue("no reader started", StoreViews.waitLong(() -> (next[0] = shadowOf(bookcase).getNextStartedActivity()) != null));
        return next[0];
    }

    /** Acts as the page script: once the page was asked to run function, answers the call with result (JSON, as the platform hands it back). Returns the call. */
    public static String answer(WebView page, String function, String result) throws InterruptedException {
        assertTrue(function + " never called; last " + shadowOf(page).getLastEvaluatedJavascript(),
                StoreViews.waitLong(() -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith(function)));
        String call = shadowOf(page).getLastEvaluatedJavascript();
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(result);
        return call;
    }

    /** The platform loads the reader's page shell and the page script shows the chapter in it. Returns the showingContent call. */
    public static String loadChapter(NAEpubWebview page) throws InterruptedException {
        // The reader loads the shell with the client that goes on to the chapter once it has loaded.
        assertTrue(StoreViews.waitLong(() -> shadowOf(page).getWebViewClient() instanceof NAEpubWebview.ChapterLoadWebViewClient));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        return answer(page, "showingContent(", "\"0\"");
    }

    /**
     * loadChapter, then the chapter (of three pages) is shown at the page asked for; a load the page
     * queued meanwhile is played the same way, and a turn it queued to a page of the chapter shown
     * goes to that page. Returns the last showingContent and go2Page calls.
     */
    public static String showChapter(NAEpubWebview page) throws InterruptedException {
        String shown;
        do {
            shown = loadChapter(page);
            answer(page, "getPageCount(", "3");
            shown += answer(page, "go2Page(", "\"0,0\"");
            Object answered = shadowOf(page).getLastEvaluatedJavascriptCallback();
            BooleanSupplier turned = () -> String.valueOf(shadowOf(page).getLastEvaluatedJavascript()).startsWith("go2Page(")
                    && shadowOf(page).getLastEvaluatedJavascriptCallback() != answered;
            assertTrue(StoreViews.waitLong(() -> page.pageFinished || turned.getAsBoolean() || shadowOf(page).getWebViewClient() instanceof NAEpubWebview.ChapterLoadWebViewClient));
            if (turned.getAsBoolean()) answer(page, "go2Page(", "\"0,0\"");
            assertTrue(StoreViews.waitLong(() -> page.pageFinished || shadowOf(page).getWebViewClient() instanceof NAEpubWebview.ChapterLoadWebViewClient));
        } while (!page.pageFinished);
        return shown;
    }

    /** A tap on the text of the reader's page (the page script finds a paragraph there) opens the page overview; returns its intent. */
    public static Intent openOverview(EPubReaderActivity reader) throws InterruptedException {
        tap(reader.epubWebview, 180, 300);
        answer(reader.epubWebview, "tapOnElementClassAndTag(", "\",,P\"");
        return started(reader, com.caldenor.epubreader.EpubReaderPreviewActivity.class);
    }

    /** The intent of the next screen of this class that the given screen starts (others it starts meanwhile are passed over). */
    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        assertTrue("not started: " + screen.getSimpleName(), StoreViews.waitLong(() -> {
            for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** A finger's tap at x, y of a view that is on screen (a WebView: its page area, as Robolectric lays no WebView out). */
    public static void tap(View v, float x, float y) {
        assertTrue("not on screen: " + v, v instanceof WebView ? v.isShown() && StoreViews.onScreen((View) v.getParent()) : StoreViews.onScreen(v));
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The intent BookDownloadManager's reading-now handler starts for a downloaded book, from the given screen. */
    public static Intent openIntent(Activity from, ElementDetail book, Class<?> pictureReader) {
        BookDownloadManager.getInstance().new ReadingFinishHandler(from, null, null, pictureReader, null, book, false).openBook(pictureReader);
        return shadowOf(from).getNextStartedActivity();
    }
}
