/*
 * Each test drives LoginActivity as a user would: it fills the EditTexts, taps buttons, then polls
 * for toasts, dialogs and the "setting" SharedPreferences. After login or registration, outcomes
 * are checked against the stub backend. texts flattens a view tree into its visible strings so
 * that dialogs can be matched by what they say. accountAvailable goes over HTTP to the stub
 * directly, apart from the app, to confirm what registration did on the server.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.account.LoginManager;
import app.util.DialogManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login screen (menu 15 opens LoginActivity) logs in, registers and asks for a password
 * reset against the backend; an empty field or a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PubuLoginActivityTest extends AccountTestBase {


    /**
     * The activity is built with an explicit intent and run through setup, so its views exist when
     * the test uses them.
     */
    static LoginActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    /**
     * Fills both fields before tapping, since the button reads them when it is clicked.
     */
    static void login(LoginActivity a, String account, String password) throws InterruptedException {
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        tap(a.findViewById(R.id.btnLogin));
    }

    /**
     * Walks the tree depth-first and adds one line for each visible TextView. Button and EditText
     * are TextView subclasses, so their text is included too. Hidden views and their text are
     * skipped.
     */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView && StoreViews.onScreen(v)) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    /** The stub's own answer to "is this account name free" (2 free, 3 taken). */
    static String accountAvailable(String account) throws Exception {
        // The host comes from the "backend.host" system property, so the query reaches the stub
        // server without going through any of the app's code.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + System.getProperty("backend.host")
                + "/api/mobile/3.0/account/available?account=" + account).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        LoginActivity a = open();
        // The account hint is read from its input layout, while the password hint is read from the
        // EditText itself.
        assertTrue(StoreViews.onScreen(a.accountEdit) && a.getString(R.string.etAccount).equals(String.valueOf(a.accountInputLayout.getHint())));
        assertTrue(StoreViews.onScreen(a.passwordEdit) && a.getString(R.string.etPassword).equals(String.valueOf(a.passwordEdit.getHint())));
        login(a, "reader@example.com", "test1234");
        SharedPreferences prefs = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Success requires both a non-empty access token in "setting" and LoginManager reporting
        // stored login info, so a half-finished login still fails here.
        assertTrue(waitFor(() -> !prefs.getString("accessToken", "").isEmpty() && LoginManager.getInstance().hasLoginInfo(a)));
        assertEquals("reader@example.com", prefs.getString("daccount", ""));
        assertTrue(waitFor(() -> a.getString(R.string.loingsuccess).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void emptyFieldOrWrongPasswordIsRefused() throws Exception {
        LoginActivity a = open();
        SharedPreferences prefs = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The empty password is refused at once: the toast is checked without waiting, and the
        // loading dialog never opened, so no request went out.
        login(a, "reader@example.com", "");
        assertEquals(a.getString(R.string.inputerror_null), ShadowToast.getTextOfLatestToast());
        assertFalse(a.loadingDialog.isDialogShowing());

        login(a, "reader@example.com", "wrong-pass");
        // A wrong password shows a dialog; its visible text is searched because the message sits
        // somewhere in the dialog's view tree.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(a.getString(R.string.ChangeLocationTitle))));
        // After the refusal, no account, token or login info may be left behind.
        assertEquals("", prefs.getString("daccount", ""));
        assertEquals("", prefs.getString("accessToken", ""));
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));
    }

    @Test
    public void registerCreatesTheAccount() throws Exception {
        LoginActivity a = open();
        // The register button switches to the registration fields in the same activity, which is
        // why they are looked up on the activity.
        tap(a.findViewById(R.id.btnRegister));
        ((EditText) a.findViewById(R.id.editNickName)).setText("Newreader");
        ((EditText) a.findViewById(R.id.editEmail)).setText("new.reader@example.com");
        ((EditText) a.findViewById(R.id.editPassword)).setText("secret99");
        tap(a.findViewById(R.id.btnRegist));
        assertTrue(waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && a.getString(R.string.dialog_regist_success).equals(String.valueOf(shadowOf(d).getMessage()));
        }));
        // "3" is the stub's answer for a taken name, so the account really exists on the server.
        assertEquals("3", accountAvailable("new.reader@example.com"));
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        LoginActivity a = open();
        // The reset dialog reuses the editSerical field for the email and txtOK to send it.
        tap(a.findViewById(R.id.forgetPassword));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.editSerical)).setText("reader@example.com");
        tap(d.findViewById(R.id.txtOK));
        assertTrue(waitFor(() -> a.getString(R.string.forgotpassword_dialog_send_OK).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void offlineNoticeClosesAfterTheUserComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network info, the app sees the device as offline when the screen starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup();
        // Offline, the screen says so; the user switches away and back while the notice is up, then taps its OK.
        screen.pause().resume();
        String offline = app.getString(R.string.nonetwork1);
        Dialog notice = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(offline)) notice = d;
        }
        tap(notice.findViewById(R.id.txtOK));
        // Passing here means no copy of the offline notice is still showing after a single OK.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && texts(d.getWindow().getDecorView()).contains(offline)));
    }
}
