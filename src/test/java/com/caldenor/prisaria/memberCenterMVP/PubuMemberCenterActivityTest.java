package com.caldenor.prisaria.memberCenterMVP;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.caldenor.prisaria.AccountTestBase;
import com.caldenor.prisaria.R;

import com.caldenor.member.LoginType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.account.LoginManager;
import app.account.ProxyConfig;
import app.network.DomainProvider;
import app.text2.MemberGridAdapter;
import stubserver.ServerState;

import static com.caldenor.prisaria.StoreViews.click;
import static com.caldenor.prisaria.StoreViews.onScreen;
import static com.caldenor.prisaria.StoreViews.shows;
import static com.caldenor.prisaria.StoreViews.withText;
import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The member centre shows the logged-in member's profile as the server holds it; its voucher entry redeems a key. */
@RunWith(RobolectricTestRunner.class)
public class PubuMemberCenterActivityTest extends AccountTestBase {

    static void logIn() {
        logIn("reader@example.com", "test1234", LoginType.GENERAL);
    }

    static void logIn(String account, String password, LoginType type) {
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, manager.loginService.loginWithAccount(account, password, type, "", false));
    }

    /** The member centre as menu 12 opens it, once the server's member-centre list is loaded. */
    static PubuMemberCenterActivity open() throws Exception {
        ProxyConfig.fetchConfigAsync(RuntimeEnvironment.getApplication(), changed -> { });
        assertTrue(waitFor(() -> "storedValue,orders,manageDevices,buffetVoucher".equals(DomainProvider.memberCenter)));
        return Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get();
    }

    /** Taps the grid's tile with this title, as a user does. */
    static void tapTile(PubuMemberCenterActivity a, int title) {
        GridView grid = a.findViewById(R.id.gvMemberCenterOptions);
        int pos = ((MemberGridAdapter) grid.getAdapter()).getTitles().indexOf(title);
        View tile = grid.getChildAt(pos - grid.getFirstVisiblePosition());
        assertTrue(shows(tile, a.getString(title)));
        grid.performItemClick(tile, pos, pos);
    }

    /** The texts on screen in the dialogs shown, joined. */
    static String dialogTexts() {
        StringBuilder out = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts(d.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof android.widget.TextView && onScreen(v)) out.append(((android.widget.TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void showsTheReadersProfileAndItsVoucherEntryGrantsTheBuffet() throws Exception {
        logIn();
        PubuMemberCenterActivity a = open();
        assertTrue(waitFor(() -> shows(a.scrollView, "reader@example.com") && shows(a.scrollView, "Reader")));
        // The channel-subscription text lands on its own line of the page, not in the voucher-result handler.
        View channel = a.findViewById(R.id.tvSubscribeChannel);
        assertTrue(waitFor(() -> shows(a.scrollView, a.getString(R.string.BBStatusUnbinded))));
        assertFalse(dialogTexts().contains(a.getString(R.string.dialog_serical_failed)));

        // The voucher tile: the key grants seven days of the buffet, told once, and the page shows the new end.
        tapTile(a, R.string.EnterCoupon);
        Dialog voucher = ShadowDialog.getLatestDialog();
        EditText serial = voucher.findViewById(R.id.editSerical);
        assertTrue(waitFor(() -> onScreen(serial)));
        serial.setText("BUFFET-MAG-7D");
        assertTrue(waitFor(() -> withText(voucher.getWindow().getDecorView(), a.getString(R.string.OK)) != null));
        click(withText(voucher.getWindow().getDecorView(), a.getString(R.string.OK)));
        assertTrue(waitFor(() -> dialogTexts().contains(a.getString(R.string.dialog_serical_success))));
        assertEquals(7, app.api.PrisaRiaApi.getInstance().getLastPermission().getResultBean().getDays());
        // The page reloads once: its profile is back on screen and nothing reports a failed serial.
        assertTrue(waitFor(() -> shows(a.scrollView, "reader@example.com")));
        assertFalse(dialogTexts().contains(a.getString(R.string.dialog_serical_failed)));
        assertEquals(View.VISIBLE, channel.getVisibility());

        // The orders tile opens the orders.
        tapTile(a, R.string.OrderSearch);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void opensForAPartnerLinesMember() throws Exception {
        String member = "0912345678/80101@carrier.example", password = "ODAxMDEsMDkxMjM0NTY3OA==";
        ServerState.account(server, member, password);
        logIn(member, password, LoginType.MIN_4G);
        PubuMemberCenterActivity a = open();
        assertTrue(waitFor(() -> shows(a.scrollView, "0912345678_80101@carrier.example")));
        assertFalse(a.isFinishing());
    }
}
