package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.caldenor.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.PrisaRiaApi;
import app.util.GtRegistration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The coupon entry of the menu/settings (GtRegistration.showCouponInput, hosted here by a bare activity) opens the serial dialog; OK redeems the key (CouponRedeemTask) and the server grants its buffet days. */
@RunWith(RobolectricTestRunner.class)
public class VoucherRedeemTest extends BackendTest {

    private static void redeem(Activity host, String key) throws Exception {
        BuyerLogin.dismissDialogs();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        GtRegistration.showCouponInput(host, host, true);
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editSerical) != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editSerical)).setText(key);
        StoreViews.click(dialog.findViewById(R.id.txtOK));
    }

    private static int buffetDays() {
        return PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays();
    }

    private static boolean shows(int id) throws Exception {
        String text = RuntimeEnvironment.getApplication().getString(id);
        return waitFor(() -> BuyerLogin.dialogTexts().contains(text));
    }

    /** The server keeps its state for the whole class, so the grant and the refusals run in one order. */
    @Test
    public void keyGrantsBuffetDaysOnceAndUnknownKeyIsRefused() throws Exception {
        BuyerLogin.logIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, buffetDays());
        redeem(host, "NO-SUCH-KEY");
        assertTrue(shows(R.string.gt_dialog_serical_failed));
        assertEquals(0, buffetDays());

        redeem(host, "BUFFET-MAG-7D");
        assertTrue(shows(R.string.gt_dialog_serical_success));
        assertEquals(7, buffetDays());

        redeem(host, "BUFFET-MAG-7D");
        assertTrue(shows(R.string.gt_dialog_serical_failed));
        assertEquals(7, buffetDays());
    }
}
