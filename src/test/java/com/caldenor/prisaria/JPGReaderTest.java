package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.epubreader.epubReaderMVP.TestBooks;
import com.caldenor.network.beans.sub.ElementDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import app.config.AppPaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 47: a page-image book opens in JPGReader with its pages from the "_pic" folder; page and bookmarks are kept per book. */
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

    @Test
    public void pictureBookShowsItsPagesAndKeepsPageAndBookmark() throws Exception {
        writePages("pic47", 3);
        ElementDetail book = TestBooks.detail("pic47", "Tide Tables", "pdf");
        JPGReader reader = open(book);
        assertEquals(3, reader.pagesModel.pageCount);
        assertEquals(3, reader.quadeRo.getAdapter().getCount());

        reader.gotoNextPage();
        SharedPreferences ink = reader.getSharedPreferences("INK_e-pic47_p-pic47", Context.MODE_PRIVATE);
        assertEquals(1, ink.getInt("PIC_Page", -1));
        reader.toggleBookmark(1, false);
        assertTrue(ink.getStringSet("PIC_Bookmarks", null).contains("1"));

        // Opening the book again starts on the saved page.
        assertEquals(1, open(book).quadeRo.getCurrentItem());
    }

    @Test
    public void previewKeepsNoBookmarksAndSecondTapRemovesOne() throws Exception {
        writePages("pic47b", 2);
        JPGReader reader = open(TestBooks.detail("pic47b", "Low Water", "pdf"));
        SharedPreferences ink = reader.getSharedPreferences("INK_e-pic47b_p-pic47b", Context.MODE_PRIVATE);
        reader.toggleBookmark(0, true);
        assertFalse(ink.contains("PIC_Bookmarks"));
        reader.toggleBookmark(0, false);
        reader.toggleBookmark(0, false);
        assertTrue(ink.getStringSet("PIC_Bookmarks", null).isEmpty());
    }
}
