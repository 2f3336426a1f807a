/*
 * Shows a list of options above a code field and reports the user's pick, with behaviour set by
 * mode. In mode 1 a typed coupon code is checked through CheckoutController, and confirm is
 * enabled only for a valid coupon. Mode 2 lists three donation options and sends a typed code on
 * confirm. loadCoupons fills the options list the adapter shares, and onCreate binds the views,
 * wires the close button, confirm button, text watcher and adapter, then sizes the dialog once
 * after layout. Every pick goes to listener as position, coupon, item and mode.
 */
package app.checkout;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.library.R;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.PaymentBean;

import app.prisaria.listeners.ButtonColorHelper;
import app.checkout2.CheckoutController;
import app.coupon.CouponItem;
import app.store.CouponAdapter;
import app.util.AppUtilsKt;
import app.util.DeviceUtils;

import java.util.ArrayList;

public class CheckoutCouponDialog extends AlertDialog {
    public Context context;
    public ImageView closeButton;
    public TextView titleView;
    public ListView couponList;
    public LinearLayout codeInputLayout;
    public Button confirmButton;
    public RelativeLayout alertView;
    public View gradientLine;
    public TextView enterCodeLabel;
    public EditText codeInput;
    public TextView errorView;

    public CouponAdapter adapter;
    /**
     * The adapter is built on this same list, so it is cleared and refilled in place rather than
     * replaced; in mode 2 onCreate appends the donation rows after any coupons already loaded.
     */
    public ArrayList<CouponItem> options = new ArrayList<>();
    public PaymentBean payment;
    public int mode = 0; // 0無,1優惠券, 2發票捐贈
    /**
     * Declared as the empty CheckoutListener but cast to CheckoutActivity.CouponDialogListener at
     * every use, so whatever is assigned must implement that interface too or the cast throws
     * ClassCastException.
     */
    public CheckoutListener listener;
    public final CheckoutController checkoutController = new CheckoutController();
    /**
     * Created with the dialog, so it posts to the looper of the thread that built it;
     * CouponCheckCallback uses it to touch views from the check result.
     */
    public final Handler handler = new Handler();

    public CheckoutCouponDialog(Context context, int theme, int mode) {
        super(context, theme);
        this.context = context;
        this.mode = mode;
    }

    /**
     * Maps each coupon to a row with its campaign name, its amount as text and its end date as
     * yyyy/MM/dd. It swaps the rows into options and refreshes the adapter if onCreate has already
     * made it. It also keeps payment for the code check and row clicks; the returned list is the
     * new local one, not options.
     */
    public ArrayList<CouponItem> loadCoupons(PaymentBean payment) {
        this.payment = payment;
        ArrayList<CouponItem> options = new ArrayList<>();
        ArrayList<CouponBean> coupons = payment.getCoupons();
        for (CouponBean coupon : coupons) {
            CouponItem option = new CouponItem();
            option.title = coupon.getCampaignName();
            option.amount = String.valueOf(coupon.getAmount());
            option.date = AppUtilsKt.formatTime(coupon.getEndDate(), "yyyy/MM/dd");
            options.add(option);
        }
        if (this.options.size() != 0) {
            this.options.clear();
        }
        this.options.addAll(options);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return options;
    }

    //發票捐贈
    public final ArrayList<CouponItem> addOption(Context context, ArrayList<CouponItem> options, int stringId) {
        CouponItem option = new CouponItem();
        option.title = context.getString(stringId);
        options.add(option);
        return options;
    }

