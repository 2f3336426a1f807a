package app.epub.html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChapterHtmlTest {
    /** A chapter read through the reader's decode, read and encode pass reads the same the next time: the pass leaves no stray bytes. */
    @Test
    public void chapterReadsTheSameOnTheSecondPass() throws Exception {
        File chapter = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chapter1.html");
        String html = "<html><body><p>Low tide at six.</p></body></html>";
        Files.write(chapter.toPath(), html.getBytes(StandardCharsets.UTF_8));
        String first = ChapterHtml.getHTMLFullContent(chapter.getPath());
        assertEquals(html, first.trim());
        assertEquals(first, ChapterHtml.getHTMLFullContent(chapter.getPath()));
    }
}
