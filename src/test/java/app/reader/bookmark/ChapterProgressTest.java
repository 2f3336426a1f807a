/*
 * Builds ChapterProgress objects from page counts per chapter and an overall reading ratio, then
 * checks the total page count, the chapter the ratio falls in and the progress within that
 * chapter.
 */
package app.reader.bookmark;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Reading progress of an EPUB: an overall ratio placed in its chapter. */
public class ChapterProgressTest {

    /**
     * Copies the varargs into a mutable ArrayList before passing them on.
     */
    private static ChapterProgress at(float ratio, Integer... counts) {
        return new ChapterProgress(new ArrayList<>(Arrays.asList(counts)), ratio);
    }

    @Test
    public void ratioLandsInItsChapter() {
        // 0.75 of 60 pages is page 45, and chapters 0 and 1 hold 30 pages, so it is 15 pages into
        // chapter 2, which has 30.
        ChapterProgress p = at(0.75f, 10, 20, 30);
        assertEquals(60, p.getTotalPages());
        assertEquals(2, p.getChapterIndex());
        assertEquals(15f / 30f, p.getChapterProgress(), 1e-6);
        // 0.5 of 60 pages is page 30, which ends chapter 1 exactly, so it is expected to stay in
        // chapter 1 at 1, not chapter 2 at 0.
        ChapterProgress boundary = at(0.5f, 10, 20, 30);
        assertEquals(1, boundary.getChapterIndex());
        assertEquals(1f, boundary.getChapterProgress(), 1e-6);
    }

    @Test
    public void shortBooksAndRatiosPastTheEndStayAtTheStart() {
        // The five pages here and the ratio above 1 below are both expected to fall back to
        // chapter 0 at 0.
        ChapterProgress small = at(0.9f, 2, 3);
        assertEquals(0, small.getChapterIndex());
        assertEquals(0f, small.getChapterProgress(), 0);
        ChapterProgress past = at(1.5f, 10, 20);
        assertEquals(0, past.getChapterIndex());
        assertEquals(0f, past.getChapterProgress(), 0);
    }
}
