/*
 * Lists coupons in a ListView. Each row has a confirm button that passes its position and coupon
 * to the CouponSelectListener. mode controls both filtering and layout. Every mode except 2 drops
 * coupons whose amount is empty or parses to zero, and mode 1 fills in title, amount and expiry
 * date. Mode 2 keeps every coupon, shows only the title centred vertically, and hides amount and
 * date. buildCoupons turns a payment response into the CouponItem list this adapter takes.
 */
package app.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.library.R;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.PaymentInfoBean;

import app.coupon.CouponItem;
import app.util.AppUtils;
import app.util.AppUtilsKt;
import app.util.ViewUtils;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {
    public ArrayList<CouponItem> coupons = new ArrayList<>();
    public Context context;
    public int mode = 0;
    public CouponSelectListener listener;

    public CouponAdapter(
            Context context,
            ArrayList<CouponItem> coupons,
            int mode,
            CouponSelectListener listener
    ) {
        this.context = context;
        this.mode = mode;
        ArrayList<CouponItem> coupons1;
        // Any mode but 2 keeps only coupons with a non-zero amount, so "0.0" is dropped and "50"
        // is kept. An amount that is not numeric makes Float.parseFloat throw from the
        // constructor.
        if (mode != 2) {
            coupons1 = new ArrayList<>();
            for (CouponItem coupon : coupons) {
                if (!coupon.amount.isEmpty() && Float.parseFloat(coupon.amount) != 0) {
                    coupons1.add(coupon);
                }
            }
        } else {
            // Mode 2 uses the given list as it is, without filtering.
            coupons1 = coupons;
        }

        this.coupons = coupons1;
        this.listener = listener;
    }

    /**
     * Each coupon keeps its campaign name as title, its amount as a string and its end date
     * formatted as yyyy/MM/dd. Parse errors from the date formatting are passed on to the caller.
     */
    public static ArrayList<CouponItem> buildCoupons(PaymentBean bean) throws java.text.ParseException {
        ArrayList<PaymentInfoBean.CouponsBean> couponsBeans = bean.getPaymentInfoBean().getCoupons();
        ArrayList<CouponItem> couponItems = new ArrayList<>();
        for (PaymentInfoBean.CouponsBean couponsBean : couponsBeans) {
            CouponItem couponItem = new CouponItem();
            couponItem.title = couponsBean.getCampaignName();
            couponItem.amount = String.valueOf(couponsBean.getAmount());
            couponItem.date = AppUtilsKt.formatTime(couponsBean.getEndDate(), "yyyy/MM/dd");
            couponItems.add(couponItem);
        }
        return couponItems;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call, but it is replaced by the tagged holder whenever a
        // view is being reused.
        CouponViewHolder holder = new CouponViewHolder();
        final CouponItem item = coupons.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.coupon_item, null);
            holder.titleView = convertView.findViewById(com.caldenor.apt.priviren.R.id.tv_title);
            holder.amountView = convertView.findViewById(R.id.tv_dollars);
            holder.dateView = convertView.findViewById(R.id.tv_date);
            holder.confirmButton = convertView.findViewById(R.id.btn_comfirm);
            // The visibility and layout changes are made only when a row is first inflated, and
            // reused rows keep them. So they assume mode does not change once rows exist.
            int finalMode = mode;
            TextView amountView = holder.amountView;
            TextView dateView = holder.dateView;
            TextView titleView = holder.titleView;
            ViewUtils.setVisibleOrGone(finalMode != 2, amountView);
            ViewUtils.setVisibleOrGone(finalMode != 2, dateView);
            if (finalMode == 2) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                titleView.setLayoutParams(params);
            }
            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }
        // In mode 0 neither branch sets any text, so only the click listener is bound.
        if (mode == 2) {
            holder.titleView.setText(item.title);
        }
        if (mode == 1) {
            String title = item.title;
            // An empty title, or one equal to this fixed literal, is shown as the localized
            // simple_coupon string instead.
            if (title.equals("禮券") || title.equals("")) {
                title = context.getResources().getString(R.string.simple_coupon);
            }
            holder.titleView.setText(title);
            float amount = Float.parseFloat(item.amount);
            // The int cast drops the fraction, so "99.9" shows as "NT$99".
            holder.amountView.setText("NT$" + (int) amount);
            String expTime = context.getResources().getString(R.string.CouponValidThrough);
            expTime = AppUtils.spacedForLocale(expTime);
            holder.dateView.setText(context != null ? expTime + item.date : item.date);
        }
        // The listener is bound again on every call, so a reused row reports its current position
        // and item and not those of the row it was first made for.
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCouponClick(position, item);
            }
        });
        return convertView;
    }

    public interface CouponSelectListener {
        void onCouponClick(int position, CouponItem coupon);
    }

    public class CouponViewHolder {
        public TextView titleView;
        public TextView amountView;
        public TextView dateView;
        public Button confirmButton;
    }
}
