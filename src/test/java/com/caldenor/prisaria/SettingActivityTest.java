/*
 * Drives the settings screen against the stub backend and checks that each tapped row either
 * writes the expected key into the "setting" or "setting_bookcase_lock" preferences or starts the
 * expected screen. Most tests build SettingActivity directly. openFromMenu instead walks the path
 * from the launcher to the main screen and the side menu, so the carrier test meets settings the
 * way a user does after a start. Login state is always set up before the activity is built.
 * Results that arrive from background work are polled with waitFor before any assertion.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import com.caldenor.member.LoginType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.api.ViboApi;
import app.bookcase4.AppUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from the side menu, stores the user's choices (prefs setting, setting_bookcase_lock). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AccountTestBase {

    /** Taps v once it is laid out on screen, as a user taps what the screen shows. */

    /** Opens Settings the way the side menu's settings row does. */
    private SettingActivity openFromMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the launcher with the package's own launch intent, as a home-screen tap would.
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A one-element array lets the polling lambda hand back the intent it took.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so this loop stops at the first
        // one the launcher started.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // The main screen fills currentFragment after setup, so the menu button can only be found
        // once it is set.
        assertTrue(waitFor(() -> main.currentFragment != null));
        tap(main.currentFragment.getView().findViewById(R.id.btnMenu));
        assertTrue(waitFor(() -> StoreViews.onScreen(main.menuState.settingLayout)));
        tap(main.menuState.settingLayout);
        // Keeps polling and discards any other started intents until the one for SettingActivity
        // comes up.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && SettingActivity.class.getName().equals(next[0].getComponent().getClassName())));
        return Robolectric.buildActivity(SettingActivity.class, next[0]).setup().get();
    }

    @Test
    public void memberTurnsOnGoToBookcase() throws Exception {
        // A logged-in member is needed; for a guest, the same tap leads to the login screen
        // instead, as guestIsSentToLoginInsteadOfChangingTheSetting shows.
        StoreLogin.logIn();
        SettingActivity a = openFromMenu();
        tap(a.findViewById(R.id.rlAutoBookcase));
        // One tap flips gotoBookSelf from its unset default of false to true.
        assertTrue(a.getSharedPreferences("setting", 0).getBoolean("gotoBookSelf", false));
    }

    /**
     * A member logged in by its Taiwan Star line's contract (the old-type carrier login, as the carrier screens
     * do it) has the Taiwan Star row; it opens the cancel screen, whose cancel, on the carrier's network, logs the line
     * in at the server again and opens the carrier's page.
     */
    @Test
    public void taiwanStarRowOpensCancelScreenWhoseCancelReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the phone line with the stub server, so the carrier login below can succeed.
        ServerState.carrierLine(server, "0912345678");
        // Puts the device on the carrier's network, which the cancel step needs.
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setNetworkOperator("46689");
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the singleton makes getInstance build a fresh manager that init can set up from
        // scratch.
        LoginManager.instance = null;
        LoginManager manager = LoginManager.getInstance();
        manager.init(app, null);
        manager.cacheHelper.setAccount(app, ViboApi.getInstance().getContractId());
        // A result of 0 means the login succeeded, as with login(PASSWORD) in the shelf tests.
        assertEquals(0, manager.loginService.loginWithAccount(manager.cacheHelper.accountLabel, manager.cacheHelper.password, LoginType.TANWAN_STAR, "", false));

        SettingActivity a = openFromMenu();
        assertTrue(StoreViews.shows(a.findViewById(R.id.rlTstar), a.getString(R.string.rlTstar)));
        tap(a.findViewById(R.id.rlTstar));
        Intent cancel = shadowOf(a).getNextStartedActivity();
        assertEquals(ViboCancelSubscribeActivity.class.getName(), cancel.getComponent().getClassName());
        ViboCancelSubscribeActivity screen = Robolectric.buildActivity(ViboCancelSubscribeActivity.class, cancel).setup().get();
        tap(screen.findViewById(R.id.cancel));
        // The cancel reaches the server before it opens the next page, so this waits; peek leaves
        // the intent in place for the get on the next line.
        assertTrue(waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null));
        assertEquals(ViboSubscribeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Last-read turned off on an earlier visit is turned on again by one tap on the next visit. */
    @Test
    public void lastReadTurnedOffEarlierTurnsOnWithOneTap() throws Exception {
        SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // With no value stored, the first tap writes false.
        tap(first.findViewById(R.id.rlLastRead));
        SharedPreferences setting = first.getSharedPreferences("setting", 0);
        assertFalse(setting.getBoolean("lastread", true));
        // A second activity has to read the stored false rather than assume the default, or this
        // tap would not turn the setting back on.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(again.findViewById(R.id.rlLastRead));
        assertTrue(setting.getBoolean("lastread", false));
    }

    @Test
    public void guestIsSentToLoginInsteadOfChangingTheSetting() throws Exception {
        // No login here, so the row must not change the setting.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.findViewById(R.id.rlAutoBookcase));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // contains, rather than getBoolean, proves the key was never written at all, not merely
        // written as false.
        assertFalse(a.getSharedPreferences("setting", 0).contains("gotoBookSelf"));
    }

    @Test
    public void privateBookcaseUnlocksOnlyWithItsPassword() throws Exception {
        StoreLogin.logIn();
        String account = LoginManager.getInstance().getAccountName();
        // The lock key below ends with the account name, so each account has its own lock.
        AppUtils.setBookcaseLockPassword(account, "1234");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SharedPreferences lock = a.getSharedPreferences("setting_bookcase_lock", 0);
        // Turning the lock on takes no password.
        tap(a.findViewById(R.id.rlPrivateBookcaseOpen));
        assertTrue(lock.getBoolean("bookcaseLock" + account, false));

        // Turning the lock off opens passwordInputDialog; the same dialog stays open after a wrong
        // try, which is why it is reused for the retry.
        tap(a.findViewById(R.id.rlPrivateBookcaseOpen));
        ((EditText) a.passwordInputDialog.findViewById(R.id.editInputPassword)).setText("9999");
        tap(a.passwordInputDialog.findViewById(R.id.txtOK));
        assertEquals(a.getString(R.string.ParentControlPasswordWrong), ShadowToast.getTextOfLatestToast());
        // A wrong password, here 9999 against 1234, leaves the lock on.
        assertTrue(lock.getBoolean("bookcaseLock" + account, false));

        ((EditText) a.passwordInputDialog.findViewById(R.id.editInputPassword)).setText("1234");
        tap(a.passwordInputDialog.findViewById(R.id.txtOK));
        assertFalse(lock.getBoolean("bookcaseLock" + account, true));
    }

    /** The server refusing to mail the bookshelf password (the stub's "1") is not told to the member as sent. */
    @Test
    public void refusedPasswordMailIsNotReportedAsSent() throws Exception {
        StoreLogin.logIn();
        AppUtils.setBookcaseLockPassword(LoginManager.getInstance().getAccountName(), "1234");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(a.sendPasswordLayout);
        tap(a.alertDialog.findViewById(R.id.txtOK));
        // The toast appears only after the server call returns, so this waits for it.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(a.getString(R.string.ServerError), ShadowToast.getTextOfLatestToast());
    }

    /** A member's logout row has its word; the speaking settings page covers the list, a tap on its empty part reaching no row under it. */
    @Test
    public void speakingSettingsPageCoversTheList() throws Exception {
        StoreLogin.logIn();
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The logout row only shows its label once a member is logged in.
        assertTrue(StoreViews.shows(a.logoutLayout, a.getString(R.string.txtLogout)));
        tap(a.speakingSettingLayout);
        // The speed label showing inside fragmentContainer confirms that the speaking page is on
        // top.
        assertTrue(waitFor(() -> StoreViews.shows(a.fragmentContainer, a.getString(R.string.speed_0_25))));
        int[] at = new int[2];
        // Takes the notification row's position in the window, then touches 20 px inside it, where
        // the speaking page now covers the row.
        a.notificationLayout.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 20, at[1] + 20, 0));
        // Runs any pending click handlers before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // If the touch had reached the row underneath, notificationControl would have been
        // written.
        assertFalse(a.getSharedPreferences("setting", 0).contains("notificationControl"));
    }
}
