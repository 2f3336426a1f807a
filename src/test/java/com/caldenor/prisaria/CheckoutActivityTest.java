/*
 * Robolectric tests that drive checkout against the stub backend that BackendTest provides. The
 * helpers are meant to be called in order: checkoutOf puts a book in the cart and starts the
 * checkout screen, choose picks a payment method, and pay ticks the terms and presses Pay. Each
 * test reads the book's bought flag through RetailApi before and after, so the result is checked
 * on the server and not only on screen. The last test stops the server to force a failed payment,
 * and always restarts it on the same port in a finally block.
 */
package com.caldenor.prisaria;

import android.content.Intent;
import android.widget.Spinner;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.api.RetailApi;
import app.cache3.ObjectHolder;
import app.checkout.CheckoutCouponDialog;
import app.ui.AddressEditFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cart's checkout button opens CheckoutActivity; a coupon code takes its amount off the total, paying
 * from stored value buys the book and empties the cart; a book with a paper edition is paid once an address is given.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest extends BackendTest {

    /** Opens the cart with the book in it, presses checkout and starts the checkout screen from the intent the cart built. */
    static CheckoutActivity checkoutOf(String pid) throws Exception {
        ShoppingCartTest.putInCart(pid);
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        StoreViews.click(cart.findViewById(R.id.checkout_control));
        // The cart starts checkout for a result, so the intent is taken from the for-result queue;
        // Robolectric launches nothing by itself, so the next lines build the activity from that
        // intent.
        Intent next = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(CheckoutActivity.class.getName(), next.getComponent().getClassName());
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, next).setup().get();
        // The payment grid fills only after the presenter has loaded the payment data, so choose
        // must not run before both are present.
        assertTrue(waitFor(() -> checkout.presenter.payment != null && checkout.paymentMethodGrid.getAdapter() != null));
        return checkout;
    }

    /** Taps the payment method as the grid shows it (the server names STORED_VALUE "stored value"). */
    static void choose(CheckoutActivity checkout, String method) throws InterruptedException {
        // Turns the server's method code into the label the grid shows, e.g. "STORED_VALUE"
        // becomes "stored value".
        String name = method.replace('_', ' ').toLowerCase();
        assertTrue(waitFor(() -> StoreViews.shows(checkout.paymentMethodGrid, name)));
        StoreViews.click(StoreViews.withText(checkout.paymentMethodGrid, name));
        // Checks that the tap reached the presenter's checkout data and not just the view.
        assertEquals(method, checkout.presenter.checkoutManager.checkoutData.getMethod());
    }

    /** Ticks the terms and presses Pay. */
    static void pay(CheckoutActivity checkout) {
        StoreViews.click(checkout.ruleCheckBox);
        StoreViews.click(checkout.checkoutButton);
    }

    @Test
    public void storedValuePaymentBuysCartBook() throws Exception {
        BuyerLogin.logIn();
        assertFalse(RetailApi.getInstance().getBookDetail("9005").getResultBean().isCheckAlreadyBuy());
        CheckoutActivity checkout = checkoutOf("9005");
        // Pay must be both enabled and clickable before a method is chosen; the address test shows
        // that it can be neither.
        assertTrue(waitFor(() -> checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable()));
        choose(checkout, "STORED_VALUE");
        // the coupon button's dialog checks the typed code at the server and applies it
        StoreViews.click(checkout.couponButton);
        CheckoutCouponDialog coupon = (CheckoutCouponDialog) ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> StoreViews.shows(coupon.getWindow().getDecorView(), checkout.getString(R.string.enter_code))));
        assertTrue(StoreViews.onScreen(coupon.codeInput));
        coupon.codeInput.setText("WELCOME50");
        // The dialog checks the code at the server, so the test waits until its message view has
        // text before confirming; confirming earlier would race the reply.
        assertTrue(waitFor(() -> coupon.errorView.getText().length() > 0));
        StoreViews.click(coupon.confirmButton);
        assertFalse(coupon.isShowing());
        // The total text is built from the checkout_total string with "100", so this only matches
        // once the coupon's amount has been taken off.
        assertTrue(waitFor(() -> StoreViews.shows(checkout.getWindow().getDecorView(), checkout.getString(R.string.checkout_total, "100"))));
        pay(checkout);
        assertTrue(waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing()));
        assertTrue(RetailApi.getInstance().getBookDetail("9005").getResultBean().isCheckAlreadyBuy());
        // The cart is stored per account label, so an empty list for the logged-in buyer shows the
        // purchase cleared that buyer's cart.
        assertTrue(waitFor(() -> ObjectHolder.getShoppingBeans(LoginManager.getInstance().getAccountLabel()).isEmpty()));
    }

    @Test
    public void bookWithPaperEditionWaitsForDeliveryAddress() throws Exception {
        BuyerLogin.logIn();
        CheckoutActivity checkout = checkoutOf("9001");
        // Book 9001 has a paper edition, so checkout adds the address layout; until an address is
        // confirmed, Pay stays unclickable.
        assertTrue(waitFor(() -> checkout.id_apt_priviren_R_id_div_id_address_layout != null));
        assertFalse(checkout.checkoutButton.isClickable());
        assertFalse(RetailApi.getInstance().getBookDetail("9001").getResultBean().isCheckAlreadyBuy());

        // the address button opens the address form, whose confirmed address enables Pay
        StoreViews.click(checkout.id_apt_priviren_R_id_div_id_address_btn_post_code);
        // The address button starts the form for a result; the test builds DialogActivity from
        // that intent and finds the form fragment in its fl_content container.
        Intent form = shadowOf(checkout).getNextStartedActivityForResult().intent;
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, form).setup().get();
        AddressEditFragment address = (AddressEditFragment) dialog.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        address.recipient.setText("Lin");
        address.telephone.setText("0212345678");
        // The district is chosen after the city; the postal code is then filled in by the form
        // itself, which the wait below checks.
        select(address.citySpinner, 1);
        select(address.districtSpinner, 1);
        assertTrue(waitFor(() -> address.postalCode.getText().length() > 0));
        address.moreAddress.setText("Harbor Rd 1");
        StoreViews.click(address.confirmButton);
        // The form must finish with RESULT_ADDRESS; a different code would not be taken as a
        // confirmed address.
        assertEquals(CheckoutActivity.RESULT_ADDRESS, shadowOf(dialog).getResultCode());
        // Robolectric does not return results between activities, so the dialog's result intent is
        // handed to the checkout by hand, as a reply to the form request.
        shadowOf(checkout).receiveResult(form, CheckoutActivity.RESULT_ADDRESS, shadowOf(dialog).getResultIntent());
        assertTrue(waitFor(() -> StoreViews.shows(checkout.getWindow().getDecorView(), "Lin")));
        assertTrue(checkout.checkoutButton.isClickable());
        choose(checkout, "STORED_VALUE");
        pay(checkout);
        assertTrue(waitFor(() -> checkout.successDialog != null && checkout.successDialog.isShowing()));
        assertTrue(RetailApi.getInstance().getBookDetail("9001").getResultBean().isCheckAlreadyBuy());
    }

    @Test
    public void paymentThatCannotReachTheServerClosesTheProgressAndShowsTheError() throws Exception {
        BuyerLogin.logIn();
        CheckoutActivity checkout = checkoutOf("9004");
        assertTrue(waitFor(() -> checkout.checkoutButton.isEnabled() && checkout.checkoutButton.isClickable()));
        choose(checkout, "STORED_VALUE");
        int port = server.port();
        // The port is saved first so the same server address can be restored afterwards; with the
        // server stopped, the pay request has to fail.
        server.stop();
        try {
            pay(checkout);
            // String.valueOf turns a missing toast (null) into "null", so the comparison fails
            // instead of throwing.
            assertTrue(waitFor(() -> checkout.getString(R.string.ServerError).equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            assertTrue(waitFor(() -> !checkout.progressHelper.isDialogShowing()));
            // After the failure, Pay must be usable again so the buyer can retry.
            assertTrue(checkout.checkoutButton.isEnabled());
        } finally {
            // Replaces the inherited server field with a new stub on the old port, so tests that
            // run later reach a live backend.
            server = StubServer.start(port);
        }
    }

    /** Picks a spinner's entry as a user does: the spinner must be on screen. */
    private static void select(Spinner spinner, int position) throws InterruptedException {
        assertTrue(StoreViews.onScreen(spinner));
        spinner.setSelection(position);
        // The result of this wait is not asserted; the test goes on after a match or after the
        // wait gives up.
        waitFor(() -> spinner.getSelectedItemPosition() == position);
    }
}
