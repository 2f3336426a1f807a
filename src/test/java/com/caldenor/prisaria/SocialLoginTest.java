package com.caldenor.prisaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.caldenor.priviren.PriviRenLoginActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.account.LoginManager;
import app.network.DomainProvider;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The social login buttons of the login screen hand over to the sign-in service and act on its answer. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest extends AccountTestBase {

    @Test
    public void googleSignInThatDoesNotSignInShowsTheStatus() throws Exception {
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains("Google")));
        LibraryCardLoginTest.clickLoginType(a, "Google");

        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(543, signIn.requestCode);
        // The sign-in service answers that nobody signed in.
        Intent answer = new Intent().putExtra("googleSignInStatus", new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, answer);

        assertTrue(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && BuyerLogin.dialogTexts().contains("(Google:12501)");
        }));
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));
    }

    /** Facebook's sign-in page is a service not rebuilt here: it answers that nobody signed in. */
    private static void facebookAnswersNobody(Activity a) {
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull(signIn);
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
    }

    /** The login screen, with the server offering Facebook, and its Facebook tile tapped. */
    private LoginActivity tapFacebook() throws Exception {
        ServerState.loginOption(server, "FB");
        LoginActivity a = PubuLoginActivityTest.open();
        assertTrue(waitFor(() -> DomainProvider.getLoginTypes(a).contains("FB")));
        LibraryCardLoginTest.clickLoginType(a, "FB");
        return a;
    }

    /** Facebook's sign-in page answers with a signed-in person's token: the server logs its member in (registered on its first sign-in). */
    @Test
    public void facebookSignInLogsTheMemberIn() throws Exception {
        LoginActivity a = tapFacebook();
        ShadowActivity.IntentForResult signIn = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(signIn.intent, Activity.RESULT_OK, com.facebook.login.FacebookAnswer.signedIn(signIn.intent, "fb-token-1"));
        assertTrue(waitFor(() -> a.getString(R.string.loingsuccess).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(LoginManager.getInstance().hasLoginInfo(a));
    }

    @Test
    public void facebookSignInThatDoesNotSignInLeavesTheLoginScreen() throws Exception {
        LoginActivity a = tapFacebook();
        assertTrue(a.loadingDialog.isDialogShowing());
        facebookAnswersNobody(a);
        assertTrue(waitFor(() -> !a.loadingDialog.isDialogShowing()));
        assertFalse(a.isFinishing());
        assertFalse(LoginManager.getInstance().hasLoginInfo(a));

        // The partner login's Facebook row hands over to the same sign-in.
        PriviRenLoginActivity partner = Robolectric.buildActivity(PriviRenLoginActivity.class).setup().get();
        tap(partner.findViewById(R.id.llFacebookLogin));
        facebookAnswersNobody(partner);
        assertFalse(partner.isFinishing());
        assertFalse(LoginManager.getInstance().hasLoginInfo(partner));
    }
}
