package com.caldenor.prisaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.account.LoginManager;
import app.network.DomainProvider;
import app.util.DialogManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 56: the social login buttons of the login screen hand over to the sign-in service and act on its answer. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AccountTestBase {


    @Test
    public void googleSignInThatDoesNotSignInShowsTheStatus() throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains("Google")));
        ArrayList<PubuLoginActivity.LoginTypeItem> items = a.buildLoginTypes(DomainProvider.getLoginTypes(a));
        int pos = 0;
        while (!"Google".equals(items.get(pos).name)) pos++;
        GridView grid = a.findViewById(R.id.gv_login_type);
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);

        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(543, signIn.requestCode);
        // The sign-in service answers that nobody signed in.
        Intent answer = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, answer);

        assertTrue(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && PubuLoginActivityTest.texts(d.getWindow().getDecorView()).contains("(Google:12501)");
        }));
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));
    }
}
