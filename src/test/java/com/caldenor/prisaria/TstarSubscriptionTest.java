/*
 * Drives the carrier subscription flows against the stub server, which offers the carrier login
 * option for the whole class. Two tests use the `TstarLoginTest` helpers to enter a number in the
 * carrier phone dialog. A known line starts the subscribe page with the number and its
 * subscription URL, while an unknown number shows the failure text and starts nothing. Two more
 * start from the buffet screen's carrier row. A logged-in carrier member agrees and is sent to the
 * same page. Another member is asked to log out and then sees the carrier phone dialog.
 */
package com.caldenor.prisaria;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginManager;
import stubserver.ServerState;

import static com.caldenor.prisaria.TstarLoginTest.PHONE;
import static com.caldenor.prisaria.TstarLoginTest.logIn;
import static com.caldenor.prisaria.TstarLoginTest.passwordDialogFor;
import static com.caldenor.prisaria.TstarLoginTest.phoneDialogButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taiwan Star subscriptions: the carrier phone dialog's subscribe button and the buffet screen's Taiwan Star row ask the carrier for the line. */
@RunWith(RobolectricTestRunner.class)
public class TstarSubscriptionTest extends AccountTestBase {

    /**
     * Runs once before any test of the class, so every test sees the carrier login option on the
     * shared stub server.
     */
    @BeforeClass
    public static void carrierDomain() {
        ServerState.loginOption(server, "Tstar");
    }

    @Test
    public void subscribeOpensCarrierSubscriptionPageForTheLine() throws Exception {
        LoginActivity a = phoneDialogButton(PHONE, R.id.txtOK);
        // Peeking leaves the intent queued, so the `getNextStartedActivity` call below still
        // returns it. The wait polls because the answer arrives after the button click.
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(TstarSubscribeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(PHONE, page.getStringExtra("mobile"));
        assertTrue(page.getStringExtra("subscribeTstarUrl").endsWith("/api/mobile/vibo/1.0/subscribe/page?mobile=" + PHONE));
    }

    @Test
    public void subscribeWithNumberOfNoCarrierLineFails() throws Exception {
        LoginActivity a = phoneDialogButton("1234567890", R.id.txtOK);
        // A number the server knows as no carrier line gets the failure text. The null check then
        // shows the subscribe page was never started.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_subscribe_fail))));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A logged-in member without a subscription taps the buffet screen's Taiwan Star row, agrees to subscribe and is sent to the carrier's page for the line. */
    @Test
    public void memberOnBuffetScreenIsSentToCarrierSubscriptionPageForLine() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        // The account name is the phone number followed by the carrier account suffix string. Its
        // password must match the `"star1234"` passed to `logIn` on the next line.
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        logIn("star1234");
        // Login is complete only once the member info is stored and the login activity is
        // finishing; the buffet screen is opened after that.
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a) && a.isFinishing()));
        SubscribeChannelActivity buffet = SubscribeChannelActivityTest.openBuffet();
        assertTrue(waitFor(() -> StoreViews.onScreen(buffet.twStarBottomLayout)));
        StoreViews.click(buffet.twStarBottomLayout);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_subscribe_expired))));
        // The agreement button sits in the ad manager's permission dialog, and its OK is what
        // starts the subscribe page.
        StoreViews.click(buffet.adManager.permissionDialog.findViewById(R.id.txtOK));
        assertTrue(waitFor(() -> shadowOf(buffet).peekNextStartedActivity() != null));
        Intent page = shadowOf(buffet).getNextStartedActivity();
        assertEquals(TstarSubscribeActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("subscribeTstarUrl").endsWith("/api/mobile/vibo/1.0/subscribe/page?mobile=" + PHONE));
    }

    /** A member of another kind taps the buffet screen's Taiwan Star row: agreeing to log out opens the carrier's phone-number dialog. */
    @Test
    public void otherMemberOnBuffetScreenLogsOutForCarrierPhoneDialog() throws Exception {
        BuyerLogin.logIn();
        SubscribeChannelActivity buffet = SubscribeChannelActivityTest.openBuffet();
        assertTrue(waitFor(() -> StoreViews.onScreen(buffet.twStarBottomLayout)));
        StoreViews.click(buffet.twStarBottomLayout);
        assertTrue(waitFor(() -> StoreViews.onScreen(buffet.logoutPromptDialog.findViewById(R.id.txtOK))));
        StoreViews.click(buffet.logoutPromptDialog.findViewById(R.id.txtOK));
        // These checks run without waiting, so the logout, the closing of the prompt and the phone
        // dialog all follow the click at once.
        assertFalse(LoginManager.getInstance().hasLoginInfo(buffet));
        assertFalse(buffet.logoutPromptDialog.isShowing());
        assertTrue(buffet.subscriptionManager.phoneDialog.isShowing());
    }
}