    /**
     * Enabled gives an orange background, white text and the given listener; disabled gives gray
     * and replaces any listener with null, so a tap does nothing until something enables it again.
     */
    public final void setConfirmEnabled(boolean enabled, View.OnClickListener clickListener, Context context) {
        if (enabled) {
            confirmButton.setOnClickListener(clickListener);
            confirmButton.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_orange2));
            ButtonColorHelper.setButtonTextColor(context, com.example.pubushow.R.color.white, confirmButton);
        } else {
            confirmButton.setOnClickListener(null);
            confirmButton.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gray));
            ButtonColorHelper.setButtonTextColor(context, R.color.button_gray, confirmButton);
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(com.caldenor.apt.priviren.R.layout.dialog_checkout);

        //獲取各View的實例
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets codeInput bring up the soft keyboard inside this
        // AlertDialog, and ADJUST_PAN pans the window instead of resizing it when the keyboard
        // opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        closeButton = (ImageView) findViewById(com.caldenor.apt.priviren.R.id.iv_close);
        titleView = (TextView) findViewById(com.caldenor.apt.priviren.R.id.tv_title);
        couponList = (ListView) findViewById(com.caldenor.apt.priviren.R.id.listview_checkout);
        codeInputLayout = (LinearLayout) findViewById(com.caldenor.apt.priviren.R.id.ll_enter_code);
        confirmButton = (Button) findViewById(R.id.btn_comfirm);
        alertView = (RelativeLayout) findViewById(com.caldenor.apt.priviren.R.id.rl_alert_view);
        gradientLine = (View) findViewById(com.caldenor.apt.priviren.R.id.line_gradent);
        enterCodeLabel = (TextView) findViewById(com.caldenor.apt.priviren.R.id.tv_entercode);
        codeInput = (EditText) findViewById(com.caldenor.apt.priviren.R.id.et_entercode);
        errorView = (TextView) findViewById(com.caldenor.apt.priviren.R.id.tv_error_coupon);

        //輸入劵號
        if (mode == 1) {
            // In mode 0 neither branch runs, so the label and title keep the layout's own text.
            enterCodeLabel.setText(R.string.enter_code);
            titleView.setText(R.string.UseBookVoucher);
        }
        //發票捐贈
        if (mode == 2) {
            enterCodeLabel.setText(R.string.LoveCode);
            titleView.setText(R.string.invoice_donation);
        }
        if (mode == 1) {
        	//優惠券沒輸入優惠代碼不能按下優惠券
            setConfirmEnabled(false, null, getContext());
        }

        // MULTIPLY with #969696 darkens the close icon toward gray.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(Color.parseColor("#969696"), PorterDuff.Mode.MULTIPLY);
        closeButton.setColorFilter(colorFilter);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //發票捐贈
        if (mode == 2) {
            // Donation rows carry only a title and are added before the adapter is created further
            // down.
            addOption(context, options, R.string.invoice_donation_institutions_1);
            addOption(context, options, R.string.invoice_donation_institutions_2);
            addOption(context, options, R.string.invoice_donation_institutions_3);
        }

        // This replaces the null listener set above, but in mode 1 it does nothing past the empty
        // check; only mode 2 acts here, and a valid coupon later swaps in CouponClickListener.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(codeInput.getText().toString().equals("")){
                    return;
                }
                // Position -1 and a null coupon mark a typed donation code carried as the item's
                // title; without a listener the dialog stays open.
                if (listener != null && mode == 2) {
                    CouponItem option = new CouponItem();
                    option.title = codeInput.getText().toString();
                    ((CheckoutActivity.CouponDialogListener) listener).onOptionSelected(-1, null, option, mode);
                    dismiss();
                }
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only mode 1 validates while typing; each change with a non-empty code and a
                // known payment starts a new check.
                if (mode != 1) {
                    return;
                }
                if(codeInput.getText().toString().equals("")){
                    setConfirmEnabled(false, null, getContext());
                    return;
                }
                // With no payment no check runs, so confirm keeps its state, which starts
                // disabled.
                if (payment == null) { //取得優惠券驗證
                    return;
                }
                Context context = getContext();
                String code = codeInput.getText().toString();
                // The price is narrowed to int, and the outcome returns through
                // CouponCheckCallback on this dialog's handler.
                checkoutController.checkCoupon(code, payment.getProducts(),
                        (int)payment.getPrice(), new CouponCheckCallback(CheckoutCouponDialog.this, checkoutController, payment, context));
            }
        });


        // A row tap dismisses first and then reports; when payment has a coupon list, the row
        // position indexes it directly, matching the order in which loadCoupons built the rows.
        adapter = new CouponAdapter(context, options, mode, new CouponAdapter.CouponSelectListener() {
            @Override
            public void onCouponClick(int position, CouponItem option) {
                dismiss();
                if (listener == null) {
                    return;
                }
                if (payment != null && payment.getCoupons() != null) {
                    ((CheckoutActivity.CouponDialogListener) listener).onOptionSelected(position, payment.getCoupons().get(position), option, mode);
                } else {
                    ((CheckoutActivity.CouponDialogListener) listener).onOptionSelected(position, null, option, mode);
                }
            }
        });
        couponList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after the first layout pass, when the heights are known, and sizes the dialog in
        // one of three bands given in dp and converted to pixels.
        codeInputLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so that later layout passes, including those caused by these
                // changes, don't run it again.
                codeInputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Context context = getContext();

                if (adapter == null || couponList == null) return;
                int lim1 = (int) DeviceUtils.dpToPixelsFloat(context, 667.0f);
                int lim2 = (int) DeviceUtils.dpToPixelsFloat(context, 450.0f);
                int listHeight = DeviceUtils.measureListHeight(adapter, couponList);
                // Tall case: list plus input reaches 667dp. The list gets the space left after the
                // input, its top padding, the title and 10dp, the input pins to the bottom, and
                // the dialog is 667dp tall.
                if (listHeight + codeInputLayout.getHeight() >= lim1) {
                    int availHeight = lim1 - codeInputLayout.getHeight()
                            - codeInputLayout.getPaddingTop()
                            - titleView.getHeight()
                            - (int) DeviceUtils.dpToPixelsFloat(context, 10.0f);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, availHeight);
                    params.addRule(RelativeLayout.BELOW, titleView.getId());
                    couponList.setLayoutParams(params);
                    RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) codeInputLayout.getLayoutParams();
                    iParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    ViewGroup.LayoutParams lParams = alertView.getLayoutParams();
                    lParams.height = lim1;
                    return;
                }
                // Short case: the list wraps its content, the input sits right below it, and the
                // dialog takes 450dp plus 210dp; at density 2 that is 900 + 420 = 1320px whatever
                // the list height.
                if (listHeight + codeInputLayout.getHeight() <= lim2) {
                    RelativeLayout.LayoutParams layoutParams
                            = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
                    couponList.setLayoutParams(layoutParams);
                    gradientLine.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams iParams = (RelativeLayout.LayoutParams) codeInputLayout.getLayoutParams();
                    iParams.addRule(RelativeLayout.BELOW, couponList.getId());
                    ViewGroup.LayoutParams lParams = alertView.getLayoutParams();
                    lParams.height = lim2 + (int) DeviceUtils.dpToPixelsFloat(context, 210.0f);
                    return;
                }
                // Middle case: the dialog follows the list alone; for example, at density 2 an
                // 800px list gives 800 + 420 = 1220px.
                gradientLine.setVisibility(View.GONE);
                ViewGroup.LayoutParams lParams = alertView.getLayoutParams();
                lParams.height = listHeight + (int) DeviceUtils.dpToPixelsFloat(context, 210.0f);
            }
        });
    }

    /**
     * Bound to a coupon that passed the check; it reports the coupon with position -1 and no item,
     * and dismisses even when no listener is set.
     */
    public class CouponClickListener implements View.OnClickListener {
        public CouponBean coupon;

        public CouponClickListener(CouponBean coupon) {
            this.coupon = coupon;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                ((CheckoutActivity.CouponDialogListener) listener).onOptionSelected(-1, coupon, null, mode);
            }
            dismiss();
        }
    }

    public interface CheckoutListener {
    }
}
