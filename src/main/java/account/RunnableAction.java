/*
 * Wraps a Callback as a Runnable that invokes it when present. Both switch branches do the same
 * thing, so kind does not change behavior, and a null action makes run a no-op.
 */
package account;

import app.callback.Callback;

public final class RunnableAction implements Runnable {
    public final Callback action;

    public final int kind;

    public final void run() {
        switch (this.kind) {
            case 0: {
                Callback callback = this.action;
                if (callback != null) {
                    callback.invoke();
                }

                return;
            }
            default: {
                Callback callback = this.action;
                if (callback != null) {
                    callback.invoke();
                }

                return;
            }
        }
    }

    public RunnableAction(Callback action, int kind) {
        this.kind = kind;
        this.action = action;
    }
}
