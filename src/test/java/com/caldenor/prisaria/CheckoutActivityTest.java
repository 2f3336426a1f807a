package com.caldenor.prisaria;

import android.content.Intent;
import android.widget.ListAdapter;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.account.LoginManager;
import app.api.RetailApi;
import app.cache3.ObjectHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 68: the cart's checkout button opens CheckoutActivity; paying from stored value buys the book and empties the cart. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest extends BackendTest {

    /** Opens the cart with the book in it, presses checkout and starts the checkout screen from the intent the cart built. */
    static CheckoutActivity checkoutOf(String pid) throws Exception {
        ShoppingCartTest.putInCart(pid);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        cart.findViewById(R.id.checkout_control).performClick();
        Intent next = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        assertTrue(waitFor(() -> checkout.presenter.payment != null && checkout.paymentMethodGrid.getAdapter() != null));
        return checkout;
    }

    static void choose(CheckoutActivity checkout, String method) {
        ListAdapter methods = checkout.paymentMethodGrid.getAdapter();
        for (int i = 0; i < methods.getCount(); i++)
            if (((CheckoutActivity.PaymentMethodItem) methods.getItem(i)).method.equals(method))
                methods.getView(i, null, checkout.paymentMethodGrid).performClick();
        assertEquals(method, checkout.presenter.checkoutManager.checkoutData.getMethod());
    }

    @Test
    public void storedValuePaymentBuysCartBook() throws Exception {
        BuyerLogin.logIn();
        assertFalse(RetailApi.getInstance().getBookDetail("9005").getResultBean().isCheckAlreadyBuy());
        CheckoutActivity checkout = checkoutOf("9005");
        assertTrue(waitFor(() -> checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable()));
        choose(checkout, "STORED_VALUE");
        checkout.ruleCheckBox.setChecked(true);
        checkout.checkoutButton.performClick();
        assertTrue(waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing()));
        assertTrue(RetailApi.getInstance().getBookDetail("9005").getResultBean().isCheckAlreadyBuy());
        assertTrue(waitFor(() -> ObjectHolder.getShoppingBeans(LoginManager.getInstance().getAccountLabel()).isEmpty()));
    }

    @Test
    public void bookWithPaperEditionWaitsForDeliveryAddress() throws Exception {
        BuyerLogin.logIn();
        CheckoutActivity checkout = checkoutOf("9001");
        assertTrue(waitFor(() -> checkout.id_apt_priviren_R_id_div_id_address_layout != null));
        assertEquals(android.view.View.VISIBLE, checkout.id_apt_priviren_R_id_div_id_address_layout.getVisibility());
        assertFalse(checkout.checkoutButton.isClickable());
        assertFalse(RetailApi.getInstance().getBookDetail("9001").getResultBean().isCheckAlreadyBuy());
    }
}
