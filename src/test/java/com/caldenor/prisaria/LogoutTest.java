package com.caldenor.prisaria;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.LoginManager;

import static org.junit.Assert.assertTrue;

/** Job 59: confirming log out on the settings screen runs the logout and closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountTestBase {

    static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void logoutConfirmedClearsTheLogin() throws Exception {
        // Every real device has an Android id (the device login after logout sends it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        BuyerLogin.logIn();
        assertTrue(LoginManager.getInstance().hasLoginInfo(RuntimeEnvironment.getApplication()));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rlLogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        withText(confirm.getWindow().getDecorView(), a.getString(R.string.OK)).performClick();
        assertTrue(waitFor(a::isFinishing));
        assertTrue(waitFor(() -> !a.getSharedPreferences("setting", 0).getBoolean("has_permission", true)));
    }
}
