/*
 * Tests BillingClientLifecycle, obtained through getInstance for the application. Calls from the
 * billing library are made by hand, and the main looper is idled so LiveData posts land. The
 * response codes come wrapped in OneShot values that give a code once and then null. Purchases are
 * reset to an empty list before a failed update is checked.
 */
package com.tool;

import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Google Play subscriptions. With no store service on this machine billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingClientLifecycleTest {

    @Test
    public void noStoreAnswersUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        BillingClientLifecycle billing = BillingClientLifecycle.Companion.getInstance(app);
        // create() starts the connection; with no store service the setup cannot succeed.
        billing.create();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.getPurchasesLiveData().getValue().isEmpty());
        // The code LiveData may still be empty; take() reads the code, so it is checked only when
        // one arrived.
        Integer code = billing.getResponseCodeLiveData().getValue() == null ? null
                : billing.getResponseCodeLiveData().getValue().take();
        if (code != null) assertNotEquals(BillingResponseCode.OK, (int) code);
    }

    @Test
    public void setupCodesReachObserversOnce() {
        BillingClientLifecycle billing = BillingClientLifecycle.Companion.getInstance(RuntimeEnvironment.getApplication());
        // SERVICE_DISCONNECTED is -1 in the billing library, the value expected below.
        billing.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build());
        shadowOf(Looper.getMainLooper()).idle();
        app.util.OneShot<Integer> shot = billing.getResponseCodeLiveData().getValue();
        assertEquals(-1, (int) shot.take());
        // The same OneShot asked again gives null, so an observer sees a code once.
        assertNull(shot.take());
        // A disconnect posts a new OneShot holding -1.
        billing.onBillingServiceDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, (int) billing.getResponseCodeLiveData().getValue().take());
    }

    @Test
    public void failedPurchaseUpdatePostsNothing() {
        BillingClientLifecycle billing = BillingClientLifecycle.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Purchases are cleared first, since the instance may carry a list from an earlier call.
        billing.postPurchases(java.util.Collections.emptyList());
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled update with a null list must leave the purchases empty.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.USER_CANCELED).build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.getPurchasesLiveData().getValue().isEmpty());
    }
}
