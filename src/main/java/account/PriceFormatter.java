/*
 * Formats prices for display and builds struck-through original prices. Null or the string "0"
 * means free and shows the actionFree resource. buildStrikePrice and bindPriceLabel share one
 * rule: both prices must be integer strings and the real price must be above the sale price,
 * otherwise nothing is built or shown. bindPriceLabel also attaches a GlobalLayoutTrimmer, which
 * may hide the label after layout if it crowds the name.
 */
package account;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.library.R;
import com.caldenor.network.beans.sub.QueryResultDetail;

import app.util.AppUtils;
import app.util.DensityUtils;
import app.strings.StringHelper;

public class PriceFormatter {
    public static String formatPrice(final Context context, final String price) {
        // Unlike isFreePrice, an empty string is not treated as free here and yields the NT_
        // prefix followed by "$".
        return (price == null || price.equals("0")) ? context.getResources().getString(R.string.actionFree) : context.getString(R.string.NT_)+"$" + price;
    }

    public static String formatDetailPrice(final Context context, final QueryResultDetail detail) {
        return (detail.getPrice() == null || detail.getPrice().equals("0"))
                ? context.getResources().getString(R.string.actionFree) : "$" + detail.getPrice();
    }

    public static SpannableString buildStrikePrice(final String freePriceTag,
                                                   final String price,
                                                   final String realPrice) {
        // Returns null for a missing or non-integer price, or when the real price is not higher;
        // for example price 120 with realPrice 100 gives null.
        if (realPrice == null || realPrice.isEmpty() || !AppUtils.isInteger(realPrice)
                || price == null || price.isEmpty() || !AppUtils.isInteger(price)) {
            return null;
        }
        final int priceVal = Integer.valueOf(price);
        final int realPriceVal = Integer.valueOf(realPrice);
        if (realPriceVal <= priceVal) {
            return null;
        }
        final String strikePrice = "$" + realPrice;
        return PriceFormatter.buildStrikeText(freePriceTag, strikePrice);
    }

    public static SpannableString buildStrikeText(final String freePriceTag,
                                                  final String price) {
        // The strike covers only the price part after the tag: tag "Free " and price "$150" give
        // "Free $150", struck from index 5 to 9. An empty price leaves start equal to end, so no
        // span is added.
        SpannableString spannableStr = new SpannableString(StringHelper.concat(freePriceTag, price));
        int start = freePriceTag.length() == 0 ? 0 : freePriceTag.length();
        int end = start == freePriceTag.length() + price.length() ? start : (start + price.length());
        StrikethroughSpan strikethroughSpan = null;
        if (start != end) {
            strikethroughSpan = new StrikethroughSpan();
            spannableStr.setSpan(strikethroughSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableStr;
    }

    public static boolean isFreePrice(String price) {
        return price == null || price.isEmpty() || price.equals("0");
    }

    public static void bindPriceLabel(final Activity activity,
                                      final RelativeLayout relativeLayout,
                                      final TextView mPriceLabel,
                                      final TextView mNameLabel,
                                      final String price,
                                      final String realPrice) {
        if (realPrice == null || realPrice.isEmpty() || !AppUtils.isInteger(realPrice)
                || price == null || price.isEmpty() || !AppUtils.isInteger(price)) {
            return;
        }
        final int priceVal = Integer.valueOf(price);
        final int realPriceVal = Integer.valueOf(realPrice);
        if (realPriceVal <= priceVal) {
            return;
        }
        // The trim listener is added only while the observer is alive. Its minimum gap is 4 scaled
        // by the display density through DensityUtils.
        ViewTreeObserver viewTreeObserver = relativeLayout.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            final DisplayMetrics metrics = new DisplayMetrics();
            Display display = activity.getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            final float minGap = DensityUtils.scaleByDensity(metrics.density, 4);
            viewTreeObserver.addOnGlobalLayoutListener(new GlobalLayoutTrimmer(
                    relativeLayout, mPriceLabel, mNameLabel, minGap));
        }
        SpannableString spannableStr = PriceFormatter.buildStrikeText("", "$" + realPrice);
        // The label is made visible here, and the listener registered above may hide it again on
        // the next layout.
        mPriceLabel.setVisibility(View.VISIBLE);
        mPriceLabel.setText(spannableStr);
    }
}
