/*
 * Routes the result of a subscribe dialog to the login flow. It keeps the activity, context, order
 * ID and resume string that the login dialog needs.
 */
package account;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import dialog.SubscribeDialogs;

public class ChoiceHandler implements SubscribeDialogs.SubscribeResultCallback {
    public final MobileLoginFlow loginFlow;
    public final FragmentActivity activity;
    public final Context context;
    public final String OrderID;
    public final String resume;

    public ChoiceHandler(MobileLoginFlow loginFlow, FragmentActivity activity,
                         Context context, String OrderID, String resume) {
        this.loginFlow = loginFlow;
        this.activity = activity;
        this.context = context;
        this.OrderID = OrderID;
        this.resume = resume;
    }

    @Override
    public void onResult(final int choice) {
        // Choice 1 opens the login dialog with the stored values; every other choice value
        // dismisses it.
        switch (choice) {
            case 1:
                loginFlow.showLoginDialog(activity, context, OrderID, resume);
                break;
            default:
                loginFlow.dismissLoginDialog();
                break;
        }
    }
}
