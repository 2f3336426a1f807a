package com.caldenor.prisaria.memberCenterMVP;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.AccountTestBase;
import com.caldenor.prisaria.PubuPaymentActivity;
import com.caldenor.prisaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.DomainProvider;

import static com.caldenor.prisaria.StoreViews.click;
import static com.caldenor.prisaria.StoreViews.shows;
import static com.caldenor.prisaria.StoreViews.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The orders screen lists the reader's orders as the server holds them; a pending order's detail pays it again. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends AccountTestBase {

    /** The reader pays for one book by the given method; the server's answer. */
    private static String buy(String pid, String method, boolean useBalance) {
        String url = "https://" + DomainProvider.getDomain(RuntimeEnvironment.getApplication()) + "/api/mobile/retail/4.0/paymentv2?token="
                + CommonBean.getToken() + "&validTime=" + CommonBean.getValidTime();
        return NetworkClient.doPostMap(url, null, "{\"method\":\"" + method + "\",\"cartItems\":[{\"id\":\"" + pid + "\"}],\"useBalance\":" + useBalance + "}",
                "application/json;charset=UTF-8");
    }

    @Test
    public void listsTheOrdersAndAPendingOrderIsPaidAgainFromItsDetail() throws Exception {
        PubuMemberCenterActivityTest.logIn();
        // Before any purchase the screen says there is nothing yet.
        MyOrderActivity empty = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertTrue(waitFor(() -> shows(empty.flOrderDetail, empty.getString(R.string.haventPurchasedAnything))));

        // One book paid with stored value (settled at once), one by card left pending behind the payment page.
        String paidId = buy("9001", "STORED_VALUE", true).split(",")[2];
        String payPage = buy("9002", "NEWEB_CREDIT_CARD", false);
        String pendingId = payPage.substring(payPage.lastIndexOf('/') + 1);

        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertTrue(waitFor(() -> a.getOrderAdapter() != null && a.rvOrderList.getChildCount() == 2));
        assertEquals(View.GONE, a.flOrderDetail.getVisibility());
        assertTrue(shows(a.rvOrderList, "The Quiet Harbor"));

        // The paid order's detail opens (its scroll view spans the whole detail).
        click(a.rvOrderList.getChildAt(rowOf(a, paidId)));
        assertTrue(waitFor(() -> shows(a.flOrderDetail, "NT$" + a.getOrderDetailData().get(rowOf(a, paidId)).getTotalprice())));

        // The pending order's detail offers to pay again: the server answers its payment page, as at its first payment.
        click(a.rvOrderList.getChildAt(rowOf(a, pendingId)));
        View resend = a.flOrderDetail.findViewById(R.id.btOrderReSent);
        assertTrue(waitFor(() -> shows(a.flOrderDetail, a.getString(R.string.btOrderReSent))));
        click(resend);
        Intent[] pay = new Intent[1];
        assertTrue(waitFor(() -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null));
        assertEquals(PubuPaymentActivity.class.getName(), pay[0].getComponent().getClassName());
        assertEquals(payPage, pay[0].getStringExtra("htmlData"));
    }

    private static int rowOf(MyOrderActivity a, String orderId) {
        for (int i = 0; i < a.getOrderDetailData().size(); i++)
            if (orderId.equals(String.valueOf(a.getOrderDetailData().get(i).getOrderid()))) return i;
        throw new AssertionError("no order " + orderId);
    }
}
