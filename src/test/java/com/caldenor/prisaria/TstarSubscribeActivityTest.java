/*
 * Checks that opening the carrier subscribe page with a product id makes its web view load that
 * product's checkout address on the carrier's API path. The activity is built and set up through
 * Robolectric, so the load has already happened when `setup()` returns.
 */
package com.caldenor.prisaria;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Taiwan Star page checks a product out at the carrier's checkout. */
@RunWith(RobolectricTestRunner.class)
public class TstarSubscribeActivityTest extends BackendTest {

    @Test
    public void productGoesToCarrierCheckout() {
        Intent buy = new Intent(RuntimeEnvironment.getApplication(), TstarSubscribeActivity.class);
        // The key is spelled as it stands, and the asserted path expects the same 7001 between
        // `/book/` and `/checkout`.
        buy.putExtra("produceId", "7001");
        TstarSubscribeActivity page = Robolectric.buildActivity(TstarSubscribeActivity.class, buy).setup().get();
        // The web view's shadow records the last address handed to it, so no page has to actually
        // load.
        String loaded = shadowOf(page.web).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("/api/mobile/vibo/1.0/book/7001/checkout"));
    }
}
