/*
 * Lets the user pick a coupon for a pending payment, either from a list or by typing a code, and
 * returns the chosen CouponBean to the caller with result code 900. onCreate reads the PaymentBean
 * from the "payment" extra, builds the list rows from it, and wires the code field to
 * couponController so each edit checks the typed code. Sizing is done in two stages. A one-shot
 * layout listener measures the content and calls layoutCouponList once. When everything fits on
 * screen, it then installs layoutListener on the root view, which repositions the list and code
 * area as their heights change between layouts.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.base.BaseGlobalToolBar;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.PaymentBean;

import app.store.CouponAdapter;
import app.checkout2.CheckoutController;
import app.prisaria.listeners.CouponCheckCallback;
import app.coupon.CouponItem;
import app.util.DeviceUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class UseCouponActivity extends BasePubuActivity {

	public BaseGlobalToolBar titleBar;
    public Context context;
    public ListView couponList;
    public Button confirmButton;
    public EditText couponCodeEdit;
    public LinearLayout enterCodeLayout;
    public PaymentBean payment;
    public ArrayList<CouponItem> coupons = new ArrayList<CouponItem>();
    public CouponAdapter adapter;
    public TextView errorText;
    /**
     * Heights seen on the previous layoutListener pass; both start at 0, so the first pass sees
     * the list as having grown and runs the relayout branch.
     */
    public int lastEnterCodeHeight = 0;
    public int lastListHeight = 0;
    
    public final CheckoutController couponController = new CheckoutController();
    
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // In case adapter null
            if(adapter == null) return;
            
            int winHeight = UseCouponActivity.this.getWindowManager().getDefaultDisplay().getHeight();
            
            // This 115dp value is passed to layoutCouponList as the code-area height, instead of
            // the measured height.
            int MIN_DISTANCE = (int)DeviceUtils.dpToPixelsFloat(UseCouponActivity.this.context, 115);
            // Full height of all adapter rows, which can exceed the ListView's current on-screen
            // height read on the next line.
            int listHeight = DeviceUtils.measureListHeight(adapter, couponList);
            int couponListHeight = couponList.getHeight();
            int enterCodeHeight = enterCodeLayout.getHeight();
            
            // both the code area and the list got smaller than on the last layout
            if(enterCodeHeight < lastEnterCodeHeight && couponListHeight < lastListHeight) {
                int enterCodeMinHeight = (int)DeviceUtils.dpToPixelsFloat(UseCouponActivity.this.context, 115);
                RelativeLayout.LayoutParams enterCodeLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, enterCodeMinHeight);
                enterCodeLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                enterCodeLayout.setLayoutParams(enterCodeLp);
                RelativeLayout.LayoutParams couponListLp = (RelativeLayout.LayoutParams)couponList.getLayoutParams();
                couponListLp.addRule(RelativeLayout.ABOVE, enterCodeLayout.getId());
            } else if(couponListHeight > lastListHeight){
                RelativeLayout.LayoutParams couponListLp = (RelativeLayout.LayoutParams)couponList.getLayoutParams();
                couponListLp.removeRule(RelativeLayout.ABOVE);
                layoutCouponList(UseCouponActivity.this, listHeight, MIN_DISTANCE, winHeight);
            }
            
            // Recorded on every pass so the next comparison is against this layout only.
            lastEnterCodeHeight = enterCodeHeight;
            lastListHeight = couponListHeight;
        }
    };
    
    /**
     * Chooses between a fixed-height scrolling list and a wrap-content list, depending on whether
     * list plus code area plus title bar reach the window height.
     */
    public static void layoutCouponList(UseCouponActivity activity, int listHeight, int enterCodeHeight, int winHeight) {
    	// Content taller than the window
    	int totalHeight = listHeight + enterCodeHeight;
    	if(totalHeight + activity.titleBar.getHeight() >= winHeight) {
    		// List set to encapsulate space between enter_code_layout and title_bar and set to scrollable;
    		int couponListMinMarginTop = (int)DeviceUtils.dpToPixelsFloat(activity.context, 8);
            // Example: window 1920, code area 300 with top padding 20, title bar 150, 8dp at
            // density 3 = 24, gives a list height of 1920-300-20-150-24 = 1426px.
            int listHeight2 = winHeight - activity.enterCodeLayout.getHeight() - activity.enterCodeLayout.getPaddingTop() - activity.titleBar.getHeight() - couponListMinMarginTop;
            RelativeLayout.LayoutParams coupnListLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, listHeight2);
            coupnListLp.addRule(RelativeLayout.BELOW, activity.titleBar.getId());
            activity.couponList.setLayoutParams(coupnListLp);
            
            // enter_code_layout align bottom 
            RelativeLayout.LayoutParams couponListLo = (RelativeLayout.LayoutParams)activity.enterCodeLayout.getLayoutParams();
            couponListLo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	} else {
    		// if the content fits the window, enterCodeLayout's top should be under couponList's bottom 
    		RelativeLayout.LayoutParams coupnListLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            coupnListLp.addRule(RelativeLayout.BELOW, activity.titleBar.getId());
            activity.couponList.setLayoutParams(coupnListLp);
            RelativeLayout.LayoutParams couponListLo = (RelativeLayout.LayoutParams)activity.enterCodeLayout.getLayoutParams();
            couponListLo.addRule(RelativeLayout.BELOW, activity.couponList.getId());
            couponListLo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	}
    }
    
    /**
     * Enabling attaches the given listener with the orange style; disabling removes any listener
     * and applies the gray style, so the button can only be clicked while enabled.
     */
    public final void setConfirmButtonListener(boolean enable, View.OnClickListener confirm) {
        if(enable) {
            this.confirmButton.setOnClickListener(confirm);
            this.confirmButton.setBackground(this.context.getDrawable(R.drawable.btn_shape_orange2));
            this.confirmButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            this.confirmButton.setOnClickListener(null);
            this.confirmButton.setBackground(this.context.getDrawable(R.drawable.btn_shape_gray));
            this.confirmButton.setTextColor(getResources().getColor(R.color.button_gray));
        }
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        this.context = this;
        
        this.titleBar = (BaseGlobalToolBar) this.findViewById(com.example.pubushow.R.id.title_bar);
        this.titleBar.setBtnBackMode(getString(R.string.UseBookVoucher));
        
        this.enterCodeLayout = (LinearLayout) this.findViewById(R.id.ll_enter_code);
        this.couponList = (ListView)this.findViewById(R.id.lv_coupon);
        this.confirmButton = (Button)this.findViewById(R.id.btn_comfirm);
        this.couponCodeEdit = (EditText)this.findViewById(R.id.et_coupon_code);
        this.errorText = (TextView)this.findViewById(R.id.tv_error_coupon);
        
        // Starts disabled until a code is entered and checked.
        setConfirmButtonListener(false, null);
        
        Intent intent = this.getIntent();
        if(intent.hasExtra("payment")) {
            this.payment = (PaymentBean) intent.getSerializableExtra("payment");
            
            try {
                // If parsing fails, coupons stays the empty list created at field initialisation,
                // so the adapter still gets a non-null list.
                this.coupons = CouponAdapter.buildCoupons(payment);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        
        this.couponCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field disables the button the same way
                // setConfirmButtonListener(false, null) does. Any non-empty text triggers a check
                // of the full current code on every edit. The price is truncated to int, and
                // nothing is checked without a payment.
                if(couponCodeEdit.getText().toString().equals("")) {
                    confirmButton.setOnClickListener(null);
                    confirmButton.setBackground(getResources().getDrawable(R.drawable.btn_shape_gray));
                    confirmButton.setTextColor(getResources().getColor(R.color.button_gray));
                } else {
                	if(payment != null) {
                		couponController.checkCoupon(couponCodeEdit.getText().toString(), payment.getProducts(), (int) payment.getPrice(), new CouponCheckCallback(UseCouponActivity.this));
                	}
                }
            }
        });
        
        adapter = new CouponAdapter(this.context, this.coupons, 1, new CouponAdapter.CouponSelectListener() {
            @Override
            public void onCouponClick(int position, CouponItem item) {
                // The row position is used directly as an index into payment.getCoupons(), so the
                // adapter rows must keep the same order as that list.
                CouponBean coupon = payment.getCoupons().get(position);
                
                Intent intent = new Intent();
                intent.putExtra("result_coupon", coupon);
                UseCouponActivity.this.setResult(900, intent);
                UseCouponActivity.this.finish();
            }
        });
        
        this.couponList.setAdapter(adapter);
        
        this.enterCodeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so this sizing runs only on the first layout.
                UseCouponActivity.this.enterCodeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                
                int winHeight = UseCouponActivity.this.getWindowManager().getDefaultDisplay().getHeight();
                
                int enterCodeHeight = enterCodeLayout.getHeight();
                int listHeight = DeviceUtils.measureListHeight(adapter, couponList);
                
                layoutCouponList(UseCouponActivity.this, listHeight, enterCodeHeight, winHeight);
                
                int totalHeight = listHeight + enterCodeHeight;
                // If the content already overflows, the list has a fixed scrolling height and no
                // further relayout listener is registered.
                if(totalHeight + titleBar.getHeight() >= winHeight)
                    return;
                
                UseCouponActivity.this.findViewById(R.id.activity_root).getViewTreeObserver()
                    .addOnGlobalLayoutListener(layoutListener);
            }
        });
    }
    
    /**
     * Returns a preset coupon to the caller with the same result code 900 and extra key as a list
     * tap.
     */
    public class ApplyCouponListener implements View.OnClickListener {
        public CouponBean coupon;
        public ApplyCouponListener(CouponBean coupon) {
            this.coupon = coupon;
        }
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.putExtra("result_coupon", this.coupon);
            UseCouponActivity.this.setResult(900, intent);
            UseCouponActivity.this.finish();
        }
    }
}
