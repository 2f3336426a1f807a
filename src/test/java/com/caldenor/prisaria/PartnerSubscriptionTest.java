package com.caldenor.prisaria;

import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;

import com.caldenor.base.BaseGlobalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity;
import app.util.PermissionTool;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A partner line certified through the carrier subscribes to the partner's service (reverseSubscribe) and its member reads the buffet. */
@RunWith(RobolectricTestRunner.class)
public class PartnerSubscriptionTest extends AccountTestBase {
    static final String LINE = "0912345678";

    /** The line as the carrier's web SSO left it (GT_INFO), its member account on the server, and the lapsed subscriber's "buffet expired" notice. */
    private Dialog expiredNoticeOfCertifiedLine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerState.account(server, LINE + "/80101@carrier.example", Base64.getEncoder().encodeToString(("80101," + LINE).getBytes(StandardCharsets.UTF_8)));
        app.getSharedPreferences("GT_INFO", 0).edit().putString("GT_MIN", LINE).putString("GT_SERVICE_ID", "80101").commit();
        app.getSharedPreferences("setting", 0).edit().putBoolean("has_permission", true).commit();
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Robolectric.buildActivity(MainActivity.class, PartnerSsoLoginTest.nextStarted(MainActivity.class)).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void certifiedLineSubscribesAndItsMemberGetsTheBuffetForAMonth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        tap(LogoutTest.withText(expiredNoticeOfCertifiedLine().getWindow().getDecorView(), app.getString(R.string.gtResubscribeDigest)));

        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.priviren_subscribe_success_msg))));
        // The line's member is logged in (4G login) and the server renewed its buffet to the end of the service.
        assertTrue(waitFor(() -> "MIN_4G".equals(app.getSharedPreferences("setting", 0).getString("LoginType", "")) && PermissionTool.isChannelExpired("1")));
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(end.getTime()), PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd"));

        // The line's member cancels in the member centre: the partner ends the line's service.
        ServerState.memberCenterOption(server, "priviRenUnSubscribe");
        ProxyConfig.fetchConfigAsync(app, changed -> { });
        assertTrue(waitFor(() -> DomainProvider.memberCenter.contains("priviRenUnSubscribe")));
        PubuMemberCenterActivity member = Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get();
        assertTrue(waitFor(() -> app.getSharedPreferences("GT_INFO", 0).getBoolean("gtMinWebPermissioin", false)));
        member = Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get(); // as the member comes back to it
        android.widget.GridView grid = member.findViewById(R.id.gvMemberCenterOptions);
        int pos = ((app.text2.MemberGridAdapter) grid.getAdapter()).getTitles().indexOf(R.string.unSubcribe);
        android.view.View[] tile = new android.view.View[1];
        assertTrue(waitFor(() -> (tile[0] = grid.getChildAt(pos - grid.getFirstVisiblePosition())) != null && StoreViews.onScreen(tile[0])));
        grid.performItemClick(tile[0], pos, pos);
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.gtKeepCancel))));
        tap(StoreViews.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.gtKeepCancel)));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.gtCancelDoneMessage))));
        java.net.URL held = new java.net.URL("http://127.0.0.1:" + server.port() + "/api/mobile/priviren/isPrisariaPermissionByMin/" + LINE);
        try (java.io.InputStream in = held.openStream()) { assertEquals("false", new String(in.readAllBytes(), StandardCharsets.UTF_8).trim()); }
    }

    @Test
    public void certifiedLineWithoutTheServiceLogsInWithoutWebPermissionNorBuffet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String member = LINE + "/80101@carrier.example", password = Base64.getEncoder().encodeToString(("80101," + LINE).getBytes(StandardCharsets.UTF_8));
        ServerState.account(server, member, password);
        // What the web SSO and the line's earlier login left: the line, its member account, the user's agreement to the policy.
        SharedPreferences gt = app.getSharedPreferences("GT_INFO", 0);
        gt.edit().putString("GT_MIN", LINE).putString("GT_SERVICE_ID", "80101").putString("GT_ACCOUNT", member).putString("GT_PASSWORD", password)
                .putBoolean("gt_is_from_websso", true).commit();
        new GtInfoPrefs(app).setPolicyAgreed(LINE, true);
        Robolectric.buildActivity(LauncherActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, PartnerSsoLoginTest.nextStarted(MainActivity.class)).setup().get();

        // OK on the certification notice: the policy check logs the line's member in and asks the partner whether the line holds the service.
        BaseGlobalActivity.startPolicyCheck(main, main, false, null);
        assertTrue(waitFor(() -> gt.contains("gtMinWebPermissioin")));
        assertEquals("MIN_4G", app.getSharedPreferences("setting", 0).getString("LoginType", ""));
        assertFalse(gt.getBoolean("gtMinWebPermissioin", true));
        assertFalse(PermissionTool.isChannelExpired("1"));
    }

    @Test
    public void deviceMemberWithTheCarriersSimRegistersItsLineFromSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The carrier's SIM (466-05) is in the phone and ready; the line is known from the web SSO; the device login logged it in.
        shadowOf(app.getSystemService(android.telephony.SubscriptionManager.class)).setActiveSubscriptionInfos(
                org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("466").setMnc("05").buildSubscriptionInfo());
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
        app.getSharedPreferences("GT_INFO", 0).edit().putString("GT_MIN", LINE).commit();
        app.getSharedPreferences("setting", 0).edit().putString("LoginType", "GT_SSO").commit();
        LoginManager.getInstance().init(app, null);

        // The settings' coupon row: the carrier's policy first, agreed, then the line is registered and the coupon dialog opens.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rlSN));
        assertTrue(waitFor(() -> BuyerLogin.dialogTexts().contains(app.getString(R.string.txtInfoAll))));
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(StoreViews.onScreen(policy.findViewById(R.id.imgChkInfo))); // the agreement is ticked as the dialog opens
        tap(StoreViews.withText(policy.getWindow().getDecorView(), app.getString(R.string.OK)));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != policy && ShadowDialog.getLatestDialog().isShowing()
                && StoreViews.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.editSerical))));
        // The line's member account now exists on the server, with the line's checksum as its password.
        assertEquals(0, StoreLogin.logIn(LINE + "/80101@carrier.example", Base64.getEncoder().encodeToString(("80101," + LINE).getBytes(StandardCharsets.UTF_8))));
    }
}
