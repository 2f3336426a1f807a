/*
 * Checks the carrier product page off the carrier network. A logged-in buyer taps the product,
 * sees the prompt asking for 3G, and no activity is started. The dialog's negative button then
 * opens the system settings screen. The tap and the dialog button run in that order, and the main
 * looper is idled before the second started activity is read.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The carrier product page subscribes only over the carrier's own mobile network; elsewhere it asks for 3G and opens no subscription. */
@RunWith(RobolectricTestRunner.class)
public class ViboProductActivityTest extends BackendTest {

    @Test
    public void offCarrierNetworkAsksFor3gAndOpensNoSubscription() throws Exception {
        BuyerLogin.logIn();
        ViboProductActivity activity = Robolectric.buildActivity(ViboProductActivity.class).setup().get();
        StoreViews.click(activity.findViewById(R.id.layout_product));
        String use3g = RuntimeEnvironment.getApplication().getString(R.string.use3g);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(use3g)));
        // Read once the prompt shows, this proves the tap started no subscription page.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        StoreViews.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        // Runs the work the button click posted to the main looper, so the settings intent is
        // recorded before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        // `"android.settings.SETTINGS"` is the platform's `Settings.ACTION_SETTINGS` action, the
        // top-level system settings screen.
        assertEquals("android.settings.SETTINGS", next.getAction());
    }
}
