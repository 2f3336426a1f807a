/*
 * Handles the submit click of a voucher-entry dialog. It checks that text was entered, logs the
 * attempt, runs the redemption on a background AsyncTask, and reports the server's result code in
 * a follow-up dialog. The DialogHolder supplies both the entry dialog, dismissed right after the
 * task starts, and the progress dialog shown during the request. VoucherRedeemTask is an inner
 * class, so it reads the same input, holder, view and context as its listener. On a success
 * result, the dialog's OK button sends a member-state broadcast through MemberStateClickListener.
 */
package app.bookcase6;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.caldenor.beans.CommonBean;
import com.caldenor.library.R;

import app.api.PrisaRiaApi;
import app.dialog.EditTextUtils;
import app.util.BugReportLogger;
import app.util.DialogManager;

public class VoucherRedeemListener implements android.view.View.OnClickListener {
    public final DialogHolder holder;
    public final EditText input;
    public final View view;
    public final Context context;

    public VoucherRedeemListener(DialogHolder h, EditText i, View v, Context c) {
        this.holder = h;
        this.input = i;
        this.view = v;
        this.context = c;
    }

    @Override
    public void onClick(View v) {
        // Empty input shows the format-error toast with duration 0, which is Toast.LENGTH_SHORT,
        // and leaves the entry dialog open.
        if (EditTextUtils.getTextLength(this.input) > 0) {
            // holder.progressDialog and holder.dialog must both be assigned before this click.
            this.holder.progressDialog.showDialog();
            StringBuilder builder = new StringBuilder();
            builder.append("redeemVoucher key ");
            builder.append(this.input.getText().toString());
            builder.append(" v ");
            builder.append(String.valueOf(CommonBean.getValidTime()));

            BugReportLogger.logToFileAsync(this.view.getContext(), "user", builder.toString());

            new VoucherRedeemTask().execute();

            // Dismissed after execute, so the progress dialog stays up alone while the request
            // runs.
            holder.dialog.dismiss();
        } else {
            Toast.makeText(this.context,
                    this.context.getResources().getString(R.string.dialog_serical_format_error),
                    0).show();
        }
    }

    public class VoucherRedeemTask extends AsyncTask<Void, Void, String> {
        public final VoucherRedeemListener outer = VoucherRedeemListener.this;

        @Override
        protected String doInBackground(Void... voids) {
            PrisaRiaApi api = PrisaRiaApi.getInstance();
            // Returns the raw result code string; onPostExecute compares it with equals, so a null
            // result would throw there.
            return api.redeemVoucher(VoucherRedeemListener.this.input.getText().toString());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread and dismisses the progress dialog before the result is logged
            // and shown.
            if (VoucherRedeemListener.this.holder.progressDialog != null) {
                VoucherRedeemListener.this.holder.progressDialog.dismissDialog();
            }

            StringBuilder builder = new StringBuilder();
            builder.append("redeemVoucher result ");
            builder.append(result);
            BugReportLogger.logToFileAsync(VoucherRedeemListener.this.view.getContext(), "user", builder.toString());

            // Code 0 is success; its dialog's OK button sends the member-state broadcast.
            if (result.equals("0")) {
                VoucherRedeemListener.this.context.getString(R.string.dialog_serical_success);
                DialogManager.getInstance().showDialog(VoucherRedeemListener.this.context, "",
                        VoucherRedeemListener.this.context.getResources().getString(R.string.dialog_serical_success),
                        VoucherRedeemListener.this.context.getResources().getString(com.caldenor.apt.priviren.R.string.OK),
                        null, new MemberStateClickListener(this), null);
            } else {
                String msg;

                // Codes 1, 2, 6, 9 and 10 each pick a message, and 10 reuses the format-error text
                // from the empty-input toast. Any other code, for example 5, falls back to the
                // same failed message as 1.
                if (result.equals("1")) {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_failed);
                } else if (result.equals("2")) {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_available);
                } else if (result.equals("6")) {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_blocked);
                } else if (result.equals("9")) {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_invalid);
                } else if (result.equals("10")) {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_format_error);
                } else {
                    msg = VoucherRedeemListener.this.context.getString(R.string.dialog_serical_failed);
                }

                // Failure dialogs use EmptyClickListener2, so OK triggers no extra action.
                DialogManager.getInstance().showDialog(VoucherRedeemListener.this.context, "",
                        msg, VoucherRedeemListener.this.context.getResources().getString(com.caldenor.apt.priviren.R.string.OK),
                        null, new EmptyClickListener2(this), null);
            }
        }
    }
}
