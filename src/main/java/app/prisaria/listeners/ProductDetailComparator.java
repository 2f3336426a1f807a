/*
 * Orders products that share a referral type by duration unit, largest first, so "12" sorts before
 * "1". Products of different referral types compare as equal. A non-numeric duration unit throws
 * NumberFormatException.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.SubscribeChannelActivity;
import com.caldenor.network.beans.sub.ProductDetail;

import java.util.Comparator;

public class ProductDetailComparator implements Comparator {
    public ProductDetailComparator(SubscribeChannelActivity activity) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        ProductDetail p1 = (ProductDetail) o1;
        ProductDetail p2 = (ProductDetail) o2;
        if (p2.getReferralType().equals(p1.getReferralType())) {
            return Integer.parseInt(p2.getDurationUnit()) - Integer.parseInt(p1.getDurationUnit());
        }
        return 0;
    }
}
