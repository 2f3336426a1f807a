/*
 * Runnable that shows the TTSEmpty string as a toast in the stored Context; it is posted to the UI
 * thread when text for speech comes back empty.
 */
package app.preview;

import android.content.Context;

import app.util.ToastUtils;

import com.caldenor.library.R;

public class EmptyTtsNotifier implements Runnable {
    public final Context source;

    public EmptyTtsNotifier(Context context) {
        this.source = context;
    }

    @Override
    public void run() {
        ToastUtils.showToast(this.source, this.source.getString(R.string.TTSEmpty), 5);
    }
}
