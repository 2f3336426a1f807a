/*
 * Turns a separator-delimited selection string from the web view into a field map and hands it to
 * the nextTask callback. Mode 0 parses notes and any other value parses highlights. Both modes
 * strip double quotes, split on webView.separator and require exactly nine parts. Part 0 is never
 * read, parts 1 to 8 fill named keys, and the chapter index plus empty noteText and noteTitle are
 * added. A wrong part count delivers null, while null input only logs a warning and never calls
 * the callback.
 */
package app.epub;

import app.callback.ResultCallback;
import strings.StringUtils;
import kotlin.text.StringsKt;
import app.text3.PageHelper;
import app.util.BugReportLogger;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import java.util.HashMap;
import java.util.List;

public final class SelectionResultTask implements Runnable {
    public final int mode;
    public final String text;
    public final ResultCallback nextTask;
    public final NAEpubWebview webView;

    public SelectionResultTask(String text, ResultCallback nextTask, NAEpubWebview webView, int mode) {
        this.mode = mode;
        this.text = text;
        this.nextTask = nextTask;
        this.webView = webView;
    }

    private final void parseNoteResult() {
        String text = this.text;
        ResultCallback resultCallback = this.nextTask;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        PageHelper.requireNonNullParameter(webView, "this$0");
        if (text != null) {
            // Quotes are removed from the whole string first, so no stored field can contain a
            // double quote.
            String cleaned = StringUtils.replace(text, "\"", "", false, 4);
            HashMap hashMap = new HashMap();
            // The split keeps empty fields, so eight separators always give nine parts. An extra
            // separator inside the selected text changes the count and leads to a null result.
            List parts = StringsKt.split(cleaned, new String[]{webView.separator}, false, 0);
            if (parts.size() == 9) {
                hashMap.put("parentText", parts.get(1));
                hashMap.put("startParentXPath", parts.get(2));
                hashMap.put("startNodeType", parts.get(3));
                hashMap.put("startOffset", parts.get(4));
                hashMap.put("endParentText", parts.get(5));
                hashMap.put("endNodeType", parts.get(6));
                hashMap.put("endOffset", parts.get(7));
                hashMap.put("selectContentText", parts.get(8));
                // The chapter index is read when this posted task runs, not when the JavaScript
                // result arrived.
                hashMap.put("chapterIndex", String.valueOf(webView.currentChapterIndex));
                hashMap.put("noteText", "");
                hashMap.put("noteTitle", "");
            } else {
                hashMap = null;
            }
            // The callback receives either the complete eleven-key map or null.
            resultCallback.onResult(hashMap);
            return;
        }
        // nextTask is not called for null input.
        BugReportLogger.logWarning("NAEpubWebview", "make note result failed");
    }

    private final void parseHighlightResult() {
        String text = this.text;
        ResultCallback resultCallback = this.nextTask;
        NAEpubWebview webView = this.webView;
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        PageHelper.requireNonNullParameter(webView, "this$0");
        if (text != null) {
            boolean selectionEmpty = false;
            String cleaned = StringUtils.replace(text, "\"", "", false, 4);
            HashMap hashMap = new HashMap();
            List parts = StringsKt.split(cleaned, new String[]{webView.separator}, false, 0);
            if (parts.size() == 9) {
                String selectedText = (String) parts.get(8);
                // Highlight mode also delivers null when the selected text in part 8 is empty,
                // even with nine parts.
                if (selectedText == null || selectedText.length() == 0) {
                    selectionEmpty = true;
                }
                if (!selectionEmpty) {
                    hashMap.put("parentText", parts.get(1));
                    hashMap.put("startParentXPath", parts.get(2));
                    hashMap.put("startNodeType", parts.get(3));
                    hashMap.put("startOffset", parts.get(4));
                    hashMap.put("endParentText", parts.get(5));
                    hashMap.put("endNodeType", parts.get(6));
                    hashMap.put("endOffset", parts.get(7));
                    hashMap.put("selectContentText", parts.get(8));
                    hashMap.put("chapterIndex", String.valueOf(webView.currentChapterIndex));
                    hashMap.put("noteText", "");
                    hashMap.put("noteTitle", "");
                    // These verbose logs include the offsets and the selected text itself.
                    BugReportLogger.logVerbose("parseHighlightResult", "parseHighlightResultstartOffset" + ((String) parts.get(4)) + "endOffset" + ((String) parts.get(7)) + " " + ((String) parts.get(8)));
                    BugReportLogger.logVerbose("parseHighlightResult", PageHelper.concat2("parseHighlightResult parentText ", parts.get(1)));
                } else {
                    hashMap = null;
                }
            } else {
                hashMap = null;
            }
            resultCallback.onResult(hashMap);
            return;
        }
        // nextTask is not called for null input.
        BugReportLogger.logWarning("NAEpubWebview", "highlight result failed");
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                parseNoteResult();
                return;
            default:
                parseHighlightResult();
                return;
        }
    }
}
