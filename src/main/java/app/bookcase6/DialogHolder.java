/*
 * Shared holder for one AlertDialog and one progress helper; both stay null until assigned.
 */
package app.bookcase6;

import android.app.AlertDialog;

import app.util.ProgressDialogHelper;

public class DialogHolder {
    public static DialogHolder shared = new DialogHolder();
    public AlertDialog dialog;
    public ProgressDialogHelper progressDialog;
}
