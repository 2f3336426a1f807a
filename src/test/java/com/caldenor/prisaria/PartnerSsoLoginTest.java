/*
 * Covers a partner subscriber whose buffet lapsed, starting from MainActivity's expired notice.
 * From there the Resubscribe path goes through the partner login screen to the web SSO screen. The
 * SSO page's sign-in is replayed as a direct POST to the stub server. The receive URL from that
 * reply is fed to the SSO WebView's client as if the page had redirected. Tests check the GT_INFO
 * values and the success notice, including on a MainActivity rebuilt later. They also cover the
 * phone-state permission path, "later" logging the device in as GT_SSO, and a forged ticket being
 * refused.
 */
package com.caldenor.prisaria;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.caldenor.priviren.PriviRenLoginActivity;
import com.caldenor.priviren.PriviRenWebSSOLoginActivity;

import app.priviren.util.CallbackRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A partner (carrier) subscriber whose buffet lapsed certifies the line through the carrier's web SSO (GT_INFO). */
@RunWith(RobolectricTestRunner.class)
public class PartnerSsoLoginTest extends AccountTestBase {

    /** What the SSO page does in the WebView (Robolectric's WebView loads nothing): the subscriber signs in, the page redirects to receive. */
    private static String signInOnSsoPage(String mobile) throws Exception {
        // Redirects are not followed, so the 302 and its Location header, the receive URL carrying
        // the ticket, can be read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/mobile/partner/1.0/sso").openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) { out.write(("mobile=" + mobile).getBytes(StandardCharsets.UTF_8)); }
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    private static PriviRenWebSSOLoginActivity redirect(Intent intent, String url) {
        PriviRenWebSSOLoginActivity sso = Robolectric.buildActivity(PriviRenWebSSOLoginActivity.class, intent).setup().get();
        // The SSO screen's WebView is the first child of its content view. Its client's
        // shouldOverrideUrlLoading gets the receive URL, which is how the screen would see the
        // page redirect.
        WebView web = (WebView) ((ViewGroup) sso.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return sso;
    }

    /**
     * Each poll takes one started intent off the queue, so intents for other classes started
     * before the wanted one are dropped, not kept for later.
     */
    static Intent nextStarted(Class<?> cls) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && cls.getName().equals(next[0].getComponent().getClassName())));
        return next[0];
    }

    /**
     * Set by expiredNotice and replaced in the later-start test; dialogs and the permission result
     * are checked against it.
     */
    private MainActivity main;

    /** A partner subscriber whose buffet lapsed starts the app: MainActivity shows the "buffet expired" notice. */
    private Dialog expiredNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Written and committed before the launcher starts, so the start-up reads it.
        app.getSharedPreferences("setting", 0).edit().putBoolean("has_permission", true).commit();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        // The expired notice is the latest dialog once MainActivity has started.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void lapsedSubscriberCertifiesTheLineThroughWebSso() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resubscribe: the carrier knows no line on loopback, so the partner login screen opens.
        tap(LogoutTest.withText(expiredNotice().getWindow().getDecorView(), app.getString(R.string.gtResubscribeDigest)));
        PriviRenLoginActivity login = Robolectric.buildActivity(PriviRenLoginActivity.class, nextStarted(PriviRenLoginActivity.class)).setup().get();
        tap(login.findViewById(R.id.llPriviRenWebSSOLogin));
        PriviRenWebSSOLoginActivity sso = redirect(nextStarted(PriviRenWebSSOLoginActivity.class), signInOnSsoPage("0912345678"));

        // The SSO screen finishes once the receive URL is handled; the GT_INFO values below are
        // read only after that.
        assertTrue(waitFor(sso::isFinishing));
        SharedPreferences gt = app.getSharedPreferences("GT_INFO", 0);
        assertEquals("0912345678", gt.getString("GT_MIN", ""));
        // The service id is the one the stub server assigns to this line.
        assertEquals("80101", gt.getString("GT_SERVICE_ID", ""));
        assertTrue(gt.getBoolean("gt_is_from_websso", false));
        // The success notice is looked for among all showing dialogs, not only the latest.
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(main.getString(R.string.aptg_certification_success))));
    }

    /** A subscriber who backed out of the partner login certifies the line on a later start: the success notice shows on the screen now open. */
    @Test
    public void laterCertificationReportsOnTheScreenNowOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        tap(LogoutTest.withText(expiredNotice().getWindow().getDecorView(), app.getString(R.string.gtResubscribeDigest)));
        nextStarted(PriviRenLoginActivity.class);
        // Finishing main and building a new one from the same intent stands for a later start;
        // has_permission is written again before that start.
        main.finish();
        app.getSharedPreferences("setting", 0).edit().putBoolean("has_permission", true).commit();
        main = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().get();
        tap(LogoutTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.gtResubscribeDigest)));
        PriviRenLoginActivity login = Robolectric.buildActivity(PriviRenLoginActivity.class, nextStarted(PriviRenLoginActivity.class)).setup().get();
        tap(login.findViewById(R.id.llPriviRenWebSSOLogin));
        redirect(nextStarted(PriviRenWebSSOLoginActivity.class), signInOnSsoPage("0912345678"));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(main.getString(R.string.aptg_certification_success))));
        // The dialog's context may be wrapped, so base contexts are unwrapped until the Activity.
        // The notice must belong to the new main, not the finished one.
        android.content.Context shownOn = ShadowDialog.getLatestDialog().getContext();
        while (!(shownOn instanceof android.app.Activity)) shownOn = ((android.content.ContextWrapper) shownOn).getBaseContext();
        assertEquals(main, shownOn);
    }

    /** Resubscribe on a device that does not let the app read the phone state: the app asks for it, and once allowed the partner login opens with no loading left on screen. */
    @Test
    public void resubscribeAsksForThePhoneStateAndLeavesNoLoadingBehind() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the registry keeps a listener left by an earlier test's screens from handling
        // this test's result.
        CallbackRegistry.instance = null; // as in a fresh process: no listener left by an earlier test's screens
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        tap(LogoutTest.withText(expiredNotice().getWindow().getDecorView(), app.getString(R.string.gtResubscribeDigest)));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.AllowPubuTelephone))));
        tap(LogoutTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.OK)));
        // Robolectric only records the permission request. The grant is set, then the result is
        // passed to main by hand with the recorded request code.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        nextStarted(PriviRenLoginActivity.class);
        // Every dialog shown during the test is checked, so a progress dialog left showing fails
        // the test.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof android.app.ProgressDialog && d.isShowing());
    }

    @Test
    public void laterOnTheExpiredNoticeLogsTheDeviceIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An ANDROID_ID is written before the tap; the wait then expects the login type to become
        // GT_SSO.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        tap(LogoutTest.withText(expiredNotice().getWindow().getDecorView(), app.getString(R.string.tstar_later_subscribe)));
        assertTrue(waitFor(() -> "GT_SSO".equals(app.getSharedPreferences("setting", 0).getString("LoginType", ""))));
    }

    @Test
    public void receiveTicketTheCarrierNeverIssuedIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String ticket = signInOnSsoPage("0912345678");
        // Inserting "x" after "ticket=" gives a ticket the server never issued. The screen still
        // finishes, but GT_MIN stays empty and the web-SSO flag stays false.
        PriviRenWebSSOLoginActivity sso = redirect(new Intent(app, PriviRenWebSSOLoginActivity.class), ticket.replace("ticket=", "ticket=x"));
        assertTrue(waitFor(sso::isFinishing));
        assertEquals("", app.getSharedPreferences("GT_INFO", 0).getString("GT_MIN", ""));
        assertFalse(app.getSharedPreferences("GT_INFO", 0).getBoolean("gt_is_from_websso", false));
    }
}
