/*
 * Runs an optional action when a dialog is cancelled, but only if the cancelable flag was true at
 * construction and the action is non-null; otherwise cancellation does nothing here.
 */
package app.task2;

import android.content.DialogInterface;

import app.callback.Callback;

/**
 * Cancel Callback wrapper class
 */
public final class CancelCallback implements DialogInterface.OnCancelListener {

    public final boolean cancelable;

    public final Callback onCancelAction;

    public CancelCallback(boolean cancelable, Callback onCancelAction) {
        this.cancelable = cancelable;
        this.onCancelAction = onCancelAction;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (cancelable && onCancelAction != null) {
            onCancelAction.invoke();
        }
    }
}
