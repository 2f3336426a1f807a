package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.bookcase4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 63: the settings screen, opened from the side menu, stores the user's choices (prefs setting, setting_bookcase_lock). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountTestBase {

    /** Opens Settings the way the side menu's settings row does. */
    private SettingActivity openFromMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.menuState.settingLayout.performClick();
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && SettingActivity.class.getName().equals(next[0].getComponent().getClassName())));
        return Robolectric.buildActivity(SettingActivity.class, next[0]).setup().get();
    }

    @Test
    public void memberTurnsOnGoToBookcase() throws Exception {
        StoreLogin.logIn();
        SettingActivity a = openFromMenu();
        a.findViewById(R.id.rlAutoBookcase).performClick();
        assertTrue(a.getSharedPreferences("setting", 0).getBoolean("gotoBookSelf", false));
    }

    @Test
    public void guestIsSentToLoginInsteadOfChangingTheSetting() throws Exception {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.rlAutoBookcase).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(a.getSharedPreferences("setting", 0).contains("gotoBookSelf"));
    }

    @Test
    public void privateBookcaseUnlocksOnlyWithItsPassword() throws Exception {
        StoreLogin.logIn();
        String account = LoginManager.getInstance().getAccountName();
        AppUtils.setBookcaseLockPassword(account, "1234");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences lock = a.getSharedPreferences("setting_bookcase_lock", 0);
        a.findViewById(R.id.rlPrivateBookcaseOpen).performClick();
        assertTrue(lock.getBoolean("bookcaseLock" + account, false));

        a.findViewById(R.id.rlPrivateBookcaseOpen).performClick();
        ((EditText) a.passwordInputDialog.findViewById(R.id.editInputPassword)).setText("9999");
        a.passwordInputDialog.findViewById(R.id.txtOK).performClick();
        assertEquals(a.getString(R.string.ParentControlPasswordWrong), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.getBoolean("bookcaseLock" + account, false));

        ((EditText) a.passwordInputDialog.findViewById(R.id.editInputPassword)).setText("1234");
        a.passwordInputDialog.findViewById(R.id.txtOK).performClick();
        assertFalse(lock.getBoolean("bookcaseLock" + account, true));
    }
}
