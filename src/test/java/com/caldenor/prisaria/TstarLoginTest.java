/*
 * Tests the carrier login on the login screen: logging in with a mobile number and password,
 * changing that password, and resetting a forgotten one with a texted code. Refusals are also
 * checked: a malformed number, a wrong password or old password, a wrong code, and a line with no
 * member. phoneDialogButton is the shared path: it opens the login screen, waits until the Tstar
 * type is offered, taps it, types the number into the phone dialog and taps one of its buttons.
 * The other helpers build on it and then fill the dialog shown next. Successful logins are
 * confirmed by stored login info together with the login screen finishing.
 */
package com.caldenor.prisaria;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.network.DomainProvider;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A Taiwan Star subscriber logs in on the login screen's carrier button with the mobile number and its password, changes it, or resets a forgotten one with the code the carrier texts. */
@RunWith(RobolectricTestRunner.class)
public class TstarLoginTest extends AccountTestBase {
    /**
     * A ten-digit number starting with 09, which the phone dialog accepts; the six-digit "091234"
     * below is refused.
     */
    static final String PHONE = "0912345678";

    @BeforeClass
    public static void carrierDomain() {
        // Runs once for the class, so the server offers the Tstar login type that
        // phoneDialogButton waits for in every test.
        ServerState.loginOption(server, "Tstar");
    }

    /** The login screen's Tstar button: the phone-number dialog, filled in and sent on with its login button. */
    static LoginActivity passwordDialogFor(String phone) throws Exception {
        // On this dialog the button with id txtCancel is the one that goes on to the password
        // dialog.
        return phoneDialogButton(phone, R.id.txtCancel);
    }

