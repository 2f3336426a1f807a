/*
 * Receives the result of a chapter script run through the WebView. When that result is null, empty
 * or the text null, it logs the book's product id, the chapter index and an MD5 of the script. In
 * every case it then sets the body text color, sets up the media listener and, 800 ms later, posts
 * a DispatchTask with the chapter and the pending callback.
 */
package app.epub;

import android.content.Context;
import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

import app.codec.Base64Util;
import app.task.DispatchTask;
import app.text3.PageHelper;
import app.util.BugReportLogger;

// After a chapter script runs, logs an empty result and continues page preparation.
public final class ContentCheckCallback implements ValueCallback<String> {
    public final String js;
    public final NAEpubWebview webView;
    public final int chapter;
    public final Object callback;
    @Override
    public final void onReceiveValue(String result) {
        String script = js;
        int chapterIndex = chapter;
        Object pending = callback;
        PageHelper.requireNonNullParameter(script, "$js");
        PageHelper.requireNonNullParameter(webView, "this$0");
        // evaluateJavascript reports an undefined or null script value as the string null, so that
        // text counts as an empty result too.
        if ((result == null || result.length() == 0) || result.equals("null")) {
            String md5Str = Base64Util.md5(script);
            Context context = webView.getContext();
            StringBuilder message = new StringBuilder().append("ebook ").append(webView.getEpubbook().getProductId()).append(" chapter ").append(chapterIndex).append(" failContentMD5 ");
            BugReportLogger.logToFileAsync(context, "user", message.append(md5Str).toString());
        }
        webView.setBodyTextColor();
        webView.setupMediaListener();
        webView.postDelayed(new DispatchTask(webView, pending, chapterIndex), 800L);
    }
    public ContentCheckCallback(String js, NAEpubWebview webView, int chapter, Object callback) {
        this.js = js;
        this.webView = webView;
        this.chapter = chapter;
        this.callback = callback;
    }
}
