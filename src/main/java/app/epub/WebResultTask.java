/*
 * Runs on the web view to act on a JavaScript result string in one of four modes. Modes 1, 2 and
 * every other non-zero value behave the same: they read the text as a page number, fall back to 0,
 * and call scrollToPageDelayed. Mode 0 parses note positions into a map and hands it to the web
 * view's listener, along with whether the book is vertical.
 */
package app.epub;

import strings.StringUtils;
import kotlin.text.StringsKt;
import app.text3.PageHelper;
import app.util.AppUtils;
import app.util.BugReportLogger;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import java.util.HashMap;
import java.util.List;

public final class WebResultTask implements Runnable {
    public final int mode;
    public final String text;
    public final NAEpubWebview webView;

    public WebResultTask(String text, NAEpubWebview webView, int mode) {
        this.mode = mode;
        this.text = text;
        this.webView = webView;
    }

    private final void scrollToNotePage() {
        String text = this.text;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(webView, "this$0");
        // Text that is null or rejected by AppUtils.isInteger scrolls to page 0.
        webView.scrollToPageDelayed((text != null && AppUtils.isInteger(text)) ? Integer.parseInt(text) : 0);
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                loadNotePositions();
                return;
            case 1:
                scrollToElementPage();
                return;
            case 2:
                scrollToNotePage();
                return;
            default:
                scrollToResultPage();
                return;
        }
    }

    private final void scrollToElementPage() {
        String text = this.text;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.scrollToPageDelayed((text != null && AppUtils.isInteger(text)) ? Integer.parseInt(text) : 0);
    }

    private final void scrollToResultPage() {
        String text = this.text;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.scrollToPageDelayed((text != null && AppUtils.isInteger(text)) ? Integer.parseInt(text) : 0);
    }

    private final void loadNotePositions() {
        String text = this.text;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(webView, "this$0");
        if (text != null) {
            String cleaned = StringUtils.replace(text, "\"", "", false, 4);
            HashMap hashMap = new HashMap();
            // Quotes are stripped before splitting, as in SelectionResultTask. Part 1 must parse
            // as an int, or parseInt throws.
            List parts = StringsKt.split(cleaned, new String[]{webView.separator}, false, 0);
            int noteCount;
            // Index 1 holds the note count, followed by three entries per note
            if (parts.size() >= 2 && (noteCount = Integer.parseInt((String) parts.get(1))) > 0) {
                // Note i maps part 3i+2 to part 3i+4, skipping part 3i+3. With a count of 2 the
                // map gets part 2→4 and part 5→7, so the list needs at least 3·count+2 entries.
                for (int index = 0; index < noteCount; index++) {
                    hashMap.put(parts.get(index * 3 + 2), parts.get(index * 3 + 4));
                }
            } else {
                // Fewer than two parts, or a count of zero or less, gives a null map, which is
                // still passed to the listener.
                hashMap = null;
            }
            ReaderWebCallback listener = webView.listener;
            // Without a listener the parsed map is discarded.
            if (listener != null) {
                listener.onNotePositionsLoaded(hashMap, webView.getEpubbook().isVertical());
            }
            return;
        }
        // Null text only logs, and the listener is not called.
        BugReportLogger.logWarning("NAEpubWebview", "find note pos result failed");
    }
}
