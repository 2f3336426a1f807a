/*
 * Validates a promo code against the current cart. It POSTs a JSON body holding the code, the
 * order amount and the cart item array, while token and validTime travel in a separate parameter
 * map. The reply is parsed straight into a CouponBean.
 */
package app.api;

import android.text.TextUtils;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.shopping.CouponBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponApi extends ApiBase {

    public static CouponApi instance;

    public CouponBean validateCoupon(JSONArray itemIds, String promoCode, String orderAmount){
        final Result<CouponBean> result = new Result<>();
        String url = new StringBuilder().append("https://").append(baseUrl).append("/api/mobile/coupon/1.0/promocode-validate").toString();
        String response = null;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", CommonBean.getToken());
        params.put("validTime", String.valueOf(CommonBean.getValidTime()));
        JSONObject json = new JSONObject();
        try {
            // A null code or amount is left out of the JSON, so the server sees only the fields
            // the caller supplied.
            if (promoCode != null)
                json.put("couponCode", promoCode);
            if (orderAmount != null)
                json.put("orderAmount", orderAmount);
            json.put("cartItems", itemIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        response = NetworkClient.doPost(url, params, json.toString(), "application/json;charset=UTF-8");
        // A null or empty response returns null without parsing, so callers must handle a null
        // CouponBean.
        if (TextUtils.isEmpty(response))
            return null;
        CouponBean bean = SharedJsonParser.parser(response, CouponBean.class);
        return bean;
    }
}
