package com.caldenor.prisaria.memberCenterMVP;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.caldenor.prisaria.AccountTestBase;
import com.caldenor.prisaria.R;

import com.caldenor.member.LoginType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import app.account.LoginManager;
import app.account.ProxyConfig;
import app.network.DomainProvider;
import app.text2.MemberGridAdapter;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 60: the member centre shows the logged-in reader's profile as the server holds it. */
@RunWith(RobolectricTestRunner.class)
public class PubuMemberCenterActivityTest extends AccountTestBase {

    static void logIn() {
        LoginManager manager = LoginManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), null);
        assertEquals(0, manager.loginService.loginWithAccount("reader@example.com", "test1234", LoginType.GENERAL, "", false));
    }

    @Test
    public void showsTheReadersProfile() throws Exception {
        logIn();
        ProxyConfig.fetchConfigAsync(RuntimeEnvironment.getApplication(), changed -> { });
        assertTrue(waitFor(() -> "storedValue,orders,manageDevices,buffetVoucher".equals(DomainProvider.memberCenter)));
        PubuMemberCenterActivity a = Robolectric.buildActivity(PubuMemberCenterActivity.class).setup().get();
        TextView account = a.findViewById(R.id.tvUserAccount);
        assertTrue(waitFor(() -> "reader@example.com".contentEquals(account.getText())));
        assertEquals("Reader", ((TextView) a.findViewById(R.id.tvUserNickName)).getText().toString());

        // The grid holds the entries the server's member-centre list names; the orders tile opens the orders.
        GridView grid = a.findViewById(R.id.gvMemberCenterOptions);
        MemberGridAdapter adapter = (MemberGridAdapter) grid.getAdapter();
        int orders = adapter.getTitles().indexOf(R.string.OrderSearch);
        assertEquals(R.string.txt_account_binding_manager_title, (int) adapter.getTitles().get(orders + 1));
        grid.performItemClick(null, orders, orders);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());
    }
}
