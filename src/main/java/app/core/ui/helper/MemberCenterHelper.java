package app.core.ui.helper;

import android.app.Activity;
import android.content.Context;

import account.DispatchRunnable;
import app.ui.ActionClickListener;
import app.util.DialogManager;
import com.caldenor.apt.priviren.R;
import com.caldenor.network.beans.MoreChannelListDetail;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;

/**
 * Dialog and permission helpers of the member centre.
 */
public class MemberCenterHelper {

    /** resId is a string resource id. The dialog has an empty title and an OK button. */
    public void showMessage(Context context, int resId) {
        DialogManager.getInstance().showDialog(context, "", context.getResources().getString(resId),
                context.getResources().getString(R.string.OK), null, ActionClickListener.ACTION_THIRD, null);
    }

    /** True for the permission types of special programs: voucher, lbs, referProgram and trial. */
    public boolean isActivityPermission(String type) {
        if (type == null) return false;
        switch (type) {
            case "voucher":
            case "lbs":
            case "referProgram":
            case "trial":
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds the channel list with each channel's permission off the UI thread; the callback gets
     * it on the UI thread of activity.
     */
    public void loadChannelPermissions(Activity activity, Function1<ArrayList<MoreChannelListDetail>, ?> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new DispatchRunnable(activity, (Function1) callback));
        executor.shutdown();
    }
}
