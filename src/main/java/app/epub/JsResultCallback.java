/*
 * Holds five shared instances, one per kind 0 to 4, to pass as evaluateJavascript result
 * callbacks. Kind 0 hands the result string to NAEpubWebview.textSizeCallback and kind 2 to
 * NAEpubWebview.bodyColorCallback; the rest drop it.
 */
package app.epub;

import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

// Shared WebView callbacks for JavaScript results; most kinds ignore the value.
public final class JsResultCallback implements ValueCallback {
    public static final JsResultCallback INSTANCE_0 = new JsResultCallback(0);
    public static final JsResultCallback INSTANCE_1 = new JsResultCallback(1);
    public static final JsResultCallback INSTANCE_2 = new JsResultCallback(2);
    public static final JsResultCallback INSTANCE_3 = new JsResultCallback(3);
    public static final JsResultCallback INSTANCE_4 = new JsResultCallback(4);

    /**
     * kind is fixed per instance and picks the branch in onReceiveValue.
     */
    public final int kind;

    public JsResultCallback(int kind) {
        this.kind = kind;
    }
    @Override
    public final void onReceiveValue(Object result) {
        // Every branch casts to String, so a non-String result throws ClassCastException.
        // INSTANCE_3 is the one MarkClickListener passes with removeHLOrNote, so that script's
        // result is ignored.
        switch (kind) {
            case 0: {
                NAEpubWebview.textSizeCallback((String) result);
                return;
            }
            case 1: {
                String it = (String) result;
                return;
            }
            case 2: {
                NAEpubWebview.bodyColorCallback((String) result);
                return;
            }
            case 3: {
                String it = (String) result;
                return;
            }
            default: {
                String it = (String) result;
                return;
            }
        }
    }
}
