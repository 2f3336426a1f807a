/*
 * Picks the server region for DomainProvider before the rest of app start-up. An operator code
 * starting with 502, or a device country containing MY, selects region 2; anything else selects
 * region 1. Each choice is noted in the user log. MainApp.continueInit runs last in every case, so
 * later init reads the region already set.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.MainApp;

import app.network.DomainProvider;
import app.util.BugReportLogger;
import app.util.DeviceInfo;

public class ProxyCountryCheckTask implements Runnable {

    public final MainApp app;
    public final Context context;

    public ProxyCountryCheckTask(MainApp app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public void run() {
        Context ctx = this.context;
        String mnc = DeviceInfo.getOperator();
        if (!mnc.isEmpty() && mnc.startsWith("502")) {
            DomainProvider.region = 2;
            BugReportLogger.logToFileAsync(ctx, "user",
                    "startCheckDefaultProxyData mncNum contain MY code, Country is MY");
        } else {
            String deviceCountry = DeviceInfo.getCountry2();
            // Uppercasing first lets a lowercase country value such as "my" match as well.
            if (!deviceCountry.isEmpty() && deviceCountry.toUpperCase().contains("MY")) {
                BugReportLogger.logToFileAsync(ctx, "user",
                        "startCheckDefaultProxyData deviceCountry contain MY, Country is MY");
                DomainProvider.region = 2;
            } else {
                BugReportLogger.logToFileAsync(ctx, "user",
                        "startCheckDefaultProxyData other case, Country is TW");
                DomainProvider.region = 1;
            }
        }
        MainApp.continueInit(this.app, this.context);
    }
}
