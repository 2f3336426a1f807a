/*
 * Holds one indeterminate ProgressDialog and its context. createDialog must run before show or
 * dismiss can do anything, since both skip a null dialog. Showing and dismissing first try the
 * call directly and, if it throws, retry it on the UI thread through the stored context, which
 * must then be an Activity. Each show starts with a dismiss of the same dialog.
 */
package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    public Context context = null;
    public ProgressDialog progressDialog = null;

    public void dismissDialog() {
        BugReportLogger.logVerbose("", "dismissMyDialog in");
        try {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The cast requires an Activity context; a ClassCastException here lands in the
                // inner catch and is only printed.
                if (this.context != null) {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialog progressDialog = ProgressDialogHelper.this.progressDialog;
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Returns false while createDialog has not yet been called.
     */
    public boolean isDialogShowing() {
        ProgressDialog dialog = this.progressDialog;
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public void setDialogCancelable(boolean cancelable) {
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    /**
     * Replaces any earlier dialog without dismissing it, so a shown dialog should be dismissed
     * before this is called again; cancelable starts out true.
     */
    public void createDialog(Context dialogContext, String message) {
        this.context = dialogContext;
        this.progressDialog = new ProgressDialog(dialogContext);
        this.progressDialog.setMessage(message);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.context = dialogContext;
    }

    public void showDialog() {
        // dismissDialog catches its own failures, so the show below always runs.
        dismissDialog();
        try {
            if (this.progressDialog != null) {
                this.progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (this.context != null) {
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialog progressDialog = ProgressDialogHelper.this.progressDialog;
                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                        }
                    });
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /** Same as showDialog(), under the name the comment screens use. */
    public void show() {
        showDialog();
    }

    /** Same as dismissDialog(), under the name the comment screens use. */
    public void dismiss() {
        dismissDialog();
    }
}
