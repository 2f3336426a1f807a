package com.caldenor.prisaria;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.LoginManager;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Confirming log out on the settings screen runs the logout and closes the screen; the device login that follows opens its own session. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

    static android.view.View withText(android.view.View v, String text) {
        return StoreViews.withText(v, text);
    }

    @Test
    public void logoutConfirmedClearsTheLogin() throws Exception {
        // Every real device has an Android id (the device login after logout sends it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        BuyerLogin.logIn();
        assertTrue(LoginManager.getInstance().hasLoginInfo(RuntimeEnvironment.getApplication()));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.findViewById(R.id.rlLogout));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> StoreViews.withText(confirm.getWindow().getDecorView(), a.getString(R.string.OK)) != null));
        tap(StoreViews.withText(confirm.getWindow().getDecorView(), a.getString(R.string.OK)));
        assertTrue(waitFor(a::isFinishing));
        SharedPreferences setting = a.getSharedPreferences("setting", 0);
        assertTrue(waitFor(() -> !setting.getBoolean("has_permission", true)));
        // The device login gets a session of its own: the app's member is the device's, not the reader who left.
        assertTrue(waitFor(() -> "GT_SSO".equals(setting.getString("LoginType", "")) && !setting.getString("account", "").isEmpty()));
        assertNotEquals("reader@example.com", setting.getString("account", ""));
    }
}
