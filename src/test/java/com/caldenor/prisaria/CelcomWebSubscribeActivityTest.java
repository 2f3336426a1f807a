package com.caldenor.prisaria;

import android.content.Intent;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The carrier's web subscription page reports its outcome through appcallback:// links: a refusal shows why, a cancel closes the page. */
@RunWith(RobolectricTestRunner.class)
public class CelcomWebSubscribeActivityTest extends BackendTest {

    /** Opens the page as SubscribeManager.subscribe does when the carrier answers with a web address. */
    private static CelcomWebSubscribeActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelcomWebSubscribeActivity.class);
        intent.putExtra("subscribecelcomurl", "http://" + System.getProperty("backend.host") + "/celcom/subscribe");
        return Robolectric.buildActivity(CelcomWebSubscribeActivity.class, intent).setup().get();
    }

    @Test
    public void creditLimitRefusalIsShownAndCancelClosesPage() throws Exception {
        CelcomWebSubscribeActivity page = open();
        page.webViewClient.shouldOverrideUrlLoading(page.webView, "appcallback://5");
        String limit = RuntimeEnvironment.getApplication().getString(R.string.reached_your_credit_limit);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(limit)));
        assertFalse(page.isFinishing());

        CelcomWebSubscribeActivity other = open();
        other.webViewClient.shouldOverrideUrlLoading(other.webView, "appcallback://4");
        assertTrue(other.isFinishing());
    }
}
