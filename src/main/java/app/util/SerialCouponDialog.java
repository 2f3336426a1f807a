/*
 * Shows, when run, a dialog that asks for a coupon serial and starts registration with it. The
 * constructor only stores the contexts, flag and source. These are passed unchanged to
 * GtRegistration.startRegisterTask when OK is pressed with non-empty text.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.caldenor.library.R;

import app.crop.CustomDialogBuilder;
import app.dialog.EditTextUtils;

public class SerialCouponDialog implements Runnable {
    public final Activity activity;
    public final Context context;
    public final boolean flag;
    public final String source;

    public SerialCouponDialog(Context context, Activity activity, boolean flag, String source) {
        this.context = context;
        this.activity = activity;
        this.flag = flag;
        this.source = source;
    }

    @Override
    public void run() {
        try{
            final CustomDialogBuilder builder = new CustomDialogBuilder(context);

            // alertDialog is created before the title, content view and buttons are set on the
            // builder, and both button listeners dismiss this same instance.
            final AlertDialog alertDialog = builder.create();

            LayoutInflater inflater = LayoutInflater.from(context);
            final View v = inflater.inflate(R.layout.serical_input_dialog, null);
            builder.setTitle(activity.getString(R.string.EnterDigestCoupon));
            final EditText text = (EditText) v.findViewById(R.id.editSerical);
            text.setHint(activity.getString(R.string.enterGtCouponMessage));
            builder.addCustomContent(v);
            builder.setCancelButton(activity.getResources().getString(R.string.Cancel), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            builder.setOkButton(activity.getResources().getString(R.string.OK), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty input keeps the dialog open and shows a toast. Non-empty input shows a
                    // progress dialog, starts registration with the entered text and closes the
                    // dialog.
                    if (EditTextUtils.getTextLength(text) > 0) {
                        new ProgressDialogHelper().showDialog();
                        GtRegistration.startRegisterTask(context, activity, text.getText().toString(), flag, true, source);
                        alertDialog.dismiss();
                        return;
                    }
                    ToastUtils.showToast(context, activity.getResources()
                            .getString(R.string.EnterCouponHere), 5);
                }
            });
            alertDialog.show();


        } catch(Exception e){
            // Any exception while building or showing the dialog is printed and swallowed, so no
            // dialog appears and the caller is not told.
            e.printStackTrace();
        }


    }

}
