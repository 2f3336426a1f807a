package com.caldenor.prisaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.account.LoginManager;
import app.network.DomainProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 57: the login screen's library view logs a library card holder in with the library chosen in its list. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCardLoginTest extends AccountTestBase {

    static void clickLoginType(LoginActivity a, String type) {
        ArrayList<PubuLoginActivity.LoginTypeItem> items = a.buildLoginTypes(DomainProvider.getLoginTypes(a));
        int pos = 0;
        while (!type.equals(items.get(pos).name)) pos++;
        GridView grid = a.findViewById(R.id.gv_login_type);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
    }

    @Test
    public void libraryCardLogsInAtTheChosenLibrary() throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> a.libraryDetails != null && DomainProvider.getLoginTypes(a).contains("Library")));
        clickLoginType(a, "Library");
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_library_layout).getVisibility());
        assertEquals("City Library", a.librarySpinner.getSelectedItem().toString());

        // An empty card number is refused before anything is sent.
        ((EditText) a.findViewById(R.id.etPassword)).setText("test1234");
        a.findViewById(R.id.btnLogin).performClick();
        assertEquals(a.getString(R.string.inputerror_null), ShadowToast.getTextOfLatestToast());
        assertFalse(a.loadingDialog.isDialogShowing());

        ((EditText) a.findViewById(R.id.etAccountLibrary)).setText("reader@example.com");
        a.findViewById(R.id.btnLogin).performClick();
        SharedPreferences prefs = a.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertTrue(waitFor(() -> LoginManager.getInstance().hasLoginInfo(a)));
        assertEquals("reader@example.com", prefs.getString("daccount", ""));
    }
}
