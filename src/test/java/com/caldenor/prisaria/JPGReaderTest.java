package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.allreaders.ReaderTocActivity;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.quadero.PICGridThumbActivity;
import com.caldenor.quadero.ReaderSearchActivity;
import com.caldenor.quadero.view.JPGView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.config.AppPaths;
import app.ink.InkStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page-image book opens in JPGReader with its pages from the "_pic" folder, and its overview from there, whose search finds pages; its page is kept per book. */
@RunWith(RobolectricTestRunner.class)
public class JPGReaderTest extends BackendTest {


    private static void writePages(String documentId, int pages) throws Exception {
        File dir = new File(AppPaths.localDir + documentId + "_pic");
        dir.mkdirs();
        for (int i = 1; i <= pages; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, i + ".jpg"))) {
                Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        }
    }

    private static JPGReader open(ElementDetail book) {
        FragmentActivity bookcase = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Intent intent = TestBooks.openIntent(bookcase, book, JPGReader.class);
        assertEquals(JPGReader.class.getName(), intent.getComponent().getClassName());
        assertEquals(AppPaths.localDir + book.getDocumentId() + "_pic", intent.getStringExtra("dirName"));
        return Robolectric.buildActivity(JPGReader.class, intent).setup().get();
    }

    /** Opens a two-page picture book read right to left and picks paint from its first page's menu. */
    private static JPGReader openWithPaintBar(String documentId, String title) throws Exception {
        writePages(documentId, 2);
        ElementDetail book = TestBooks.detail(documentId, title, "pdf");
        book.setDirection("1");
        JPGReader reader = open(book);
        JPGView page = reader.quadeRo.getPagesAdapter().getTouchView(0);
        assertTrue(waitFor(() -> page.getDrawable() != null && StoreViews.onScreen(page)));
        pickFromPageMenu(reader.getWindow().getDecorView(), page, R.id.paint);
        assertTrue(waitFor(() -> StoreViews.onScreen(reader.paintToolBar.findViewById(R.id.save))));
        return reader;
    }

    private static void touch(View screen, int action, long down, float x, float y) {
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A line drawn with the finger across the page (the paint bar showing). */
    private static void drawLine(View screen) {
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down, 100, 300);
        for (int x = 120; x <= 260; x += 20) touch(screen, MotionEvent.ACTION_MOVE, down, x, 310);
        touch(screen, MotionEvent.ACTION_UP, down, 260, 310);
    }

    /** A finger held on the page until its menu shows this item, lifted, and the item tapped. */
    private static void pickFromPageMenu(View screen, JPGView page, int item) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down, 180, 320);
        assertTrue(waitFor(() -> page.jpgMenu != null && StoreViews.onScreen(page.jpgMenu.findViewById(item))));
        touch(screen, MotionEvent.ACTION_UP, down, 180, 320);
        StoreViews.click(page.jpgMenu.findViewById(item));
    }

    /**
     * A swipe to the next page; the reader settles on page `shown` (0-based) as frames are drawn
     * (Robolectric draws none: the pager's frame step is run here).
     */
    private static void swipeOn(JPGReader reader, View screen, int shown) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(screen, MotionEvent.ACTION_DOWN, down, 300, 320);
        for (int x = 260; x >= 20; x -= 40) touch(screen, MotionEvent.ACTION_MOVE, down, x, 320);
        touch(screen, MotionEvent.ACTION_UP, down, 20, 320);
        assertTrue(waitFor(() -> { reader.quadeRo.computeScroll(); return reader.quadeRo.getScrollX() == shown * reader.quadeRo.getWidth(); }));
    }

    /**
     * A shelf magazine read now shows its page images; a line drawn on the page after the page menu's
     * paint and saved is there when the book is opened again; a page bookmarked from the page menu is
     * in the bookmarks of the overview's contents and opens there; a tap on the page opens its overview,
     * whose thumbnails and contents list the pages; the reader's contents button opens the contents,
     * whose bookmark turns the reader to its page.
     */
    @Test
    public void shelfMagazineKeepsItsInkAndOpensItsOverviewThumbnailsAndContents() throws Exception {
        Intent intent = TestBooks.readNow(TestBooks.shelfBook("9002"));
        assertEquals(JPGReader.class.getName(), intent.getComponent().getClassName());
        // The reader starts after the first split; the others follow in the background.
        assertTrue(StoreViews.waitLong(() -> new File(intent.getStringExtra("dirName")).list((dir, name) -> name.endsWith(".jpg")).length == 4));
        ActivityController<JPGReader> first = Robolectric.buildActivity(JPGReader.class, intent).setup();
        JPGReader painted = first.get();
        assertEquals(4, painted.pagesModel.pageCount);
        JPGView page = painted.quadeRo.getPagesAdapter().getTouchView(0);
        assertTrue(waitFor(() -> page.getDrawable() != null && StoreViews.onScreen(page)));

        // A long press on the page shows its menu; its paint shows the paint bar over the page.
        View pages = painted.getWindow().getDecorView();
        pickFromPageMenu(pages, page, R.id.paint);
        assertTrue(waitFor(() -> StoreViews.onScreen(painted.paintToolBar.findViewById(R.id.save))));
        // A line across the page, saved.
        drawLine(pages);
        assertEquals(0, painted.quadeRo.getCurrentItem());
        StoreViews.click(painted.paintToolBar.findViewById(R.id.save));
        assertTrue(waitFor(() -> !StoreViews.onScreen(painted.paintToolBar.findViewById(R.id.save))));
        first.pause().stop().destroy();

        // Opened again, the page has its line (the book's "INK_" preferences).
        JPGReader reader = Robolectric.buildActivity(JPGReader.class, intent).setup().get();
        assertTrue(StoreViews.onScreen(reader.quadeRo));
        InkStore ink = reader.quadeRo.getPagesAdapter().getTouchView(0).inkModelHolder;
        assertTrue(ink.hasPage(0));
        assertEquals(1, ink.strokesByPage.get(0).size());
        assertEquals(9, ink.strokesByPage.get(0).get(0).points.size());

        // Turned to the second page, which is bookmarked from its page menu.
        View readerScreen = reader.getWindow().getDecorView();
        swipeOn(reader, readerScreen, 1);
        assertEquals(1, reader.quadeRo.getCurrentItem());
        JPGView second = reader.quadeRo.getPagesAdapter().getTouchView(1);
        assertTrue(waitFor(() -> second.getDrawable() != null && StoreViews.onScreen(second)));
        pickFromPageMenu(readerScreen, second, R.id.mark);
        // Turned back to the first page.
        long down = SystemClock.uptimeMillis();
        touch(readerScreen, MotionEvent.ACTION_DOWN, down, 20, 320);
        for (int x = 60; x <= 300; x += 40) touch(readerScreen, MotionEvent.ACTION_MOVE, down, x, 320);
        touch(readerScreen, MotionEvent.ACTION_UP, down, 300, 320);
        assertTrue(waitFor(() -> { reader.quadeRo.computeScroll(); return reader.quadeRo.getScrollX() == 0; }));
        assertFalse(StoreViews.onScreen(second));

        TestBooks.tap(readerScreen, 180, 320);
        Intent opened = TestBooks.started(reader, JPGPreviewActivity.class);
        JPGPreviewActivity overview = Robolectric.buildActivity(JPGPreviewActivity.class, opened).setup().get();
        assertFalse(overview.isFinishing());
        View screen = overview.getWindow().getDecorView();
        assertTrue(StoreViews.shows(screen, "Mountain Trails"));
        assertTrue(waitFor(() -> overview.recyclerView.getChildCount() > 0 && StoreViews.onScreen(overview.recyclerView.getChildAt(0))));

        StoreViews.click(overview.bottomToolbar.seekbarLeftIcon);
        PICGridThumbActivity thumbnails = Robolectric.buildActivity(PICGridThumbActivity.class, TestBooks.started(overview, PICGridThumbActivity.class)).setup().get();
        // The grid shows the thumbnails the download left beside the pages (Robolectric draws no GL, so no cell is laid out).
        assertTrue(StoreViews.shows(thumbnails.getWindow().getDecorView(), "Mountain Trails"));
        java.util.List<String> thumbs = thumbnails.getIntent().getStringArrayListExtra("thumbs");
        assertEquals(4, thumbs.size());
        assertTrue(thumbs.get(1), thumbs.get(1).endsWith("/49002/2.jpg") && new File(thumbs.get(1)).exists());

        StoreViews.click(overview.bottomToolbar.contentsButton);
        Intent toc = TestBooks.started(overview, ReaderTocActivity.class);
        ReaderTocActivity contents = Robolectric.buildActivity(ReaderTocActivity.class, toc).setup().get();
        // Its bookmarks show the second page; opening it turns the overview to that page.
        StoreViews.click(contents.findViewById(R.id.rb_bookmarks));
        View[] mark = new View[1];
        assertTrue(waitFor(() -> (mark[0] = StoreViews.withText(contents.findViewById(R.id.rv_pic_grid_thumb), "2")) != null));
        StoreViews.click(((View) mark[0].getParent()).findViewById(R.id.pic_grid_thumb));
        assertTrue(contents.isFinishing());
        shadowOf(overview).receiveResult(toc, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
        assertEquals(1, overview.currentPage);
        assertEquals(1, overview.bottomToolbar.seekBar.getProgress());

        // The reader's own contents button opens the contents of its pages; the second page's
        // bookmark there turns the reader to it.
        StoreViews.click(reader.findViewById(R.id.ib_reader_contents));
        Intent own = TestBooks.started(reader, ReaderTocActivity.class);
        // The thumbnails it is given are pictures (the pages themselves are kept encoded).
        assertTrue(javax.imageio.ImageIO.read(new File(own.getStringArrayListExtra("thumbs").get(1))) != null);
        ReaderTocActivity ownContents = Robolectric.buildActivity(ReaderTocActivity.class, own).setup().get();
        StoreViews.click(ownContents.findViewById(R.id.rb_bookmarks));
        assertTrue(waitFor(() -> (mark[0] = StoreViews.withText(ownContents.findViewById(R.id.rv_pic_grid_thumb), "2")) != null));
        StoreViews.click(((View) mark[0].getParent()).findViewById(R.id.pic_grid_thumb));
        shadowOf(reader).receiveResult(own, shadowOf(ownContents).getResultCode(), shadowOf(ownContents).getResultIntent());
        assertTrue(waitFor(() -> { reader.quadeRo.computeScroll(); return reader.quadeRo.getScrollX() == reader.quadeRo.getWidth(); }));
        assertTrue(StoreViews.onScreen(second));
    }

    /**
     * The overview's search lists the page holding a word; the one picked turns the
     * overview to it, and a tap on the page shown there brings the reader back on it, also from a
     * second overview.
     */
    @Test
    public void wordSearchedFromTheOverviewTurnsToItsPage() throws Exception {
        Intent intent = TestBooks.readNow(TestBooks.shelfBook("9002"));
        assertTrue(StoreViews.waitLong(() -> new File(intent.getStringExtra("dirName")).list((dir, name) -> name.endsWith(".jpg")).length == 4));
        JPGReader reader = Robolectric.buildActivity(JPGReader.class, intent).setup().get();
        JPGView page = reader.quadeRo.getPagesAdapter().getTouchView(0);
        assertTrue(waitFor(() -> page.getDrawable() != null && StoreViews.onScreen(page)));
        TestBooks.tap(reader.getWindow().getDecorView(), 180, 320);
        Intent opened = TestBooks.started(reader, JPGPreviewActivity.class);
        ActivityController<JPGPreviewActivity> shown = Robolectric.buildActivity(JPGPreviewActivity.class, opened).setup();
        JPGPreviewActivity overview = shown.get();
        assertTrue(waitFor(() -> overview.recyclerView.getChildCount() > 0));

        StoreViews.click(overview.toolBar.searchButton);
        Intent searching = TestBooks.started(overview, ReaderSearchActivity.class);
        ReaderSearchActivity search = Robolectric.buildActivity(ReaderSearchActivity.class, searching).setup().get();
        EditText edit = search.toolbar.searchKeywordEdit;
        assertTrue(StoreViews.onScreen(edit));
        edit.setText("3");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(waitFor(() -> search.resultList.getAdapter() != null && StoreViews.shows(search.resultList, "3")));
        assertEquals(1, search.resultList.getAdapter().getItemCount());
        StoreViews.click(search.resultList.findViewHolderForAdapterPosition(0).itemView);
        shadowOf(overview).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(2, overview.currentPage);
        assertEquals(2, overview.bottomToolbar.seekBar.getProgress());

        // The page tapped closes the overview (which keeps its page as it leaves); the reader shows page 3.
        assertTrue(waitFor(() -> overview.layoutManager.findViewByPosition(2) != null));
        StoreViews.click(overview.layoutManager.findViewByPosition(2));
        assertTrue(overview.isFinishing());
        shown.pause();
        shadowOf(reader).receiveResult(opened, shadowOf(overview).getResultCode(), null);
        assertTrue(waitFor(() -> { reader.quadeRo.computeScroll(); return reader.quadeRo.getScrollX() == 2 * reader.quadeRo.getWidth(); }));
        assertTrue(StoreViews.onScreen(reader.quadeRo.getPagesAdapter().getTouchView(2)));

        // Turned to page 2, a second overview is dragged to page 3 again, the page the first one kept: the reader turns there.
        reader.quadeRo.setCurrentItem(1, false);
        TestBooks.tap(reader.getWindow().getDecorView(), 180, 320);
        Intent again = TestBooks.started(reader, JPGPreviewActivity.class);
        ActivityController<JPGPreviewActivity> second = Robolectric.buildActivity(JPGPreviewActivity.class, again).setup();
        assertTrue(waitFor(() -> second.get().layoutManager.findViewByPosition(1) != null));
        second.get().bottomToolbar.seekBarChangeListener.onProgressChanged(second.get().bottomToolbar.seekBar, 2, true);
        assertTrue(waitFor(() -> second.get().layoutManager.findViewByPosition(2) != null));
        StoreViews.click(second.get().layoutManager.findViewByPosition(2));
        second.pause();
        shadowOf(reader).receiveResult(again, shadowOf(second.get()).getResultCode(), null);
        assertTrue(waitFor(() -> { reader.quadeRo.computeScroll(); return reader.quadeRo.getScrollX() == 2 * reader.quadeRo.getWidth(); }));
    }

    /** Words searched together (a space between them) find only the page that holds them. */
    @Test
    public void wordsSearchedTogetherFindOnlyTheirPage() throws Exception {
        // The search screen as the overview's search button starts it (PreviewPresenter.createIntent).
        Intent searching = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReaderSearchActivity.class)
                .putExtra("book", TestBooks.shelfBook("9002")).putExtra("reader_type_key", 69905);
        ReaderSearchActivity search = Robolectric.buildActivity(ReaderSearchActivity.class, searching).setup().get();
        EditText edit = search.toolbar.searchKeywordEdit;
        edit.setText("page 3");
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(waitFor(() -> search.resultList.getAdapter() != null));
        assertEquals(1, search.resultList.getAdapter().getItemCount());
    }

    /**
     * Read now, the magazine comes with the thumbnails of its first pages only; turned to
     * page 3 and bookmarked there (top right corner), the page has its picture behind the overview
     * and in the bookmarks of the overview's contents.
     */
    @Test
    public void pageWithoutAThumbnailShowsItsPictureInTheOverviewAndItsBookmark() throws Exception {
        Intent intent = TestBooks.readNow(TestBooks.shelfBook("9002"));
        assertTrue(StoreViews.waitLong(() -> new File(intent.getStringExtra("dirName")).list((dir, name) -> name.endsWith(".jpg")).length == 4));
        assertFalse(new File(AppPaths.localDir + "49002/3.jpg").exists());
        JPGReader reader = Robolectric.buildActivity(JPGReader.class, intent).setup().get();
        View screen = reader.getWindow().getDecorView();
        swipeOn(reader, screen, 1);
        swipeOn(reader, screen, 2);
        TestBooks.tap(screen, 350, 20);
        TestBooks.tap(screen, 180, 320);
        JPGPreviewActivity overview = Robolectric.buildActivity(JPGPreviewActivity.class, TestBooks.started(reader, JPGPreviewActivity.class)).setup().get();
        // Behind its pages the overview shows the page read, blurred, from a picture that decodes.
        assertTrue(overview.blurBackground.getDrawable() != null && StoreViews.onScreen(overview.blurBackground));
        assertEquals(300, javax.imageio.ImageIO.read(new File(AppPaths.localDir + "49002/3.jpg")).getWidth());

        StoreViews.click(overview.bottomToolbar.contentsButton);
        ReaderTocActivity contents = Robolectric.buildActivity(ReaderTocActivity.class, TestBooks.started(overview, ReaderTocActivity.class)).setup().get();
        StoreViews.click(contents.findViewById(R.id.rb_bookmarks));
        View[] mark = new View[1];
        assertTrue(waitFor(() -> (mark[0] = StoreViews.withText(contents.findViewById(R.id.rv_pic_grid_thumb), "3")) != null));
        android.widget.ImageView thumb = ((View) mark[0].getParent()).findViewById(R.id.pic_grid_thumb);
        assertTrue(waitFor(() -> thumb.getDrawable() != null && StoreViews.onScreen(thumb)));
    }

    /**
     * Share in a page's menu frames the part of the page to share, the zoom lock hidden; its
     * confirm opens the share screen with that picture of the page.
     */
    @Test
    public void pageSharedFromItsMenuOpensTheShareScreenWithThePage() throws Exception {
        writePages("pic46", 2);
        ElementDetail book = TestBooks.detail("pic46", "Tide Tables", "pdf");
        book.setDirection("1");
        JPGReader reader = open(book);
        JPGView page = reader.quadeRo.getPagesAdapter().getTouchView(0);
        assertTrue(waitFor(() -> page.getDrawable() != null && StoreViews.onScreen(page)));
        assertTrue(StoreViews.onScreen(reader.scaleLockButton));
        View screen = reader.getWindow().getDecorView();
        pickFromPageMenu(screen, page, R.id.share);
        assertTrue(waitFor(() -> StoreViews.shows(screen, reader.getString(R.string.sureselect))));
        assertFalse(StoreViews.onScreen(reader.scaleLockButton));
        StoreViews.click(reader.touchState.getSureButton());

        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains("Tide Tables"));
        File picture = new File(((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(picture.length() > 0);
    }

    /**
     * A corner of the share frame held, moved down a little and then dragged off the page's
     * right edge; the confirm leaves the reader open.
     */
    @Test
    public void shareFrameDraggedPastThePageEdgeLeavesTheReaderOpen() throws Exception {
        writePages("pic46", 2);
        ElementDetail book = TestBooks.detail("pic46", "Tide Tables", "pdf");
        book.setDirection("1");
        JPGReader reader = open(book);
        JPGView page = reader.quadeRo.getPagesAdapter().getTouchView(0);
        assertTrue(waitFor(() -> page.getDrawable() != null && StoreViews.onScreen(page)));
        View screen = reader.getWindow().getDecorView();
        pickFromPageMenu(screen, page, R.id.share);
        assertTrue(waitFor(() -> StoreViews.shows(screen, reader.getString(R.string.sureselect))));
        // The corners are tried in turn until the frame's right side follows the finger.
        for (int i = 0; i < 4 && page.cropHandles[1].pointX <= page.getWidth(); i++) {
            long down = SystemClock.uptimeMillis();
            int x = page.cropHandles[i].pointX, y = page.cropHandles[i].pointY + 80;
            touch(screen, MotionEvent.ACTION_DOWN, down, x, y - 80);
            for (; x <= page.getWidth() + 40; x += 20) touch(screen, MotionEvent.ACTION_MOVE, down, x, y);
            touch(screen, MotionEvent.ACTION_UP, down, x, y);
        }
        assertTrue(page.cropHandles[1].pointX > page.getWidth());
        StoreViews.click(reader.touchState.getSureButton());
        assertFalse(reader.isFinishing());
    }

    /** A long press on a page drawn on in the reader, in the notes of its contents, asks to delete the drawing; the contents stay open. */
    @Test
    public void longPressOnANoteAsksToDeleteItAndTheContentsStayOpen() throws Exception {
        // A line drawn on the page with the page menu's paint, and saved.
        JPGReader reader = openWithPaintBar("pic48", "Tide Tables");
        View screen = reader.getWindow().getDecorView();
        drawLine(screen);
        StoreViews.click(reader.paintToolBar.findViewById(R.id.save));
        assertTrue(waitFor(() -> !StoreViews.onScreen(reader.paintToolBar.findViewById(R.id.save))));
        StoreViews.click(reader.findViewById(R.id.ib_reader_contents));
        ReaderTocActivity contents = Robolectric.buildActivity(ReaderTocActivity.class, TestBooks.started(reader, ReaderTocActivity.class)).setup().get();
        StoreViews.click(contents.findViewById(R.id.rb_notes));
        View[] notes = new View[1];
        assertTrue(waitFor(() -> (notes[0] = contents.findViewById(R.id.recyclerview_note)) != null && ((ViewGroup) notes[0]).getChildCount() > 0));
        View row = ((ViewGroup) notes[0]).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(contents.isFinishing());
    }

    @Test
    public void pageImageBookShowsItsPagesAndKeepsPage() throws Exception {
        writePages("pic47", 3);
        ElementDetail book = TestBooks.detail("pic47", "Tide Tables", "pdf");
        JPGReader reader = open(book);
        assertEquals(3, reader.pagesModel.pageCount);
        assertEquals(3, reader.quadeRo.getAdapter().getCount());

        reader.gotoNextPage();
        SharedPreferences ink = reader.getSharedPreferences("INK_e-pic47_p-pic47", Context.MODE_PRIVATE);
        assertEquals(1, ink.getInt("PIC_Page", -1));

        // Opening the book again starts on the saved page.
        assertEquals(1, open(book).quadeRo.getCurrentItem());
    }

    /** A finger tap on this view, where it is on the screen (`atRight`: at its right edge). */
    private static void tapOn(View screen, View v, boolean atRight) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        TestBooks.tap(screen, at[0] + (atRight ? v.getWidth() - 2 : v.getWidth() / 2), at[1] + v.getHeight() / 2);
    }

    /** After a line is drawn, back shows it can take the line off; back does, and then recover shows it can put it back. */
    @Test
    public void backTakesTheDrawnLineOffAndRecoverShowsItCanPutItBack() throws Exception {
        JPGReader reader = openWithPaintBar("pic49", "Tide Tables");
        View screen = reader.getWindow().getDecorView();
        drawLine(screen);
        ImageView back = reader.paintToolBar.findViewById(R.id.back);
        ImageView recover = reader.paintToolBar.findViewById(R.id.recover);
        assertEquals(R.drawable.back, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.frd_gray, shadowOf(recover.getDrawable()).getCreatedFromResId());
        StoreViews.click(back);
        assertEquals(R.drawable.back_gray, shadowOf(back.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.frd, shadowOf(recover.getDrawable()).getCreatedFromResId());
    }

    /**
     * The paint bar's buttons tapped with the finger act alone: undo opens no overview, and
     * save, in the top right corner, closes the bar without bookmarking the page.
     */
    @Test
    public void paintBarTapsOpenNoOverviewAndMarkNoPage() throws Exception {
        JPGReader reader = openWithPaintBar("pic72", "Harbour Charts");
        View screen = reader.getWindow().getDecorView();
        tapOn(screen, reader.paintToolBar.findViewById(R.id.back), false);
        tapOn(screen, reader.paintToolBar.findViewById(R.id.save), true);
        assertTrue(waitFor(() -> !StoreViews.onScreen(reader.paintToolBar.findViewById(R.id.save))));
        assertNull(shadowOf(reader).getNextStartedActivity());
        assertTrue(reader.readerController.buildBookmark(reader.bookDetail, reader).loadMarks().isEmpty());
    }
}
