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
import static org.junit.Assert.assertTrue;

/** Job 58: a Taiwan Star subscriber logs in on the login screen's carrier button with the mobile number and its password. */
@RunWith(RobolectricTestRunner.class)
public class TstarLoginTest extends AccountTestBase {
    static final String PHONE = "0912345678";

    @BeforeClass
    public static void carrierDomain() {
        ServerState.loginOption(server, "Tstar");
    }

    /** The login screen's Tstar button: the phone-number dialog, filled in and sent on with its login button. */
    private static LoginActivity passwordDialogFor(String phone) throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains("Tstar")));
        LibraryCardLoginTest.clickLoginType(a, "Tstar");
        Dialog phoneDialog = ShadowDialog.getLatestDialog();
        ((EditText) phoneDialog.findViewById(R.id.et_input_phone)).setText(phone);
        phoneDialog.findViewById(R.id.txtCancel).performClick();
        return a;
    }

    private static void logIn(String password) {
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.txtOK).performClick();
    }

    @Test
    public void subscriberLogsInWithMobileNumber() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        logIn("star1234");
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a) && a.isFinishing()));
        assertEquals("NEW_TANWAN_STAR", a.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", ""));
        assertEquals(PHONE, a.getSharedPreferences("pubu_user_pref", Context.MODE_PRIVATE).getString("tstarPhoneNum", ""));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        ServerState.account(server, PHONE + a.getString(R.string.t_star_accout), "star1234");
        logIn("star9999");
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.account_password_format_error))));
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));
        assertFalse(a.isFinishing());
    }

    @Test
    public void numberThatIsNoMobileNumberIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor("091234");
        assertEquals(a.getString(R.string.dialog_phone_error), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void passwordChangeWithoutNewPasswordIsRefused() throws Exception {
        LoginActivity a = passwordDialogFor(PHONE);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.et_input_password)).setText("star1234");
        login.findViewById(R.id.tv_fotgot_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(a.getString(R.string.tstar_account_password_format_error))));
    }
}
