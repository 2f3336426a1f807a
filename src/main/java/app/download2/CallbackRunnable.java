/*
 * The constructor chosen fixes kind: (callback, tag) builds the success case and (tag, callback)
 * builds the failure case. run passes a Boolean flag and the tag to the two-argument callback.
 */
package app.download2;

import kotlin.jvm.functions.Function2;

// Reports a result with its tag to the callback: success for kind 0, failure otherwise.
public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final String tag;
    public final Function2 callback;

    public CallbackRunnable(Function2 callback, String tag) {
        this.kind = 0;
        this.callback = callback;
        this.tag = tag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    Function2 callback = this.callback;
                    String tag = this.tag;
                    callback.invoke(Boolean.TRUE, tag);
                    return;
                }
            default:
                {
                    String tag = this.tag;
                    Function2 callback = this.callback;
                    // The failure case replaces a null tag with an empty string. For example,
                    // CallbackRunnable(null, cb) invokes cb(false, ""). The success case passes
                    // the tag unchanged.
                    String lastTag = tag == null ? "" : tag;
                    callback.invoke(Boolean.FALSE, lastTag);
                    return;
                }
        }
    }

    public CallbackRunnable(String tag, Function2 callback) {
        this.kind = 1;
        this.tag = tag;
        this.callback = callback;
    }
}