    /** The login screen's Tstar button: the phone-number dialog, filled in and one of its buttons tapped (txtCancel logs in, txtOK subscribes, txt_forger_password asks for a code). */
    static LoginActivity phoneDialogButton(String phone, int button) throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        // Waits for the login types to arrive, because tapping Tstar before it is offered would
        // find no tile.
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains("Tstar")));
        LibraryCardLoginTest.clickLoginType(a, "Tstar");
        // The phone dialog is taken as the most recently shown dialog, so no other dialog may open
        // between the tap and this line.
        Dialog phoneDialog = ShadowDialog.getLatestDialog();
        ((EditText) phoneDialog.findViewById(R.id.et_input_phone)).setText(phone);
        tap(phoneDialog.findViewById(button));
        return a;
    }

    /** Forgot password on the phone dialog: the server texts a code to the line, the reset dialog opens; fills in code and new password and sends them. */
    private static LoginActivity resetWithCode(java.util.function.UnaryOperator<String> codeTyped) throws Exception {
        // The line's member, with its account name being the number followed by the carrier suffix
        // string, must exist before the code is requested.
        ServerState.account(server, PHONE + org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.t_star_accout), "star1234");
        LoginActivity a = phoneDialogButton(PHONE, R.id.txt_forger_password);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_password_forget_title))));
        // The reset dialog is read from the carrier login's forgetDialog field rather than as the
        // latest dialog.
        Dialog reset = a.tstarLogin.forgetDialog;
        ((EditText) reset.findViewById(R.id.et_input_verifycode)).setText(codeTyped.apply(ServerState.carrierCode(server, "vibo", PHONE)));
        ((EditText) reset.findViewById(R.id.et_input_new_password)).setText("reset5678");
        // Sends the typed code with the new password reset5678.
        tap(reset.findViewById(R.id.txtOK));
        return a;
    }

    /**
     * Types the password into whichever dialog was shown last and taps its txtOK, so it must
     * follow passwordDialogFor or a dialog that returns to the password dialog.
     */
    static void logIn(String password) throws InterruptedException {
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        tap(login.findViewById(R.id.txtOK));
    }

    @Test
    public void subscriberLogsInWithMobileNumber() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        // The account is only needed when the password is sent, so registering it after the dialog
        // opens is enough.
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        logIn("star1234");
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a) && a.isFinishing()));
        // A successful login stores the login type under "setting" and the number under
        // "pubu_user_pref".
        assertEquals("NEW_TANWAN_STAR", a.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", ""));
        assertEquals(PHONE, a.getSharedPreferences("pubu_user_pref", Context.MODE_PRIVATE).getString("tstarPhoneNum", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        logIn("star9999");
        // A wrong password shows the format-error text in a dialog and leaves the screen open,
        // with no login stored.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.account_password_format_error))));
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void numberThatIsNoMobileNumberIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor("091234");
        // The malformed number is refused with a toast, and the phone dialog stays up so the
        // number can be corrected.
        assertEquals(a.getString(R.string.dialog_phone_error), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwordChangeWithoutNewPasswordIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_input_password)).setText("star1234");
        // tv_fotgot_password on the password dialog opens the change-password dialog; its txtOK is
        // then tapped with the new-password field left empty.
        tap(login.findViewById(R.id.tv_fotgot_password));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txtOK));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_account_password_format_error))));
    }

    @Test
    public void forgottenPasswordIsResetWithTextedCodeAndNewPasswordLogsIn() throws Exception {
        // Passes the texted code through unchanged.
        LoginActivity a = resetWithCode(code -> code);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_login_title))));
        // After a successful reset the server no longer holds a code for the line, so the code
        // cannot be used again.
        assertNull(ServerState.carrierCode(server, "vibo", PHONE));
        logIn("reset5678");
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a) && a.isFinishing()));
    }

    @Test
    public void resetWithWrongCodeIsRefused() throws Exception {
        // Changes the code to a different six-digit one: "123456" becomes "123457", and "999999"
        // wraps through % 1000000 to "000000".
        LoginActivity a = resetWithCode(code -> String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        assertTrue(waitFor(() -> a.getString(R.string.tstar_code_error).equals(ShadowToast.getTextOfLatestToast())));
        // The refused code leaves the reset dialog open, so the login dialog's title is not shown.
        assertFalse(BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_login_title)));
    }

    /** The line's member (password star1234) changes its password to moon4321 on the login dialog, typing the given old one. */
    private LoginActivity changePassword(String oldPassword) throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        // The member's current password is star1234; the old password typed below is compared with
        // it.
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        ((EditText) a.tstarLogin.loginDialog.findViewById(R.id.et_input_password)).setText(oldPassword);
        // Goes from the password dialog to the change-password dialog, which becomes the latest
        // dialog.
        tap(a.tstarLogin.loginDialog.findViewById(R.id.tv_fotgot_password));
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.et_input_new_password)).setText("moon4321");
        tap(change.findViewById(R.id.txtOK));
        return a;
    }

    @Test
    public void passwordChangedOnLoginDialogIsTheOneThatLogsIn() throws Exception {
        LoginActivity a = changePassword("star1234");
        // The success text shows, and the login dialog (loginDialog) is then reused for the login
        // with the new password.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_modift_success))));
        Dialog login = a.tstarLogin.loginDialog;
        ((EditText) login.findViewById(R.id.et_input_password)).setText("moon4321");
        tap(login.findViewById(R.id.txtOK));
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a) && a.isFinishing()));
    }

    @Test
    public void forgottenPasswordOfLineWithoutMemberIsRefused() throws Exception {
        // This number has no member on the server, so the forgot-password request is refused with
        // a toast.
        LoginActivity a = phoneDialogButton("0987654321", R.id.txt_forger_password);
        assertTrue(waitFor(() -> a.getString(R.string.tstar_account_null).equals(ShadowToast.getTextOfLatestToast())));
        // No code was issued for that number.
        assertNull(ServerState.carrierCode(server, "vibo", "0987654321"));
    }

    @Test
    public void passwordChangeWithWrongOldPasswordIsRefused() throws Exception {
        LoginActivity a = changePassword("star0000");
        // An old password that does not match star1234 is refused with the tstar_modift_error_9
        // text.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_modift_error_9))));
    }

}
