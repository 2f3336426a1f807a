/*
 * Shows a need-network toast for a Facebook login event, chosen by its source string and shown
 * with the LoginManager's context.
 */
package app.account;

import android.widget.Toast;

import com.caldenor.library.R;

import app.prisaria.listeners.StringLogHelper;

public class FbLoginEventTask implements Runnable {
    public final LoginManager loginManager;
    public final String source;

    public FbLoginEventTask(LoginManager loginManager, String source) {
        this.loginManager = loginManager;
        this.source = source;
    }

    @Override
    public void run() {
        // Null, empty and "-1" show the toast. Any other number, such as "5", does nothing. Text
        // that is not a number, such as "abc", returns silently after being logged.
        if (this.source == null) {
            Toast.makeText(loginManager.context, loginManager.context.getResources().getString(R.string.neednetwork), Toast.LENGTH_LONG).show();
        } else {
            // The source is logged before parsing, including when it is empty.
            StringLogHelper.appendAndLog(new StringBuilder("fbLoginEvent source = "), this.source, "");
            if (this.source.length() != 0) {
                int code;
                try {
                    code = Integer.parseInt(this.source);
                } catch (NumberFormatException e) {
                    return;
                }
                if (code == -1) {
                    Toast.makeText(loginManager.context, loginManager.context.getResources().getString(R.string.neednetwork), Toast.LENGTH_LONG).show();

                }
            } else {
                Toast.makeText(loginManager.context, loginManager.context.getResources().getString(R.string.neednetwork), Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
}
