package com.caldenor.priviren;

import android.os.Looper;
import android.widget.TextView;

import com.caldenor.library.R;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.caldenor.prisaria.BackendTest;
import com.caldenor.prisaria.MediaPlayTest;
import com.caldenor.prisaria.StoreViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import app.api.PrisaRiaApi;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Google Play subscription screen. Billing answers unpaid here: no product, no purchase, no grant; a
 * purchase the test itself hands the billing client is sent to the server, which grants its buffet.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleInAppBillingActivityTest extends BackendTest {

    private static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null) collect(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(android.view.View v, StringBuilder out) {
        if (v instanceof TextView && StoreViews.onScreen(v)) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** The app's dialog manager keeps its dialog across screens: a test's dialog must not stand in for the next one's. */
    @org.junit.After
    public void closeDialogs() {
        app.util.DialogManager.getInstance().dismissAll();
        // the billing client is one per process: a purchase a test handed it is not the next test's
        com.tool.BillingClientLifecycle.Companion.getInstance(RuntimeEnvironment.getApplication()).postPurchases(java.util.Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unpaidBillingShowsFailureAndGrantsNothing() throws Exception {
        ActivityController<GoogleInAppBillingActivity> controller = Robolectric.buildActivity(GoogleInAppBillingActivity.class).setup();
        GoogleInAppBillingActivity activity = controller.get();
        String fail = RuntimeEnvironment.getApplication().getString(R.string.priviren_subscribe_fail);
        assertTrue(waitFor(() -> dialogTexts().contains(fail)));
        assertTrue(activity.skuDetailsList.isEmpty());
        assertEquals("", activity.productTitle.getText().toString());

        // Subscribe with no product offered starts no billing flow and posts no purchase or status.
        StoreViews.click(activity.subscribeButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.billingLifecycle.getPurchasesLiveData().getValue().isEmpty());
        assertNull(activity.viewModel.getSubscriptionStatus().getValue());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void purchaseHandedToBillingIsGrantedByTheServer() throws Exception {
        assertTrue(MediaPlayTest.login("reader@example.com", "test1234"));
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
        GoogleInAppBillingActivity activity = Robolectric.buildActivity(GoogleInAppBillingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the test's own call: Play reports a completed, unacknowledged purchase of the subscription
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"gtbook2019\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":false}", "");
        activity.billingLifecycle.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(),
                new java.util.ArrayList<>(java.util.List.of(purchase)));
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(31, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        GoogleInAppBillingActivity activity = Robolectric.buildActivity(GoogleInAppBillingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        String exit = RuntimeEnvironment.getApplication().getString(R.string.gt_exit);
        assertTrue(waitFor(() -> dialogTexts().contains(exit)));
        assertFalse(activity.isFinishing());
    }
}
