package dialog;

import android.view.View;

import app.text3.PageHelper;

/**
 * Click listener for ConfirmDialogFragment buttons with the roles of DialogButtonListener
 * reversed: type 0 calls callback.onDismissed, and any other value calls listener.onCancel. The
 * call, when its target is not null, runs before the fragment is dismissed.
 */
public final class DialogButtonListenerSwapped implements View.OnClickListener {
    /**
     * 0 takes the dismissed path; any other value calls ConfirmListener.onCancel.
     */
    public final int type;
    public final ConfirmDialogFragment owner;

    public DialogButtonListenerSwapped(ConfirmDialogFragment confirmDialogFragment, int type) {
        this.type = type;
        this.owner = confirmDialogFragment;
    }


    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ConfirmDialogFragment fragment = this.owner;
                PageHelper.requireNonNullParameter(fragment, "this$0");
                ConfirmDialogFragment.ResultListener resultListener = fragment.callback;
                if (resultListener != null) {
                    resultListener.onDismissed();
                }
                fragment.dismiss();
                return;
            default:
                ConfirmDialogFragment dialogFragment = this.owner;
                PageHelper.requireNonNullParameter(dialogFragment, "this$0");
                ConfirmDialogFragment.ConfirmListener confirmListener = dialogFragment.listener;
                if (confirmListener != null) {
                    confirmListener.onCancel();
                }
                dialogFragment.dismiss();
                return;
        }
    }
}
