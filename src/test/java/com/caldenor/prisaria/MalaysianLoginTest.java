package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.network.DomainProvider;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the Malaysian region, on a phone with a Malaysian SIM the login screen takes a mobile number.
 * A member of a Malaysian carrier resets a forgotten password with the PIN the carrier texts, and logs in with the
 * number after picking the carrier in the telecom choice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MalaysianLoginTest extends AccountTestBase {
    static final String MSISDN = "60123456789";

    @Rule
    public final TestRule malaysianSim = malaysianSimRule();

    /** The phone carries a Malaysian SIM before the app starts (the app reads its region once, at start; class marked @LazyApplication ON). */
    static TestRule malaysianSimRule() {
        return (base, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // The SIM country is kept for the whole phone, so any telephony manager sets it.
                shadowOf(Shadow.newInstanceOf(TelephonyManager.class)).setSimCountryIso("my");
                base.evaluate();
            }
        };
    }

    @BeforeClass
    public static void carrierLogin() {
        ServerState.loginOption(server, "celcom");
        ServerState.loginOption(server, "digi");
    }

    /** The login screen once the app has found it runs in the Malaysian region and has the server's login types. */
    static LoginActivity loginScreen() throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> DomainProvider.region == 2 && DomainProvider.getLoginTypes(a).contains("digi")));
        return a;
    }

    /** Taps the carrier in the telecom choice the screen shows for a mobile number. */
    static void chooseCarrier(LoginActivity a, String carrier) throws InterruptedException {
        int pos = 0;
        while (!carrier.equals(a.buildLoginTypes(DomainProvider.getLoginTypes(a)).get(pos).name)) pos++;
        GridView grid = a.telecomDialog.findViewById(R.id.gv_telecom);
        int at = pos;
        View[] tile = new View[1];
        assertTrue(waitFor(() -> (tile[0] = grid.getChildAt(at - grid.getFirstVisiblePosition())) != null && StoreViews.onScreen(tile[0])));
        grid.performItemClick(tile[0], pos, pos);
    }

    /** Logs in on the login screen with the mobile number, choosing the carrier. */
    static LoginActivity phoneLogin(String number, String password, String carrier) throws Exception {
        LoginActivity a = loginScreen();
        PubuLoginActivityTest.login(a, number, password);
        chooseCarrier(a, carrier);
        return a;
    }

    /** Forgot password with a mobile number: the phone-number dialog, sent, then the carrier picked. */
    private static LoginActivity forgotPassword(String number, String carrier) throws Exception {
        LoginActivity a = loginScreen();
        tap(a.findViewById(R.id.forgetPassword));
        AlertDialog phone = a.loginDialogs.forgetPasswordDialog;
        CarrierSignUpTest.type(phone, number);
        chooseCarrier(a, carrier);
        return a;
    }

    private static void newPassword(AlertDialog reset, String pin, String password) throws InterruptedException {
        ((EditText) reset.findViewById(R.id.et_pin)).setText(pin);
        ((EditText) reset.findViewById(R.id.et_newpassword)).setText(password);
        ((EditText) reset.findViewById(R.id.et_newpassword_check)).setText(password);
        tap(reset.findViewById(R.id.txtOK));
    }

    @Test
    public void forgottenPasswordIsResetWithTextedPinAndNumberLogsInWithIt() throws Exception {
        ServerState.account(server, MSISDN + "@celcom.reader.example", "celcom11");
        LoginActivity a = forgotPassword("+" + MSISDN, "celcom");
        assertTrue(waitFor(() -> a.loginDialogs.resetPasswordDialog != null && a.loginDialogs.resetPasswordDialog.isShowing()));
        newPassword(a.loginDialogs.resetPasswordDialog, ServerState.carrierCode(server, "celcom", MSISDN), "celcom22");
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.txt_reset_password_success))));
        assertNull(ServerState.carrierCode(server, "celcom", MSISDN));

        LoginActivity login = phoneLogin("0123456789", "celcom22", "celcom");
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(login)
                && "CELCOM".equals(login.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", ""))));
    }

    @Test
    public void resetWithWrongPinIsRefusedAndDialogStays() throws Exception {
        ServerState.account(server, "60198765432@digi.reader.example", "digi1111");
        LoginActivity a = forgotPassword("+60198765432", "digi");
        assertTrue(waitFor(() -> a.loginDialogs.resetPasswordDialog != null && a.loginDialogs.resetPasswordDialog.isShowing()));
        String pin = ServerState.carrierCode(server, "digi", "60198765432");
        newPassword(a.loginDialogs.resetPasswordDialog, String.format("%06d", (Integer.parseInt(pin) + 1) % 1000000), "digi2222");
        assertTrue(waitFor(() -> a.getString(R.string.pincode_error).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(a.loginDialogs.resetPasswordDialog.isShowing());
        assertEquals(pin, ServerState.carrierCode(server, "digi", "60198765432"));
    }

    @Test
    public void forgottenPasswordOfLineWithoutMemberIsRefused() throws Exception {
        LoginActivity a = forgotPassword("+60111222333", "celcom");
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.account_invalid))));
        assertNull(a.loginDialogs.resetPasswordDialog);
        assertNull(ServerState.carrierCode(server, "celcom", "60111222333"));
    }
}
