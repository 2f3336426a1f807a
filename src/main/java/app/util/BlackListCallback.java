/*
 * Listener for the black list confirm dialog. It opens the activity for the chosen button and then
 * clears PermissionTool.blackListInProgress, which lets showAllDenyAlert start another logout.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

import dialog.ConfirmDialogFragment;

public class BlackListCallback implements ConfirmDialogFragment.ConfirmListener {
    public final boolean navigateOnConfirm;
    public final Context context;
    public final Class confirmClass;
    public final Class emailClass;

    public BlackListCallback(boolean navigate, final Context context, final Class<?> con
            , final Class<?> redirectTo) {
        this.navigateOnConfirm = navigate;
        this.context = context;
        confirmClass = con;
        emailClass = redirectTo;
    }

    @Override
    public void onConfirm() {
        // confirmClass is started only when navigateOnConfirm is false; when it is true,
        // confirming opens nothing.
        if (!navigateOnConfirm) {
            Intent intent = new Intent();
            intent.setClass(context, confirmClass);
            context.startActivity(intent);
        }
        PermissionTool.blackListInProgress = false;
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent();
        intent.setClass(context, emailClass);
        context.startActivity(intent);
        PermissionTool.blackListInProgress = false;
    }
}
