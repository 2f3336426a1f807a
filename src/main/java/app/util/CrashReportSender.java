/*
 * Builds a plain-text crash report and sends it as a Google Analytics exception hit through the
 * tracker held by an EventTracker. run gathers an encoded device id, the logged-in user id or a
 * not-logged-in label, the app version, device, OS release and network details. It then appends
 * the stack trace and sends the text with the fatal flag. Nothing is sent while the EventTracker
 * has no tracker, and only EventTracker.sendEvent creates one, so at least one sendEvent call must
 * come first.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.config.FeatureFlags;
import app.account.LoginManager;
import app.codec.Base64Util;

import com.google.android.gms.analytics.HitBuilders;
import com.caldenor.beans.DefaultBean;
import com.caldenor.library.R;

public class CrashReportSender implements Runnable {

    public final boolean fatal;

    public final Context context;

    public final EventTracker analytics;

    public final String stackTrace;

    public CrashReportSender(EventTracker analytics, Context context, String stackTrace, boolean fatal) {
        this.analytics = analytics;
        this.context = context;
        this.stackTrace = stackTrace;
        this.fatal = fatal;
    }

    @Override
    public void run() {


        // A null tracker makes the whole run a no-op; the report is dropped, not queued.
        if (analytics.tracker != null) {

            Context context = this.context;
            String stackTrace = this.stackTrace;


            String androidId = DeviceInfo.getDeviceId(context);

            // Only the encoded form of the device id goes into the report.
            androidId = Base64Util.encode(androidId);

            String userId = "";

            // Any failure reading the login state, such as missing account info, falls back to the
            // empty id, which the next check turns into the not-logged-in label.
            try {
                userId = LoginManager.getInstance().accountInfo.userId;
            } catch (Exception e) {
                userId = "";
                e.printStackTrace();
            }

            if (userId.equals("")) {
                userId = context.getResources().getString(R.string.notlogin);
            }

            String reportString = "";

            try {

                TelephonyManager systemService = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                String networkOperatorName = systemService.getNetworkOperatorName();

                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

                // Each of these value pieces ends with its own newline, so the builder below adds
                // explicit line breaks only after the user id and the device id.
                String versionName = packageInfo.versionName + "\n";

                String deviceName = DefaultBean.Device_Name + "(" + BrandDetector.detectBrand() + ")\n";
                String versionRelease = Build.VERSION.RELEASE + "\n";
                // The network text is the type from EventTracker.getNetworkType followed by the
                // operator name and MNC in parentheses, e.g. LTE(name-01).
                String networkInfo = EventTracker.getNetworkType(context) + "(" + networkOperatorName + "-" + DeviceInfo.getMnc(context) + ")\n";

                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("\n");
                stringBuilder.append("=========================");
                stringBuilder.append("\n");
                stringBuilder.append(context.getResources().getString(R.string.system_info_1));
                stringBuilder.append(context.getResources().getString(R.string.system_info_2));
                stringBuilder.append(versionName);
                stringBuilder.append(context.getResources().getString(R.string.system_info_3));
                stringBuilder.append(userId);
                stringBuilder.append("\n");
                stringBuilder.append(context.getResources().getString(R.string.system_info_4));
                stringBuilder.append(androidId);
                stringBuilder.append("\n");
                stringBuilder.append(context.getResources().getString(R.string.system_info_5));
                stringBuilder.append(deviceName);
                stringBuilder.append(context.getResources().getString(R.string.system_info_6));
                stringBuilder.append(versionRelease);
                stringBuilder.append(context.getResources().getString(R.string.system_info_7));
                stringBuilder.append(networkInfo);
                stringBuilder.append("=========================");
                stringBuilder.append("\n\n");

                stringBuilder.append("Crash report:");
                stringBuilder.append("\n");
                stringBuilder.append(stackTrace);

                reportString = stringBuilder.toString();

            } catch (PackageManager.NameNotFoundException e) {

                e.printStackTrace();
            }

            // Logged with an empty tag before sending, so the full text, stack trace included,
            // also reaches the bug-report log.
            BugReportLogger.logWarning("", "sendExceptionToGA reportString = " + reportString);

            // With the flag on, dimension 1 also carries the user id resolved above.
            if (FeatureFlags.isEnabled()) {

                analytics.tracker.send(new HitBuilders.ExceptionBuilder()
                        .setCustomDimension(1, userId)
                        .setDescription(reportString)
                        .setFatal(fatal)
                        .build()
                );

            } else {

                // Without the flag the hit carries no custom dimension.
                analytics.tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(reportString)
                        .setFatal(fatal)
                        .build()
                );
            }

            BugReportLogger.logWarning("", "sendExceptionToGA exit");

        }
    }
}
