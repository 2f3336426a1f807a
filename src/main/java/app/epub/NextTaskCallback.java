/*
 * Routes a JavaScript evaluation result to one of four follow-up runnables posted on the web view,
 * each carrying the nextTask callback that receives the final outcome. The mode chosen at
 * construction selects the runnable. Modes 0 and 1 post a BackgroundTask with codes 5 and 6. Mode
 * 2 posts a SelectionResultTask that parses highlights, and any other value posts one that parses
 * notes.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.player.BackgroundTask;
import app.callback.ResultCallback;
import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class NextTaskCallback implements ValueCallback<String> {
    public final int mode;
    public final NAEpubWebview webView;
    public final ResultCallback nextTask;

    public NextTaskCallback(NAEpubWebview webView, ResultCallback nextTask, int mode) {
        this.mode = mode;
        this.webView = webView;
        this.nextTask = nextTask;
    }

    private final void postNoteResult(NAEpubWebview webView, ResultCallback resultCallback, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        // Mode 0 makes SelectionResultTask parse the text as a note selection.
        webView.post(new SelectionResultTask(result, resultCallback, webView, 0));
    }

    private final void postHighlightResult(NAEpubWebview webView, ResultCallback resultCallback, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        // Mode 1 reaches SelectionResultTask's highlight parser, which also delivers null for an
        // empty selected text.
        webView.post(new SelectionResultTask(result, resultCallback, webView, 1));
    }

    private final void postBackgroundResult(NAEpubWebview webView, ResultCallback resultCallback, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        webView.post(new BackgroundTask(resultCallback, result, 5));
    }

    private final void postAlternateBackgroundResult(NAEpubWebview webView, ResultCallback resultCallback, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        PageHelper.requireNonNullParameter(resultCallback, "$nextTask");
        webView.post(new BackgroundTask(resultCallback, result, 6));
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String result) {
        switch (this.mode) {
            case 0:
                postBackgroundResult(this.webView, this.nextTask, result);
                return;
            case 1:
                postAlternateBackgroundResult(this.webView, this.nextTask, result);
                return;
            case 2:
                postHighlightResult(this.webView, this.nextTask, result);
                return;
            default:
                postNoteResult(this.webView, this.nextTask, result);
                return;
        }
    }
}
