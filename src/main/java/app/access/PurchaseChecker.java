/*
 * Decides purchase status from a cached list of purchased product ids stored under "apiResult" in
 * the "physicalProducts" preferences. It uses that status to tell whether any product in a list is
 * still on offer.
 */
package app.access;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenor.shopping.ShoppingBean;

import app.util.AppUtils;

import java.util.ArrayList;

public class PurchaseChecker {

    /**
     * Returns false for a null id or a missing or empty cache. Otherwise it returns true only when
     * the id exactly equals one of the split entries.
     */
    public static Boolean isPurchased(String id, Context context) {
        if (id == null)
            return false;
        SharedPreferences sp = context.getSharedPreferences("physicalProducts", Context.MODE_PRIVATE);
        String jsonStr = sp.getString("apiResult", null);
        ArrayList<String> arrayList = jsonStr != null ? AppUtils.splitToList(jsonStr) : new ArrayList<>();
        if (arrayList == null)
            arrayList = new ArrayList<>();
        if (arrayList.size() == 0) {
            return false;
        }
        return arrayList.contains(id);
    }

    public static Boolean hasAvailableProducts(ArrayList<ShoppingBean> products, Context context) {
        ArrayList<ShoppingBean> temp = new ArrayList<>();
        for (ShoppingBean sb : products) {
            Boolean isPurchased = PurchaseChecker.isPurchased(sb.getProductId(), context);
            if (isPurchased)
                continue;
            // A null type counts as "0". Type "4" products count only when isThisTerm() is also
            // true, so an unpurchased type-4 product outside its term does not make the result
            // true.
            String type = sb.getType() == null ? "0" : sb.getType();
            if (type.equals("4")) {
                if (sb.isThisTerm())
                    temp.add(sb);
            } else
                temp.add(sb);
        }
        return temp.size() > 0;
    }

}
