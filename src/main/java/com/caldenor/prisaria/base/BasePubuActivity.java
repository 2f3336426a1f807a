package com.caldenor.prisaria.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Locale;

import app.account.LoginManager;
import app.network.DomainProvider;
import app.api.PrisaRiaApi;
import app.api.ServiceApi;
import app.util.GtRegistration;
import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.network.beans.I18NObjectBean;

/**
 * Base of the app's screens with the side menu: portrait unless a screen says otherwise, and the
 * menu status refreshed when the network comes back.
 */
public abstract class BasePubuActivity extends BaseGlobalActivity {

    /** The screen itself, for subclasses that read it as their context. */
    public Context getContext() {
        return this;
    }

    @Override
    public boolean isLandscapeMode() {
        return false;
    }

    /** Permissions granted by the user are remembered in the "setting" preferences. */
    @Override
    public void onItemsAdded(int requestCode, List<String> granted) {
        setPermissionGranted(this);
    }

    @Override
    public void onNetworkRestored() {
        refreshMenuStatus();
    }

    /**
     * Attaches the side menu (PubuMenuSetting) with the app's last selected item and the standard
     * width (screen width less 304 dp), as the other screens with the menu do.
     */
    public void initBaseViews(Activity activity) {
        initSlidingMenu(activity, MainApp.instance.spacing, MainApp.instance.screenWidth - MainApp.dp(304),
                new PubuMenuSetting(activity, this));
    }

    /** Same set-up under the name SearchActivity uses. */
    public void setupActivity(Activity activity) {
        initBaseViews(activity);
    }

    /**
     * The text of a server term in the screen's language: traditional Chinese (TW/HK/Hant),
     * simplified Chinese, Japanese, Thai, Malay, otherwise English.
     */
    public String getTermString(I18NObjectBean term) {
        Locale locale = getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            String country = locale.getCountry();
            boolean traditional = country.equals("TW") || country.equals("HK") || country.equals("MO")
                    || locale.getScript().equals("Hant");
            return traditional ? term.getTw() : term.getCn();
        }
        if (language.equals("ja")) return term.getJa();
        if (language.equals("th")) return term.getThai();
        if (language.equals("ms")) return term.getMy();
        return term.getEn();
    }

    /** The root page a "setroot" result asks for: My Content (23) when enabled, else the bookcase (10). */
    public int getRootValue(Context context) {
        return DomainProvider.isEnabled(context, "MyContent") ? 23 : 10;
    }

    /**
     * A "setroot" result from a child screen is passed on to this screen's caller, and this screen
     * closes (the same step SearchActivity takes in onActivityResult).
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra("setroot")) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Run on a worker thread after a logout: falls back to the device login, then renews the
     * permission end date and refreshes permissions for the account now in effect.
     */
    public static class BackgroundTask implements Runnable {
        public final Activity activity;

        public BackgroundTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            GtRegistration.loginWithDevice();
            ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.userId);
            PrisaRiaApi.getInstance().getPermissions();
        }
    }
}
