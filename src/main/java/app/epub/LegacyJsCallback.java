/*
 * Typed ValueCallback<String> holding five shared instances, one per kind 0 to 4. Only kind 1
 * acts, passing the result to NAEpubWebview.hrefColorCallback; kinds 0, 2, 3 and any other return
 * without using it.
 */
package app.epub;

import android.webkit.ValueCallback;

import com.caldenor.epubreader.epubReaderMVP.NAEpubWebview;

// Shared WebView callbacks for JavaScript results; most kinds ignore the value.
public final class LegacyJsCallback implements ValueCallback<String> {
    public static final LegacyJsCallback INSTANCE_0 = new LegacyJsCallback(0);
    public static final LegacyJsCallback INSTANCE_1 = new LegacyJsCallback(1);
    public static final LegacyJsCallback INSTANCE_2 = new LegacyJsCallback(2);
    public static final LegacyJsCallback INSTANCE_3 = new LegacyJsCallback(3);
    public static final LegacyJsCallback INSTANCE_4 = new LegacyJsCallback(4);

    public final int kind;

    public LegacyJsCallback(int kind) {
        this.kind = kind;
    }
    @Override
    public final void onReceiveValue(String result) {
        // Unlike the raw-typed callbacks, the parameter is already a String, so no cast runs and a
        // null result reaches hrefColorCallback as null.
        switch (kind) {
            case 0: {
                return;
            }
            case 1: {
                NAEpubWebview.hrefColorCallback(result);
                return;
            }
            case 2: {
                return;
            }
            case 3: {
                return;
            }
            default: {
                return;
            }
        }
    }
}
