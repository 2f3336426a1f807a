/*
 * Each test launches the app through LauncherActivity and builds the MainActivity it starts. It
 * then taps side-menu item 11 and checks what follows. A logged-in reader gets ReferHomeFragment
 * with the server's programme and, from there, ReferRecordActivity. A guest is sent to
 * LoginActivity. ReferralManager.instance is cleared before opening so the programme state does
 * not carry over between tests.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.ReferHomeFragment;
import app.util.ReferralManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The side menu's referral page shows the server's programme; the record lists the friends the reader referred. */
@RunWith(RobolectricTestRunner.class)
public class ReferRecordActivityTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The MainActivity is handed back through mainOut because the record test needs it to read the
     * next started activity.
     */
    private ReferHomeFragment openReferralPage(MainActivity[] mainOut) throws Exception {
        // Clearing the singleton makes the page start without any programme loaded earlier.
        ReferralManager.instance = null;
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda stores the launcher's next started intent once it
        // appears, so the same intent builds MainActivity.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = mainOut[0] = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.slidingMenu.showMenu(); // the side menu, as a user opens it
        tap(main.menuState.menuItem11Layout);
        Fragment[] page = new Fragment[1];
        assertTrue(waitFor(() -> (page[0] = main.getSupportFragmentManager().findFragmentById(R.id.container)) instanceof ReferHomeFragment));
        return (ReferHomeFragment) page[0];
    }

    @Test
    public void referralPageShowsProgrammeAndRecordShowsReferredFriend() throws Exception {
        // Logged in first, so menu row 11 opens the referral page rather than LoginActivity, as it
        // does for the guest below.
        StoreLogin.logIn();
        MainActivity[] main = new MainActivity[1];
        ReferHomeFragment page = openReferralPage(main);
        assertTrue(waitFor(() -> StoreViews.shows(page.getView(), "Invite a friend and get 30 days")));

        tap(page.getView().findViewById(R.id.btnReferRecord));
        Intent recordIntent = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(ReferRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        ReferRecordActivity record = Robolectric.buildActivity(ReferRecordActivity.class, recordIntent).setup().get();
        // The referral days are matched in the form the refer_days string formats them, filled
        // with "30".
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(record.findViewById(android.R.id.content), String.format(app.getString(R.string.refer_days), "30"))));
        ListView list = record.findViewById(R.id.listView);
        assertTrue(StoreViews.waitLong(() -> StoreViews.shows(list, "Friend<friend@example.com>")));
        // Exactly one row: the friend the stub records for this reader.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void inviteWithoutBuffetOffersSubscribing() throws Exception {
        StoreLogin.logIn();
        ReferHomeFragment page = openReferralPage(new MainActivity[1]);
        // Tapping before the programme arrives and the listener is set would do nothing, so the
        // test waits for both.
        assertTrue(waitFor(() -> ReferralManager.getInstance().program != null && page.getView().findViewById(R.id.btnReferFriend).hasOnClickListeners()));
        // The reader has no buffet subscription: inviting asks to subscribe instead of opening the share page.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        tap(page.getView().findViewById(R.id.btnReferFriend));
        // Without a buffet subscription, the tap shows permissionDialog and starts no activity.
        assertTrue(page.permissionDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guestMenuRowOpensLoginAndSharePageNeedsProgramme() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        main.slidingMenu.showMenu(); // the side menu, as a user opens it
        tap(main.menuState.menuItem11Layout);
        // Without a login, the same menu row starts LoginActivity instead of showing the referral
        // page.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With the manager cleared there is no programme, and the share page finishes itself
        // during setup.
        ReferralManager.instance = null;
        ReferProgreeActivity share = Robolectric.buildActivity(ReferProgreeActivity.class).setup().get();
        assertTrue(share.isFinishing());
    }
}
