/*
 * Holds five shared instances, one per kind 0 to 4, for use as evaluateJavascript result
 * callbacks. Only kind 0 does anything with the result, passing it to the static
 * NAEpubWebview.mediaListenerCallback; every other kind drops it.
 */
package app.epub;

import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

// Shared WebView callbacks for JavaScript results; most kinds ignore the value.
public final class JsBridgeCallback implements ValueCallback {
    public static final JsBridgeCallback INSTANCE_0 = new JsBridgeCallback(0);
    public static final JsBridgeCallback INSTANCE_1 = new JsBridgeCallback(1);
    public static final JsBridgeCallback INSTANCE_2 = new JsBridgeCallback(2);
    public static final JsBridgeCallback INSTANCE_3 = new JsBridgeCallback(3);
    public static final JsBridgeCallback INSTANCE_4 = new JsBridgeCallback(4);

    public final int kind;

    public JsBridgeCallback(int kind) {
        this.kind = kind;
    }
    @Override
    public final void onReceiveValue(Object result) {
        // Each branch casts the result to String, so a value of another type throws
        // ClassCastException whatever the kind. Kinds above 3 land in default.
        switch (kind) {
            case 0: {
                NAEpubWebview.mediaListenerCallback((String) result);
                return;
            }
            case 1: {
                String it = (String) result;
                return;
            }
            case 2: {
                String it = (String) result;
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
