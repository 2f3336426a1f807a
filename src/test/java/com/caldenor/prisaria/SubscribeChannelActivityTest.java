package com.caldenor.prisaria;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.caldenor.library.R;
import com.caldenor.shopping.ShoppingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.account.LoginManager;
import app.api.PrisaRiaApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 69: the buffet subscription screen lists the server's buffet products; subscribing opens the buffet checkout, which grants the days once paid. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeChannelActivityTest extends BackendTest {

    /** Opens the screen as the library's subscribe button does (no extras: the main buffet) and waits for the product rows. */
    static SubscribeChannelActivity openBuffet() throws Exception {
        SubscribeChannelActivity activity = Robolectric.buildActivity(SubscribeChannelActivity.class, new Intent()).setup().get();
        assertTrue(waitFor(() -> activity.contentLayout != null && activity.contentLayout.getChildCount() > 0));
        return activity;
    }

    @Test
    public void subscribingPaysBuffetAndGrantsItsDays() throws Exception {
        BuyerLogin.logIn();
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
        SubscribeChannelActivity activity = openBuffet();
        assertEquals(1, activity.contentLayout.getChildCount());
        ViewGroup row = (ViewGroup) activity.contentLayout.getChildAt(0);
        assertTrue(BuyerLogin.texts(row).contains("149"));

        StoreViews.click(row.findViewById(R.id.btnSubscribe));
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<ShoppingBean> beans = (ArrayList<ShoppingBean>) next.getSerializableExtra("shoppingBeans");
        assertEquals("7001", beans.get(0).getProductId());

        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        assertTrue(waitFor(() -> checkout.presenter.payment != null && checkout.paymentMethodGrid.getAdapter() != null));
        assertTrue(waitFor(() -> checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable()));
        CheckoutActivityTest.choose(checkout, "STORED_VALUE");
        CheckoutActivityTest.pay(checkout);
        assertTrue(waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing()));
        assertEquals(31, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    @Test
    public void withoutLoginSubscribeAsksToLogInAndStartsNoCheckout() throws Exception {
        LoginManager.instance = null;
        LoginManager.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication(), null);
        SubscribeChannelActivity activity = openBuffet();
        View row = activity.contentLayout.getChildAt(0);
        StoreViews.click(row.findViewById(R.id.btnSubscribe));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
