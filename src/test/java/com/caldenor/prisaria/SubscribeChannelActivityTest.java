/*
 * Tests the subscription screen. Buying a product from it opens CheckoutActivity with the product
 * as a serialized "shoppingBeans" list, and paying there raises the member's permission days. A
 * channel push routed through the launcher and MainActivity opens the screen for that channel.
 * Without a login, subscribing opens LoginActivity and nothing else. openBuffet is the shared
 * entry: it starts the screen with an empty intent and polls until contentLayout holds product
 * rows.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caldenor.library.R;
import com.caldenor.shopping.ShoppingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import app.bookcase6.ActionRouter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The buffet (or a channel's) subscription screen lists the server's products; subscribing opens the buffet checkout, which grants the days once paid. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeChannelActivityTest extends BackendTest {

    /** Opens the screen as the library's subscribe button does (no extras: the main buffet) and waits for the product rows. */
    static SubscribeChannelActivity openBuffet() throws Exception {
        // An Intent with no extras opens the main buffet rather than a channel.
        SubscribeChannelActivity activity = Robolectric.buildActivity(SubscribeChannelActivity.class, new Intent()).setup().get();
        // contentLayout is checked for null before its children are counted, so the poll cannot
        // throw while the screen is still loading.
        assertTrue(waitFor(() -> activity.contentLayout != null && activity.contentLayout.getChildCount() > 0));
        return activity;
    }

    @Test
    public void subscribingPaysBuffetAndGrantsItsDays() throws Exception {
        BuyerLogin.logIn();
        // The member starts with 0 days, so the 31 checked at the end comes only from this
        // purchase.
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
        SubscribeChannelActivity activity = openBuffet();
        assertEquals(1, activity.contentLayout.getChildCount());
        ViewGroup row = (ViewGroup) activity.contentLayout.getChildAt(0);
        // The row's texts must include the product's price, 149.
        assertTrue(BuyerLogin.texts(row).contains("149"));

        StoreViews.click(row.findViewById(R.id.btnSubscribe));
        // The checkout is started for a result, so it is read from the started-for-result queue
        // and not from getNextStartedActivity.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ShoppingBean> beans = (ArrayList<ShoppingBean>) next.getSerializableExtra("shoppingBeans");
        assertEquals("7001", beans.get(0).getProductId());

        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        // Payment data and the method grid load asynchronously; paying before both exist, and
        // before the button is enabled, would tap a screen that is not ready.
        assertTrue(waitFor(() -> checkout.presenter.payment != null && checkout.paymentMethodGrid.getAdapter() != null));
        assertTrue(waitFor(() -> checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable()));
        // Uses the checkout test's own helpers to pick stored-value payment and to pay.
        CheckoutActivityTest.choose(checkout, "STORED_VALUE");
        CheckoutActivityTest.pay(checkout);
        assertTrue(waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing()));
        // The last permission now holds 31 days, up from 0.
        assertEquals(31, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    /** A push of type 10 for channel 2, opened after the app's start: the channel's page shows its product, book count and update time; subscribing opens the buffet checkout of its product. */
    @Test
    public void channelPushOpensChannelPageThatSubscribes() throws Exception {
        // Logs in first so that tapping subscribe goes on to the checkout and not to the login
        // screen.
        BuyerLogin.logIn();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher runs first to produce the MainActivity intent. The push extras are added to
        // that intent, which matches the "opened after the app's start" case.
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // A one-element array lets the polling lambda store the intent it finds, since a lambda
        // can only capture effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        // pushType 10 with channelId 2 is encoded by ActionRouter into the actionData extra, and
        // "Notification" marks the intent as coming from a push.
        next[0].putExtra("Notification", true).putExtra("actionData", ActionRouter.INSTANCE.buildActionData(Map.of("pushType", "10", "channelId", "2")));
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        // Each poll takes the next started activity off the queue. Any activity started before
        // SubscribeChannelActivity is skipped, and the loop stops only on
        // SubscribeChannelActivity.
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent().getClassName().equals(SubscribeChannelActivity.class.getName())));

        SubscribeChannelActivity activity = Robolectric.buildActivity(SubscribeChannelActivity.class, next[0]).setup().get();
        View root = activity.getWindow().getDecorView();
        // channel 2's one buffet book (9005) was published on 15 January 2024
        assertTrue(waitFor(() -> StoreViews.shows(root, "Book buffet, 30 days")
                && StoreViews.shows(root, activity.getString(R.string.txt_subscriber_update_time) + "2024/01/15 00:00")));
        // The label is filled from the format string with the channel's name "書籍" and its book
        // count "1".
        assertTrue(StoreViews.shows(root, String.format(activity.getString(R.string.NAChannelTotalAvailableBooksLabelTextFormat), "書籍", "1")));
        assertEquals(1, activity.contentLayout.getChildCount());

        StoreViews.click(activity.contentLayout.getChildAt(0).findViewById(R.id.btnSubscribe));
        Intent checkout = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), checkout.getComponent().getClassName());
        ShoppingBean bean = ((ArrayList<ShoppingBean>) checkout.getSerializableExtra("shoppingBeans")).get(0);
        // The channel's product is 7002, not the main buffet's 7001, and the bean carries the
        // channel's name.
        assertEquals("7002", bean.getProductId());
        assertEquals("書籍", bean.getChannelName());
    }

    @Test
    public void withoutLoginSubscribeAsksToLogInAndStartsNoCheckout() throws Exception {
        // Drops the LoginManager singleton and sets it up again without logging in, so any login
        // left by an earlier test is gone.
        LoginManager.instance = null;
        LoginManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(), null);
        SubscribeChannelActivity activity = openBuffet();
        View row = activity.contentLayout.getChildAt(0);
        StoreViews.click(row.findViewById(R.id.btnSubscribe));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After LoginActivity the queue is empty, so no CheckoutActivity was started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
