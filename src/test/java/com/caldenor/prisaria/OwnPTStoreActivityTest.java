/*
 * Drives the points screens through pconsole links routed by ActionRouter from a throwaway host
 * activity, against the stub server. The redemption test turns ads on, logs in, waits for the
 * 120-point balance, then opens the redeem list. On the store-credit reward it cancels once and
 * confirms once. It checks the server's points, the local balance, the result dialog, the disabled
 * reward and the history entry. The other test checks that a guest link starts nothing and that
 * the gain tab with no entries shows its empty message.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.RedeemNowActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.bookcase4.AppUtils;
import app.bookcase6.ActionRouter;
import app.network.DomainProvider;
import dialog.ConfirmDialogFragment;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pconsole links open the points screens; a redemption spends the reader's points on the server. */
@RunWith(RobolectricTestRunner.class)
public class OwnPTStoreActivityTest extends AccountTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Ads on before the app starts, so its own start-up fetch of the options can't answer without them after the test's. */
    @BeforeClass
    public static void adsOn() {
        // Runs once per class, against the shared stub server, before any test starts the app.
        ServerState.option(server, "adx-on", true);
    }

    /**
     * BugReportActivity only hosts the routing call; the result is whatever activity the route
     * started from it, or null when the route starts nothing.
     */
    private Intent openLink(String link, boolean loggedIn) {
        BugReportActivity screen = Robolectric.buildActivity(BugReportActivity.class).setup().get();
        ActionRouter.INSTANCE.route(screen, AppUtils.parseActionData(link, ""), loggedIn);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * The options are fetched again after login, and the wait makes sure the "p-point" feature is
     * on before a points screen opens.
     */
    private void logInWithPointsOption() throws Exception {
        StoreLogin.logIn();
        ProxyConfig.fetchConfigAsync(app, changed -> { });
        assertTrue(waitFor(() -> DomainProvider.isFeatureEnabled(app, "p-point")));
    }

    /**
     * The preference file is per user, so this needs a logged-in account; -1 means no balance has
     * been written yet, so the waits on a balance can't pass early.
     */
    private long balance() {
        return app.getSharedPreferences("pubu_user_ad_pref" + LoginManager.getInstance().accountInfo.userId, 0).getLong("ad_user_balance", -1);
    }

    /**
     * Waits until the adapter has more than position items. It then scrolls, because only rows
     * that are laid out get a view holder.
     */
    private static View row(Activity a, int id, int position) throws Exception {
        RecyclerView list = a.findViewById(id);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position));
        list.scrollToPosition(position);
        assertTrue(waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the reward row's redeem button, then the given button on its confirmation. */
    private static void tapOnConfirmation(RedeemNowActivity shop, View reward, int button) throws Exception {
        // The confirmation is a DialogFragment found by its class-name tag. Its getDialog() is
        // null until the dialog is created, so the lookup waits for both before tapping.
        tap(reward.findViewById(R.id.btn_redeem));
        DialogFragment[] confirm = new DialogFragment[1];
        assertTrue(waitFor(() -> (confirm[0] = (DialogFragment) shop.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName())) != null
                && confirm[0].getDialog() != null));
        tap(confirm[0].getDialog().findViewById(button));
    }

    @Test
    public void cancelRedeemsNothingAndOkSpendsPointsAndShowsInRedeemHistory() throws Exception {
        // Loads the options and waits for "adx-on" before logging in, so the login runs with ads
        // enabled and the ad manager fetches the balance.
        ProxyConfig.fetchConfigAsync(app, changed -> { });
        assertTrue(waitFor(() -> DomainProvider.isFeatureEnabled(app, "adx-on")));
        // With ads on, logging in on the login screen has the app's ad manager load the member's balance (120 points on the server).
        PubuLoginActivityTest.login(PubuLoginActivityTest.open(), "reader@example.com", "test1234");
        assertTrue(waitFor(() -> balance() == 120));

        Intent redeem = openLink("pconsole://redeem", true);
        assertEquals(RedeemNowActivity.class.getName(), redeem.getComponent().getClassName());
        RedeemNowActivity shop = Robolectric.buildActivity(RedeemNowActivity.class, redeem).setup().get();
        // Row 2 of the reward list is the store-credit reward; row 0 shows the current balance.
        View credit = row(shop, R.id.rv_redeem, 2);
        assertTrue(StoreViews.shows(credit, "Store credit 20"));
        String success = app.getString(com.caldenor.library.R.string.CouponSuccess);
        // Cancel on the confirmation redeems nothing.
        tapOnConfirmation(shop, credit, R.id.txtCancel);
        // The confirmation fragment must be gone before the server's points are read, so the
        // cancel has fully taken effect.
        assertTrue(waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag(ConfirmDialogFragment.class.getName()) == null));
        assertEquals(120, ServerState.points(server, "reader@example.com"));
        assertTrue(StoreViews.shows(row(shop, R.id.rv_redeem, 0), "120"));
        assertFalse(BuyerLogin.dialogTexts().contains(success));

        // The reward costs 100 points, so a confirmed redeem takes the balance from 120 to 20.
        tapOnConfirmation(shop, credit, R.id.txtOK);
        // The loading dialog shows while the redeem runs, and goes with its result.
        assertTrue(shop.getTermConverter().isDialogShowing());
        assertTrue(waitFor(() -> balance() == 20));
        assertTrue(waitFor(() -> !shop.getTermConverter().isDialogShowing()));
        // One dialog tells the result (its fragment's onStart shows the same dialog again, which Robolectric lists twice).
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(success)));
        // distinct() counts each dialog once, because Robolectric lists the re-shown dialog twice;
        // exactly one showing dialog may carry the success text.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().distinct()
                .filter(d -> d.isShowing() && BuyerLogin.texts(d.getWindow().getDecorView()).contains(success)).count());

        // Not enough points left: the 100-point reward can no longer be chosen.
        RecyclerView rewards = shop.findViewById(R.id.rv_redeem);
        // With 20 points left, which is below the 100 the reward costs, its redeem button stops
        // being clickable.
        assertTrue(waitFor(() -> rewards.findViewHolderForAdapterPosition(2) != null
                && !rewards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_redeem).isClickable()));

        // The history link opens OwnPTStoreActivity with PT_TYPE_KEY 1; the default of 0 would
        // show if the extra were absent.
        Intent history = openLink("pconsole://redeemhistory", true);
        assertEquals(1, history.getIntExtra(OwnPTStoreActivity.PT_TYPE_KEY, 0));
        OwnPTStoreActivity store = Robolectric.buildActivity(OwnPTStoreActivity.class, history).setup().get();
        View spent = row(store, R.id.rvOwnPtStore, 2);
        assertTrue(waitFor(() -> StoreViews.shows(spent, "Store credit 20")));
        // The spent row shows the reward's 100-point cost.
        assertTrue(StoreViews.shows(spent, "100"));
    }

    @Test
    public void gainTabWithoutEntriesShowsEmptyMessageAndGuestLinkOpensNothing() throws Exception {
        // With loggedIn false, the bare pconsole link starts no activity.
        assertNull(openLink("pconsole://", false));

        logInWithPointsOption();
        OwnPTStoreActivity store = Robolectric.buildActivity(OwnPTStoreActivity.class, openLink("pconsole://", true)).setup().get();
        // With no gain entries on the server, the gain tab shows the no-history message instead of
        // rows.
        assertTrue(waitFor(() -> StoreViews.shows(store.findViewById(R.id.tvEmptyMsg), app.getString(R.string.pt_noGainHistory))));
    }
}
