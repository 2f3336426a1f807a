/*
 * Shows the given message as a short toast. When NetworkChecker reports no network, it also shows
 * a warning dialog whose OK button dismisses it.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import com.caldenor.library.R;

import app.crop.AppDialogBuilder;
import app.util.NetworkChecker;

public class NeedNetworkToastTask implements Runnable {
    public final LoginManager session;
    public final String message;

    public NeedNetworkToastTask(LoginManager session, String message) {
        this.session = session;
        this.message = message;
    }

    @Override
    public void run() {
        // The toast appears regardless of the network state.
        Toast.makeText(this.session.context, this.message,Toast.LENGTH_SHORT).show();


        if (!NetworkChecker.getInstance().isNetworkAvailable(session.context)) {

            AppDialogBuilder builder = new AppDialogBuilder(session.context);
            builder.setTitle(session.context.getResources().getString(R.string.waring));
            builder.setMessage(session.context.getResources().getString(R.string.neednetwork));
            builder.setOkButton(session.context.getResources().getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    session.dialog.dismiss();
                }
            });
            // The dialog is kept on the session so the OK handler can dismiss it. This replaces
            // any dialog stored there before.
            session.dialog = builder.show();

        }
    }
}
