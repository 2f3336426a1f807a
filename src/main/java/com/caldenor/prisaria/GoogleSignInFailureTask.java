/*
 * Reports a failed Google sign-in. The failure is logged to the bug report file, the loading
 * dialog is closed, and an error dialog with the Google status code is shown. A missing result or
 * status is only logged.
 */
package com.caldenor.prisaria;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import app.util.BugReportLogger;
import app.util.DialogManager;

public class GoogleSignInFailureTask implements Runnable {
    public final PubuLoginActivity activity;
    public final GoogleSignInResult signInResult;

    public GoogleSignInFailureTask(PubuLoginActivity activity, GoogleSignInResult signInResult) {
        this.activity = activity;
        this.signInResult = signInResult;
    }

    @Override
    public void run() {
        // Falls back to the activity itself so that the logging and resource lookups below have a
        // context.
        if (activity.context == null) {
            activity.context = activity;
        }

        // Returns after logging, without closing the loading dialog or showing an error.
        if (signInResult == null || signInResult.getStatus() == null) {
            BugReportLogger.logToFileAsync(activity.context, "user", "Google Login result == null or result.getStatus() == null ");
            return;
        }

        Integer code = signInResult.getStatus().getStatusCode();
        String messge = signInResult.getStatus().getStatusMessage();
        BugReportLogger.logToFileAsync(activity.context, "user", "Google Login failed  messge = " + messge + " error code: " + code);

        // The code is appended to the error text; for example status code 7 gives the error1 text
        // followed by "(Google:7)".
        String errorString = activity.context.getResources().getString(R.string.error1) + "(Google:" + code.toString() + ")";
        activity.loadingDialog.dismissDialog();
        DialogManager.getInstance().showDialog(activity.context,
                activity.context.getResources().getString(R.string.error1),
                errorString,
                activity.context.getResources().getString(R.string.OK),
                null, null, null);
    }
}
