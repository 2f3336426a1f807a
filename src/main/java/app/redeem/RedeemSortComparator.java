/*
 * Supplies one shared comparator instance for sorting redeem entries, casting each raw Object
 * argument to RedeemBean.
 */
package app.redeem;

import com.caldenor.network.beans.RedeemBean;

import java.util.Comparator;

/**
 * Orders redeem entries by descending sort value.
 */
public final class RedeemSortComparator implements Comparator {
    public static final RedeemSortComparator INSTANCE = new RedeemSortComparator();

    @Override
    public final int compare(Object first, Object second) {
        RedeemBean bean = (RedeemBean) first;
        RedeemBean other = (RedeemBean) second;
        // Second minus first gives descending order: sort values 3 and 5 give 5 - 3 = 2, so the
        // bean with 5 is placed before the one with 3.
        return other.getSort().intValue() - bean.getSort().intValue();
    }
}
