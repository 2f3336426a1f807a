package com.caldenor.prisaria;

import android.app.Application;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A start after an earlier login restores the session from the saved token and reloads the profile. */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest extends ShelfTestBase {

    @Test
    public void mainRestoresSavedLoginAndReloadsProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, login(PASSWORD));
        SharedPreferences setting = app.getSharedPreferences("setting", 0);
        assertTrue(setting.getString("accessToken", "").length() > 0);
        // The app is started again: only the saved preferences remain (the profile name is left to the server).
        setting.edit().remove("nickname").commit();
        LoginManager.instance = null;

        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        android.content.Intent[] main = new android.content.Intent[1];
        assertTrue(waitFor(() -> (main[0] = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null));
        Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        assertTrue(waitFor(() -> "Reader".equals(setting.getString("nickname", ""))));
        assertTrue(LoginManager.getInstance().hasLoginInfo(app));
    }
}
