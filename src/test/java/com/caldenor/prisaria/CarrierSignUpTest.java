/*
 * Robolectric tests of carrier sign-up on the login screen against the shared stub server.
 * carrierLogin adds the Celcom and Digi login options before any test opens the screen.
 * loginScreenWith waits until the login-type grid shows the server's types, then taps the
 * carrier's button. pinDialog types the number and waits for the PIN prompt. Each test reads the
 * PIN the stub server texted to the MSISDN back through ServerState.carrierCode, then drives the
 * details dialog, a wrong PIN, or Digi's notice first.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.network.DomainProvider;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A Malaysian carrier's subscriber signs up on the login screen's carrier button: the carrier texts a PIN
 * to the number, the subscriber types it, picks a nickname and a password, and is logged in as the carrier's member.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierSignUpTest extends AccountTestBase {
    /**
     * NUMBER is what the subscriber types; MSISDN holds the same digits without the plus and is
     * the key under which the stub server records the PIN it texted.
     */
    static final String NUMBER = "+60123456789", MSISDN = "60123456789";

    /**
     * Runs once, before any test of the class, on the static server, so every test finds both
     * carriers among the login options.
     */
    @BeforeClass
    public static void carrierLogin() {
        ServerState.loginOption(server, "celcom");
        ServerState.loginOption(server, "digi");
    }

    /** Celcom button, the number typed and sent: the carrier texts a PIN and the PIN dialog opens. */
    private static LoginActivity pinDialog() throws Exception {
        // Uses the Celcom button and NUMBER, whose MSISDN the tests pass to carrierCode.
        return pinDialog(loginScreenWith("celcom"), NUMBER);
    }

    private static LoginActivity loginScreenWith(String carrier) throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        android.widget.GridView grid = a.findViewById(R.id.gv_login_type);
        // The carrier's button can only be tapped once the grid's adapter holds as many entries as
        // buildLoginTypes makes from the server's list, so the test waits for that count as well
        // as for the carrier's name.
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains(carrier) && grid.getAdapter() != null
                && grid.getAdapter().getCount() == a.buildLoginTypes(DomainProvider.getLoginTypes(a)).size()));
        LibraryCardLoginTest.clickLoginType(a, carrier);
        return a;
    }

    private static LoginActivity pinDialog(LoginActivity a, String number) throws Exception {
        // Checks that the carrier button opened the number dialog before the number is typed into
        // it.
        assertTrue(waitFor(() -> a.loginDialogs.inputDialog != null && a.loginDialogs.inputDialog.isShowing()));
        type(a.loginDialogs.inputDialog, number);
        // The PIN prompt is found by its text in any shown dialog; the tests then type the PIN
        // into the same inputDialog.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.verify_password_content))));
        return a;
    }

    /** Types into a number or PIN dialog and taps OK. */
    static void type(android.app.Dialog dialog, String text) throws InterruptedException {
        ((EditText) dialog.findViewById(R.id.editSerical)).setText(text);
        // tap is used rather than a direct click because it waits for the OK view to be laid out.
        tap(dialog.findViewById(R.id.txtOK));
    }

    @Test
    public void subscriberSignsUpWithTextedPinAndIsLoggedInAsCelcomMember() throws Exception {
        LoginActivity a = pinDialog();
        // The correct PIN, typed into the dialog that asked for the number, leads straight to the
        // details dialog.
        type(a.loginDialogs.inputDialog, ServerState.carrierCode(server, "celcom", MSISDN));
        AlertDialog details = a.loginDialogs.resetPasswordDialog;
        assertTrue(details.isShowing());
        ((EditText) details.findViewById(R.id.et_pin)).setText("Star Reader");
        ((EditText) details.findViewById(R.id.et_newpassword)).setText("celcom88");
        ((EditText) details.findViewById(R.id.et_newpassword_check)).setText("celcom88");
        tap(details.findViewById(R.id.txtOK));
        // OK on the details dialog leads to a further dialog, which this test also confirms.
        assertTrue(waitFor(() -> a.loginDialogs.currentDialog != null && a.loginDialogs.currentDialog.isShowing()));
        tap(a.loginDialogs.currentDialog.findViewById(R.id.txtOK));
        // The login type is stored just after the login info, on the login thread.
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a)
                && "CELCOM".equals(a.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", ""))));
    }

    @Test
    public void wrongPinIsRefusedAndAskedAgain() throws Exception {
        LoginActivity a = pinDialog();
        String pin = ServerState.carrierCode(server, "celcom", MSISDN);
        // Adds one to the real PIN and keeps six digits, so the typed PIN always differs: 123456
        // becomes 123457, and 999999 wraps to 000000.
        type(a.loginDialogs.inputDialog, String.format("%06d", (Integer.parseInt(pin) + 1) % 1000000));
        assertEquals(a.getString(R.string.pincode_error), ShadowToast.getTextOfLatestToast());
        assertTrue(a.loginDialogs.inputDialog.isShowing());
        // The details dialog was never built, so the wrong PIN did not get past the PIN step.
        assertNull(a.loginDialogs.resetPasswordDialog);
    }

    @Test
    public void digiSignUpNoticeLeadsToNumberAndPinTextedByDigi() throws Exception {
        LoginActivity a = loginScreenWith("digi");
        // Digi shows a notice first; its OK leads to the number dialog that pinDialog waits for.
        tap(a.loginDialogs.noticeDialog.findViewById(R.id.txtOK));
        pinDialog(a, "+60198765432");
        // The PIN is looked up under this Digi number without its plus.
        type(a.loginDialogs.inputDialog, ServerState.carrierCode(server, "digi", "60198765432"));
        assertTrue(a.loginDialogs.resetPasswordDialog.isShowing());
    }
}
