/*
 * Builds the subscription result and permission dialogs from custom layouts. inflateDialog puts a
 * layout into a non-cancelable AppDialogBuilder and returns both. Each show method fills the
 * layout's text views for its code, wires the buttons and stores the shown dialog in its own
 * field. The click handlers read those fields at click time to dismiss before calling back, and
 * dismissDialogs closes and clears both.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caldenor.library.R;

import app.crop.AppDialogBuilder;
import app.text2.ResourceTextUtil;
import android.util.Pair;

public class SubscribeDialogs {
    /**
     * Set by showSubscribePermission. A new call overwrites it without closing the earlier dialog.
     */
    public AlertDialog permissionDialog;
    /**
     * Set by showSubscribeResult and, like permissionDialog, replaced by each call.
     */
    public AlertDialog dialog;

    /**
     * The view is inflated with no parent and given to the builder as custom content. Callers may
     * turn cancelable back on, as codes 3 and 18 do.
     */
    public static Pair<AppDialogBuilder, View> inflateDialog(Context context, int contentView) {
        View view = LayoutInflater.from(context).inflate(contentView, null);
        AppDialogBuilder dialog = new AppDialogBuilder(context);
        dialog.addCustomContent(view);
        dialog.setCancelable(false);
        return new Pair<>(dialog, view);
    }

    /**
     * Clearing the fields makes a repeat call do nothing. A click handler that finds a null field
     * skips its dismiss but still calls back.
     */
    public void dismissDialogs() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
        if (this.permissionDialog != null) {
            this.permissionDialog.dismiss();
            this.permissionDialog = null;
        }
    }

    /**
     * errorCode 0 is failure and 2 is cancelled. 1 is success, with alreadySubscribed choosing the
     * already-succeeded texts. 3 shows the money texts and makes the dialog cancelable, and 4
     * shows already-subscribed with an empty second line. Any other code keeps the layout's own
     * texts.
     */
    public void showSubscribeResult(final Context context, final int errorCode, final boolean alreadySubscribed, final SubscribeResultCallback callback) {
        Pair<AppDialogBuilder, View> pair = inflateDialog(context, R.layout.tstar_subscribe_action);
        View view = pair.second;
        AppDialogBuilder builder = pair.first;
        TextView titleText = view.findViewById(R.id.tv_tstar_subscribe_title);
        TextView toastText = view.findViewById(R.id.tv_tstar_subscribe_toast);
        // An unlisted code such as 5 leaves both text views with the layout's text, but OK is
        // still wired.
        switch (errorCode) {
            case 0:
                ResourceTextUtil.setText(context, R.string.tstar_subscribe_fail, titleText);
                ResourceTextUtil.setText(context, R.string.tstar_subscribe_fail_toast, toastText);
                break;
            case 1:
                if (!alreadySubscribed) {
                    ResourceTextUtil.setText(context, R.string.tstar_subscribe_sucess, titleText);
                    ResourceTextUtil.setText(context, R.string.tstar_subscribe_sucess_toast, toastText);
                    break;
                } else {
                    ResourceTextUtil.setText(context, R.string.tstar_subscribe_sucessed, titleText);
                    ResourceTextUtil.setText(context, R.string.tstar_subscribe_sucessed_toast, toastText);
                    break;
                }
            case 2:
                ResourceTextUtil.setText(context, R.string.tstar_subscribe_cancel, titleText);
                ResourceTextUtil.setText(context, R.string.tstar_subscribe_cancel_content, toastText);
                break;
            case 3:
                ResourceTextUtil.setText(context, R.string.tstar_subscribe_money, titleText);
                toastText.setText(context.getResources().getString(R.string.tstar_subscribe_money_content));
                builder.setCancelable(true);
                break;
            case 4:
                titleText.setText(context.getResources().getString(R.string.tstar_already_subscribe));
                toastText.setText("");
                break;
        }
        ((TextView) view.findViewById(R.id.tv_btn_ok)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (SubscribeDialogs.this.dialog != null && SubscribeDialogs.this.dialog.isShowing()) {
                    SubscribeDialogs.this.dialog.dismiss();
                }
                callback.onResult(errorCode);
            }
        });
        // Assigned by show before any click can arrive, so the OK handler finds it.
        dialog = builder.show();
    }

    /**
     * status 17 shows phoneNumber as the phone number and stays non-cancelable. status 18 hides the number and is
     * cancelable. Any other status shows the layout with no title or buttons, and the dialog stays
     * non-cancelable.
     */
    public void showSubscribePermission(int status, Context context, String phoneNumber, final SubscribePermissionCallback subscribePermissionCallback) {
        Pair<AppDialogBuilder, View> inflateDialog = inflateDialog(context, R.layout.tstar_subscribe_permission);
        View view = inflateDialog.second;
        AppDialogBuilder builder = inflateDialog.first;

        // All three views come from tstar_subscribe_permission and are filled only for statuses 17
        // and 18.
        TextView phoneNumberText = view.findViewById(R.id.tv_tstar_phone_number);
        TextView informationText = view.findViewById(R.id.tv_tstar_information);
        TextView noSubscribeText = view.findViewById(R.id.tv_no_subscribe);
        // For 17 the number view is made visible and holds phoneNumber.
        if (status == 17) {
            builder.setTitle(context.getString(R.string.error1));
            phoneNumberText.setVisibility(View.VISIBLE);
            phoneNumberText.setText(phoneNumber);
            ResourceTextUtil.setText(context, R.string.tstar_phone_number, informationText);
            ResourceTextUtil.setText(context, R.string.tstar_no_subscribe, noSubscribeText);
            // Later dismisses permissionDialog and calls onLater; the subscribe button dismisses
            // it and calls onContinue.
            builder.setCancelButton(context.getString(R.string.tstar_later_subscribe), new View.OnClickListener() {
                public void onClick(View view) {
                    if (SubscribeDialogs.this.permissionDialog != null) {
                        SubscribeDialogs.this.permissionDialog.dismiss();
                    }
                    subscribePermissionCallback.onLater();
                }
            });
            builder.setOkButton(context.getString(R.string.subscribe), new View.OnClickListener() {
                public void onClick(View view) {
                    if (SubscribeDialogs.this.permissionDialog != null) {
                        SubscribeDialogs.this.permissionDialog.dismiss();
                    }
                    subscribePermissionCallback.onContinue();
                }
            });
        } else if (status == 18) {
            // 18 is the only status here that turns cancelable on. The number view is set to GONE,
            // and the buttons call the same callbacks as for 17 with a different continue label.
            builder.setTitle(context.getString(R.string.tstar_permission_denied));
            builder.setCancelable(true);
            phoneNumberText.setVisibility(View.GONE);
            ResourceTextUtil.setText(context, R.string.tstar_subscribe_expired, informationText);
            ResourceTextUtil.setText(context, R.string.tstar_subscribe_continue_info, noSubscribeText);
            ResourceTextUtil.setText(context, R.string.tstar_no_subscribe, noSubscribeText);
            builder.setCancelButton(context.getString(R.string.tstar_later_subscribe), new View.OnClickListener() {
                public void onClick(View view) {
                    if (SubscribeDialogs.this.permissionDialog != null) {
                        SubscribeDialogs.this.permissionDialog.dismiss();
                    }
                    subscribePermissionCallback.onLater();
                }
            });
            builder.setOkButton(context.getString(R.string.tstar_subscribe_continue_pubu), new View.OnClickListener() {
                public void onClick(View view) {
                    if (SubscribeDialogs.this.permissionDialog != null) {
                        SubscribeDialogs.this.permissionDialog.dismiss();
                    }
                    subscribePermissionCallback.onContinue();
                }
            });
        }
        // For other statuses no title or builder button is added, and the dialog can still be
        // closed through dismissDialogs.
        permissionDialog = builder.show();
    }

    /**
     * onContinue backs the positive button and onLater the later button, for both status 17 and
     * status 18.
     */
    public interface SubscribePermissionCallback {
        void onContinue();

        void onLater();
    }

    /**
     * Receives the errorCode the result dialog was shown with.
     */
    public interface SubscribeResultCallback {
        void onResult(int errorCode);
    }
}
