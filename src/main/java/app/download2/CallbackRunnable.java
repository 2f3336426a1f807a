package app.download2;

import app.callback.ActionCallback;

// Reports a result with its tag to the callback: success for kind 0, failure otherwise.
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final String tag;
    public final ActionCallback callback;

    public CallbackRunnable(ActionCallback callback, String tag) {
        this.kind = 0;
        this.callback = callback;
        this.tag = tag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    ActionCallback callback = this.callback;
                    String tag = this.tag;
                    callback.onResult(Boolean.TRUE, tag);
                    return;
                }
            default:
                {
                    String tag = this.tag;
                    ActionCallback callback = this.callback;
                    String lastTag = tag == null ? "" : tag;
                    callback.onResult(Boolean.FALSE, lastTag);
                    return;
                }
        }
    }

    public CallbackRunnable(String tag, ActionCallback callback) {
        this.kind = 1;
        this.tag = tag;
        this.callback = callback;
    }
}
