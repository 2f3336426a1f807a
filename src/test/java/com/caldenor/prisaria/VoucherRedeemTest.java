package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.caldenor.library.R;
import com.caldenor.network.beans.sub.ActionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.api.PrisaRiaApi;
import app.bookcase4.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 72: a buffet-coupon link opens the voucher dialog in MainActivity; OK redeems the key on the server. */
@RunWith(RobolectricTestRunner.class)
public class VoucherRedeemTest extends BackendTest {

    private static AlertDialog openVoucherLink(String key) {
        ActionData data = AppUtils.parseActionData("buffet-coupon://" + key, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("actionData", data);
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(key, ((EditText) dialog.findViewById(R.id.editSerical)).getText().toString());
        return dialog;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void voucherLinkRedeemsKeyAndGrantsBuffetDays() throws Exception {
        BuyerLogin.logIn();
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
        AlertDialog dialog = openVoucherLink("BUFFET-MAG-7D");
        dialog.findViewById(R.id.txtOK).performClick();
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(text(R.string.dialog_serical_success))));
        assertEquals(7, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    @Test
    public void unknownOrUsedKeyIsRefusedAndGrantsNothing() throws Exception {
        BuyerLogin.logIn();
        openVoucherLink("NO-SUCH-KEY").findViewById(R.id.txtOK).performClick();
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(text(R.string.dialog_serical_failed))));
        BuyerLogin.dismissDialogs();
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());

        openVoucherLink("BUFFET-BOOK-30D").findViewById(R.id.txtOK).performClick();
        assertTrue(waitFor(() -> PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays() == 30));
        BuyerLogin.dismissDialogs();
        openVoucherLink("BUFFET-BOOK-30D").findViewById(R.id.txtOK).performClick();
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(text(R.string.dialog_serical_failed))));
        assertEquals(30, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }
}
