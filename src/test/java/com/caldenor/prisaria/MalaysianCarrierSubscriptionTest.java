package com.caldenor.prisaria;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.api.PrisaRiaApi;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * In the Malaysian region, a member of a Malaysian carrier subscribes to the buffet through the carrier's row
 * on the buffet screen; Digi texts a PIN, the member types it and the carrier bills the buffet to the line; Celcom
 * bills the line at once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MalaysianCarrierSubscriptionTest extends AccountTestBase {
    static final String MSISDN = "60198765432";

    @Rule
    public final TestRule malaysianSim = MalaysianLoginTest.malaysianSimRule();

    @BeforeClass
    public static void carrierLogin() {
        ServerState.loginOption(server, "digi");
        ServerState.loginOption(server, "celcom");
    }

    /** A member of the carrier logged in with the line's number opens the buffet screen, taps the carrier's row of the 31-day buffet and agrees. */
    private static SubscribeChannelActivity subscribe(String carrier, String msisdn, String password) throws Exception {
        ServerState.account(server, msisdn + "@" + carrier + ".reader.example", password);
        LoginActivity a = MalaysianLoginTest.phoneLogin("0" + msisdn.substring(2), password, carrier);
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a)));
        SubscribeChannelActivity buffet = SubscribeChannelActivityTest.openBuffet();
        View row = null;
        for (int i = 0; i < buffet.contentLayout.getChildCount(); i++)
            if (BuyerLogin.texts(buffet.contentLayout.getChildAt(i)).contains("149")) row = buffet.contentLayout.getChildAt(i);
        assertEquals(carrier, row.getTag());
        StoreViews.click(row.findViewById(R.id.btnSubscribe));
        View agree = ShadowDialog.getLatestDialog().findViewById(R.id.txtOK);
        assertTrue(waitFor(() -> StoreViews.onScreen(agree)));
        StoreViews.click(agree);
        return buffet;
    }

    /** Digi texts a PIN and asks for it. */
    private static Dialog pinDialog() throws Exception {
        SubscribeChannelActivity buffet = subscribe("digi", MSISDN, "digi1234");
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(buffet.getString(R.string.verify_password_content_subcribe))));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void digiMemberSubscribesWithTextedPinAndGetsBuffet() throws Exception {
        Dialog pin = pinDialog();
        CarrierSignUpTest.type(pin, ServerState.carrierCode(server, "digi", MSISDN));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(pin.getContext().getString(R.string.txt_my_subscribe_thank))));
        assertEquals(31, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    @Test
    public void wrongPinIsRefusedAndNothingIsBilled() throws Exception {
        Dialog pin = pinDialog();
        String sent = ServerState.carrierCode(server, "digi", MSISDN);
        CarrierSignUpTest.type(pin, String.format("%06d", (Integer.parseInt(sent) + 1) % 1000000));
        assertEquals(pin.getContext().getString(R.string.pincode_error), ShadowToast.getTextOfLatestToast());
        assertTrue(pin.isShowing());
        assertEquals(0, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }

    @Test
    public void celcomMemberSubscribesAndTheCarrierBillsTheLine() throws Exception {
        SubscribeChannelActivity buffet = subscribe("celcom", "60191234567", "celcom1234");
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(buffet.getString(R.string.txt_my_subscribe_thank))));
        assertEquals(31, PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
    }
}
