/*
 * Reacts to a billing result wrapped in a OneShot. While the activity's autoCheck flag is set, the
 * value is consumed with take(); otherwise it is only read with getValue(). A result of 0 submits
 * ShowLoadingTask to a new single-thread executor. Any other non-null result shows a one-button
 * notice dialog whose OK action is a SafeOkAction built on NoticeDialogs.instance. A null result
 * changes nothing, not even autoCheck.
 */
package app.priviren.util;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import app.task.ShowLoadingTask;
import app.util.OneShot;
import dialog.ConfirmDialogFragment;
import dialog.SafeOkAction;

import com.caldenor.priviren.GoogleInAppBillingActivity;
import com.caldenor.library.R;

import java.util.concurrent.Executors;

public final class BillingResultObserver implements Observer {
    public final GoogleInAppBillingActivity activity;

    public BillingResultObserver(GoogleInAppBillingActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object obj) {
        GoogleInAppBillingActivity activity = this.activity;
        OneShot oneShot = (OneShot) obj;
        int i = GoogleInAppBillingActivity.DEFAULT_FLAG;
        // autoCheck is cleared below as soon as a value arrives, so only the first non-null result
        // is consumed and later ones are read in place.
        Integer num = (Integer) (activity.autoCheck ? oneShot.take() : oneShot.getValue());
        if (num != null) {
            activity.autoCheck = false;
            if (num.intValue() == 0) {
                Executors.newSingleThreadExecutor().submit(new ShowLoadingTask(activity));
                return;
            }
            FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
            NoticeDialogs instance = NoticeDialogs.instance;
            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            String string = activity.getString(R.string.dialogTitle_Notice);
            String string2 = activity.getString(R.string.x86blockNotice);
            String string3 = activity.getString(R.string.OK);
            confirmDialogFragment.showDialog(string, string2, string3, "", "", supportFragmentManager, false);
            confirmDialogFragment.setListener(new SafeOkAction(instance));
        }
    }
}
