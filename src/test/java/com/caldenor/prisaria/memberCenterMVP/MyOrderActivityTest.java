package com.caldenor.prisaria.memberCenterMVP;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.prisaria.AccountTestBase;
import com.caldenor.prisaria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.network.DomainProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 61: the orders screen lists the reader's orders as the server holds them. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest extends AccountTestBase {

    @Test
    public void listsTheOrdersOnceTheReaderHasBought() throws Exception {
        PubuMemberCenterActivityTest.logIn();
        // Before any purchase the screen says there is nothing yet.
        MyOrderActivity empty = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(empty.flOrderDetail).contains(empty.getString(R.string.haventPurchasedAnything))));
        assertEquals(View.VISIBLE, empty.flOrderDetail.getVisibility());

        // The reader buys one book with stored value (settled at once by the server).
        String url = "https://" + DomainProvider.getDomain(RuntimeEnvironment.getApplication()) + "/api/mobile/retail/4.0/paymentv2?token="
                + CommonBean.getToken() + "&validTime=" + CommonBean.getValidTime();
        String answer = NetworkClient.doPostMap(url, null, "{\"method\":\"STORED_VALUE\",\"cartItems\":[{\"id\":\"9001\"}],\"useBalance\":true}",
                "application/json;charset=UTF-8");
        String orderId = answer.split(",")[2];

        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        assertTrue(waitFor(() -> a.getOrderAdapter() != null));
        assertEquals(1, a.getOrderAdapter().getItemCount());
        assertEquals(orderId, String.valueOf(a.getOrderDetailData().get(0).getOrderid()));
        assertEquals(View.GONE, a.flOrderDetail.getVisibility());
        assertTrue(waitFor(() -> a.rvOrderList.getChildCount() == 1));
        String row = texts(a.rvOrderList.getChildAt(0));
        assertTrue(row, row.contains(orderId) && row.contains("The Quiet Harbor"));
    }

    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
