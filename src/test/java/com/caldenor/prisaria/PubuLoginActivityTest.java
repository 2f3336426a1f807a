package com.caldenor.prisaria;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 55: the login screen (menu 15 opens LoginActivity) logs in against the backend; wrong or empty input is refused. */
@RunWith(RobolectricTestRunner.class)
public class PubuLoginActivityTest extends BackendTest {

    private static LoginActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    private static void type(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.etAccount)).setText(account);
        ((EditText) a.findViewById(R.id.etPassword)).setText(password);
        a.findViewById(R.id.btnLogin).performClick();
    }

    @Test
    public void accountAndPasswordLogIn() throws Exception {
        LoginActivity a = open();
        type(a, "reader@example.com", "test1234");
        SharedPreferences prefs = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertTrue(waitFor(() -> !prefs.getString("accessToken", "").isEmpty() && LoginManager.getInstance().hasLoginInfo(a)));
        assertEquals("reader@example.com", prefs.getString("daccount", ""));
        assertTrue(waitFor(() -> a.getString(R.string.loingsuccess).equals(ShadowToast.getTextOfLatestToast())));
    }
}
