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
        boolean ready = waitFor(() -> checkout.presenter.payment != null && checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable());
        System.out.println("DEBUG payment=" + checkout.presenter.payment + " enabled=" + checkout.checkoutButton.isEnabled()
                + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialogs=" + BuyerLogin.dialogTexts()
                + " items=" + checkout.presenter.checkoutManager.cartItems + " clickable=" + checkout.checkoutButton.isClickable()
                + " loading=" + checkout.loadingView.getVisibility() + " grid=" + checkout.paymentMethodGrid.getAdapter() + " finishing=" + checkout.isFinishing()
                + " products=" + checkout.presenter.payment.getProducts() + " info=" + checkout.presenter.payment.getPaymentInfoBean()
                + " total=" + checkout.totalText.getText());
        assertTrue(ready);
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
        choose(checkout, "STORED_VALUE");
        checkout.ruleCheckBox.setChecked(true);
        checkout.checkoutButton.performClick();
        boolean paid = waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing());
        System.out.println("DEBUG after pay toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " dialogs=" + BuyerLogin.dialogTexts()
                + " method=" + checkout.presenter.checkoutManager.checkoutData.getMethod() + " next=" + shadowOf(checkout).getNextStartedActivity());
        assertTrue(paid);
        assertTrue(RetailApi.getInstance().getBookDetail("9005").getResultBean().isCheckAlreadyBuy());
        assertTrue(waitFor(() -> ObjectHolder.getShoppingBeans(LoginManager.getInstance().getAccountLabel()).isEmpty()));
    }
}
