package app.prisaria.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.caldenor.member.LoginType;
import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.R;
import com.caldenor.prisaria.SharpLoginActivity;

import java.util.HashMap;

import app.account.LoginManager;
import app.api.ApiBase;
import app.util.BugReportLogger;

/**
 * Device login of a partner (Sharp) preload, run once the phone-state permission is granted: the
 * device signs in with its own id the way the partner device login does (deviceId, time and a
 * token of both), and a successful login is recorded as a SHARP login. The progress dialog of the
 * activity is shown meanwhile; success opens the main screen, failure only shows a message.
 */
public class SharpLoginTask extends AsyncTask<Object, Object, Boolean> {
    public final Context context;
    public final SharpLoginActivity activity;

    public SharpLoginTask(Context context, SharpLoginActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.getHelper().createDialog(activity, context.getString(R.string.loading));
        activity.getHelper().showDialog();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        String deviceId = base64(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String timestamp = String.valueOf(System.currentTimeMillis() + 29400000L);
        String token = base64(String.format("%s,%s,%s", deviceId, timestamp, "YOUR_DIGEST_KEY"));
        HashMap<String, String> form = new HashMap<>();
        form.put("deviceId", deviceId);
        form.put("time", timestamp);
        form.put("token", token);
        String loginUrl = "https://" + ApiBase.baseUrl + "/app/YOUR_APP_ID/login";
        // An empty answer means the device was signed in.
        boolean loggedIn = NetworkClient.doPostMap(loginUrl, form, "", "application/x-www-form-urlencoded;charset=UTF-8").isEmpty();
        BugReportLogger.logToFileAsync(context, "user", "sharpLogin status " + NetworkClient.statusCode + " " + loggedIn);
        if (loggedIn) {
            LoginManager.getInstance().loginService.handleLoginResult(0, LoginType.SHARP, null);
        }
        return loggedIn;
    }

    @Override
    protected void onPostExecute(Boolean loggedIn) {
        activity.getHelper().dismissDialog();
        if (loggedIn) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        } else {
            Toast.makeText(context, context.getString(R.string.login_failed_please_check, ""), Toast.LENGTH_SHORT).show();
        }
    }

    private static String base64(String text) {
        return Base64.encodeToString(String.valueOf(text).getBytes(), Base64.NO_WRAP);
    }
}
