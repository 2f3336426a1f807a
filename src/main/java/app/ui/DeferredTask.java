/*
 * Mode 0 logs the user out, clears MainApp.crashTag and the cached category details, then passes a
 * mode 1 copy of itself to runOnUiThread. This ensures the locale is applied on the UI thread only
 * after that clearing. Any other mode calls owner.applyLocale with arg1 and arg2 on the current
 * activity.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.prisaria.MainApp;

import app.account.LoginManager;
import app.text3.PageHelper;

/**
 * Changes the ChangeLocationFragment locale in two steps, chosen by mode.
 */
public final class DeferredTask implements Runnable {

    // 0: clears the login state, then reposts itself with mode 1 on the UI thread
    public final int mode;
    public final ChangeLocationFragment owner;
    /**
     * arg1 and arg2 are only carried through to applyLocale in the second step.
     */
    public final int arg1;
    public final int arg2;

    public DeferredTask(ChangeLocationFragment owner, int arg1, int arg2, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                PageHelper.requireNonNullParameter(owner, "this$0");
                LoginManager manager = LoginManager.getInstance();
                manager.logout(manager.context);
                MainApp.crashTag = "";
                MainApp.instance.categoryDetails.clear();
                // A detached fragment ends the task here: the logout stays done, but no locale is
                // applied.
                if (owner.getActivity() == null) {
                    return;
                }
                Activity activity = owner.getActivity();
                PageHelper.requireNonNull(activity);
                // runOnUiThread runs the copy at once if already on the UI thread; otherwise it
                // queues the copy.
                activity.runOnUiThread(new DeferredTask(owner, arg1, arg2, 1));
                break;
            }
            // Any mode other than 0 lands here, including 1.
            default: {
                PageHelper.requireNonNullParameter(owner, "this$0");
                FragmentActivity activity = owner.getActivity();
                PageHelper.requireNonNull(activity);
                owner.applyLocale(activity, arg1, arg2);
            }
        }
    }
}
