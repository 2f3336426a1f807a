/*
 * Callback for a login result that casts the result to an ArrayList. It then posts a
 * PubuLoginCheckRunnable built around itself to the UI thread and returns Unit.INSTANCE as its
 * Kotlin function result.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.PubuLoginActivity;

import app.callback.ResultCallback;
import kotlin.Unit;

import java.util.ArrayList;

public class LoginResultCallback implements ResultCallback {

    public final PubuLoginActivity activity;
    public final Context context;

    public LoginResultCallback(PubuLoginActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public Object onResult(Object result) {
        ArrayList loginList = (ArrayList) result;

        activity.runOnUiThread(new PubuLoginCheckRunnable(this));

        return Unit.INSTANCE;
    }
}
