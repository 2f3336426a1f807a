/*
 * Handles a JavaScript string result in one of two ways, set by the constructor. Given a
 * ResultCallback (mode 0), it parses the result as an integer and delivers it, using 0 for null or
 * non-numeric text. Given a web view (mode 1), it posts a WebResultTask in mode 3 to scroll to the
 * reported page and schedules a WebViewTask 2000 ms later.
 */
package app.epub;

import android.webkit.ValueCallback;

import app.callback.ResultCallback;
import app.text3.PageHelper;
import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

public final class TextResultCallback implements ValueCallback<String> {
    public final int mode;
    public final Object target;

    public TextResultCallback(NAEpubWebview webView) {
        this.mode = 1;
        this.target = webView;
    }

    private final void deliverIntResult(ResultCallback resultCallback, String result) {
        // With a null callback the result is dropped and nothing is delivered.
        if (resultCallback != null) {
            if (result != null) {
                // Example: "12" delivers 12, while "abc" or "1.5" delivers 0.
                Integer parsedInt = kotlin.text.StringsKt.toIntOrNull(result);
                if (parsedInt != null) {
                    resultCallback.onResult(parsedInt);
                    return;
                } else {
                    resultCallback.onResult(0);
                    return;
                }
            }
            resultCallback.onResult(0);
        }
    }

    private final void scrollAndScheduleTask(NAEpubWebview webView, String result) {
        PageHelper.requireNonNullParameter(webView, "this$0");
        webView.post(new WebResultTask(result, webView, 3));
        webView.postDelayed(new WebViewTask(webView, 1), 2000L);
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String result) {
        switch (this.mode) {
            case 0:
                deliverIntResult((ResultCallback) this.target, result);
                return;
            default:
                scrollAndScheduleTask((NAEpubWebview) this.target, result);
                return;
        }
    }

    public TextResultCallback(ResultCallback resultCallback) {
        this.mode = 0;
        this.target = resultCallback;
    }
}
