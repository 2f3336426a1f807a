/*
 * Click listener for ConfirmDialogFragment buttons that picks its action by type: 0 calls the
 * fragment's listener.onConfirm, and any other value calls its callback.onDismissed. Either way
 * the call runs before the fragment is dismissed, and a null listener or callback just skips to
 * the dismiss.
 */
package dialog;

import android.view.View;

import app.text3.PageHelper;

public final class DialogButtonListener implements View.OnClickListener {
    /**
     * 0 marks the confirm button; every other value takes the dismiss path.
     */
    public final int type;
    public final ConfirmDialogFragment owner;

    public DialogButtonListener(ConfirmDialogFragment confirmDialogFragment, int type) {
        this.type = type;
        this.owner = confirmDialogFragment;
    }


    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ConfirmDialogFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                ConfirmDialogFragment.ConfirmListener confirmListener = fragment.listener;
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                fragment.dismiss();
                return;
            default:
                ConfirmDialogFragment dialogFragment = this.owner;
                PageHelper.requireNonNullParameter(dialogFragment, "this$0");
                ConfirmDialogFragment.ResultListener resultListener = dialogFragment.callback;
                if (resultListener != null) {
                    resultListener.onDismissed();
                }
                dialogFragment.dismiss();
                return;
        }
    }
}
