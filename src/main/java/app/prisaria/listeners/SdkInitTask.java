/*
 * Start-up job that initialises LoginManager, sets static host, flavor and release settings,
 * clears the stored user_ip preference and installs the Weibo SDK.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.stetho.Stetho;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.MainApp;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

import app.account.LoginManager;
import app.api.ApiBase;
import app.config.AppPaths;
import app.network.PreferenceStore;

public class SdkInitTask implements Runnable {

    public final Context context;

    public SdkInitTask(MainApp app, Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LoginManager.getInstance().init(this.context, null);

        ApiBase.proxyHost = "proxy.books.example";
        CommonBean.releaseVersion = true;

        AppPaths.flavorName = "PriviRen_Production";
        AppPaths.webHost = "www.books.example";
        // The store is constructed before its static prefs field is read. That field is
        // null-checked, so if it is still null the removal is skipped.
        new PreferenceStore(this.context);
        SharedPreferences prefs = PreferenceStore.prefs;
        if (prefs != null) {
            prefs.edit().remove("user_ip").apply();
        }

        // Stetho is initialised only when releaseVersion is false.
        if (!CommonBean.releaseVersion) {
            Stetho.initializeWithDefaults(this.context);
        }

        WbSdk.install(this.context, new AuthInfo(this.context, "YOUR_WEIBO_APP_KEY", "http://www.books.example/", "all"));
    }
}
