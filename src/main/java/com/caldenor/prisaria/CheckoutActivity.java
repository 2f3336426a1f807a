/*
 * Runs one checkout: onCreate binds the views, keeps Pay disabled, reads the order type and items
 * from the intent, gives the items and a fresh random UUID to a CheckoutController and starts
 * CheckoutInitTask on a background executor. Choosing a payment method, ticking the stored value
 * or picking a coupon writes into presenter.checkoutManager and sets one slot of the amounts
 * array, and updateAmount recomputes the total from all slots on each change. submitOrder blanks
 * the unused invoice field and runs CheckoutTask, whose result returns through
 * CheckoutResultHandler. onActivityResult applies the address form's result or reloads the payment
 * data after a redeem.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caldenor.library.R;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.shopping.CheckoutData;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.OrderType;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.PaymentInfoBean;
import com.caldenor.shopping.PaymentMethod;
import com.caldenor.shopping.ShoppingBean;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.cache3.ObjectHolder;
import app.checkout.BarcodeConfirmListener;
import app.checkout.CheckoutCouponDialog;
import app.checkout.PopupHolder;
import app.checkout2.CheckoutController;
import app.checkout2.CheckoutResultHandler;
import app.checkout2.CheckoutTask;
import app.checkout2.CheckoutView;
import app.coupon.CouponItem;
import app.crop.PubuDialogBuilder;
import app.prisaria.listeners.CheckoutAnalyticsTask;
import app.prisaria.listeners.CheckoutCloseClickListener;
import app.prisaria.listeners.CheckoutPaymentCallback;
import app.prisaria.listeners.CheckoutProceedListener;
import app.util.ProgressDialogHelper;
import app.util.ViewUtils;

/**
 * The checkout screen for the cart (RETAIL) or a channel subscription (BUFFET). The extras are
 * "checkoutType" (OrderType) and "shoppingBeans" (the items to pay). CheckoutController loads the
 * payment data in the background and fills this screen (products, address, invoice, payment
 * methods, coupons, balance); the pay button then submits the order.
 */
public class CheckoutActivity extends BasePubuActivity implements CheckoutView, View.OnClickListener {

    public static final int DEFAULT_INT = 0;
    public static final int DEFAULT_STATE = 0;
    /** Result code of DialogActivity (AddressEditFragment) carrying the entered address. */
    public static final int RESULT_ADDRESS = 1000;
    /**
     * Passed by openAddressDialog; onActivityResult applies the address only when this code comes
     * back together with RESULT_ADDRESS and non-null data.
     */
    public static final int REQUEST_ADDRESS = 1001;
    /** Request code of the quick redeem page (CheckoutRedeemListener). */
    public static final int REQUEST_REDEEM = 6363;

    public Context context;
    /**
     * Created in onCreate; the click handlers, dialogs and onActivityResult all dereference it and
     * its checkoutManager, so none of them may run before onCreate.
     */
    public CheckoutController presenter;
    /** Kept so the shopping cart can be cleared once the order is paid. */
    public ObjectHolder sessionHelper;
    /**
     * Stays RETAIL unless the intent carries a "checkoutType" extra, which replaces it in
     * onCreate.
     */
    public OrderType checkoutType = OrderType.RETAIL;
    /**
     * Raw list read by getSelectedProducts, which casts each element to ShoppingBean, so every
     * element must be one.
     */
    public ArrayList products = new ArrayList();
    /** 1 = electronic invoice (carrier), 2 = donated invoice; see CheckoutData.RECEIPT_TYPE_*. */
    public int invoiceType = CheckoutData.RECEIPT_TYPE_ELECTRONIC;
    public boolean defaultCouponApplied = false;
    /** Amounts by type: 1 price, 2 coupon discount, 3 stored value used, 4 handling fee. */
    public int[] amounts = new int[5];

    public View loadingView;
    public RecyclerView productList;
    public View invoiceLayout, invoiceTypeView, invoiceView;
    public TextView invoiceResultText, invoiceResultLinkText;
    public GridView paymentMethodGrid;
    public View creditCardLayout, oneClickLayout;
    public View couponLayout;
    public Button couponButton;
    public RadioButton useVoucherRadio, noVoucherRadio;
    public TextView useVoucherText;
    public CheckBox balanceCheckBox;
    public TextView totalText;
    public View currencyLayout;
    public TextView approximatelyText, localTotalText;
    public TextView keepInfoText;
    public CheckBox keepInfoBox;
    public CheckBox ruleCheckBox;
    public SlidingDrawer slidingDrawer;
    public Button checkoutButton, redeemButton;
    /**
     * successDialog holds whichever of the login-required or purchase-success dialogs was shown
     * last.
     */
    public AlertDialog pendingDialog, successDialog;
    /**
     * One helper reused across submits; submitOrder creates and shows its dialog and hands the
     * helper to CheckoutPaymentCallback.
     */
    public ProgressDialogHelper progressHelper = new ProgressDialogHelper();

    public ViewStub id_apt_priviren_R_id_div_id_vs_sendMessageStub;
    /**
     * Address blocks toggled in onActivityResult: once an address is returned, the more-address
     * layout is shown and this layout is hidden.
     */
    public LinearLayout id_apt_priviren_R_id_div_id_address_layout;
    public LinearLayout id_apt_priviren_R_id_div_id_more_address_layout;
    public TextView id_apt_priviren_R_id_div_id_address_edt_recipient;
    public TextView id_apt_priviren_R_id_div_id_address_edt_phone;
    public TextView id_apt_priviren_R_id_div_id_address_edt_address;
    public TextView id_apt_priviren_R_id_div_id_address_btn_post_code;
    public TextView id_apt_priviren_R_id_div_id_address_btn_recipient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_activity);
        context = this;
        loadingView = findViewById(R.id.checkout_loading);
        productList = (RecyclerView) findViewById(R.id.checkout_products);
        id_apt_priviren_R_id_div_id_vs_sendMessageStub = (ViewStub) findViewById(R.id.vs_sendMessageStub);
        invoiceLayout = findViewById(R.id.checkout_invoice_layout);
        invoiceTypeView = findViewById(R.id.checkout_invoice_type);
        invoiceView = findViewById(R.id.checkout_invoice_result);
        // invoiceView and invoiceResultText are the same view, so text set by setInvoiceCarrier
        // lands in the view held as invoiceView; the layout element must be a TextView or this
        // cast throws ClassCastException.
        invoiceResultText = (TextView) invoiceView;
        invoiceResultLinkText = (TextView) findViewById(R.id.checkout_invoice_link);
        paymentMethodGrid = (GridView) findViewById(R.id.checkout_payment_grid);
        creditCardLayout = findViewById(R.id.checkout_credit_card);
        oneClickLayout = findViewById(R.id.checkout_one_click);
        couponLayout = findViewById(R.id.checkout_coupon_layout);
        couponButton = (Button) findViewById(R.id.checkout_coupon_button);
        useVoucherRadio = (RadioButton) findViewById(R.id.checkout_use_voucher);
        noVoucherRadio = (RadioButton) findViewById(R.id.checkout_no_voucher);
        useVoucherText = (TextView) findViewById(R.id.checkout_use_voucher_text);
        balanceCheckBox = (CheckBox) findViewById(R.id.checkout_balance);
        totalText = (TextView) findViewById(R.id.checkout_total);
        currencyLayout = findViewById(R.id.checkout_currency_layout);
        approximatelyText = (TextView) findViewById(R.id.checkout_approximately);
        localTotalText = (TextView) findViewById(R.id.checkout_local_total);
        keepInfoText = (TextView) findViewById(R.id.checkout_keep_info);
        keepInfoBox = (CheckBox) findViewById(R.id.checkout_keep_info_box);
        ruleCheckBox = (CheckBox) findViewById(R.id.checkout_rule);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.checkout_rule_drawer);
        checkoutButton = (Button) findViewById(R.id.checkout_pay);
        redeemButton = (Button) findViewById(R.id.checkout_redeem);
        keepInfoBox.setOnCheckedChangeListener(new CheckoutTextColorListener(this));
        // Nothing can be paid before the payment data has arrived (the controller wires the button).
        app.bookcase6.UiStyles.setButtonState(this, false, checkoutButton);

        Intent intent = getIntent();
        // Replaces the RETAIL default only when the extra exists; an extra that exists but holds
        // null would set checkoutType to null.
        if (intent.hasExtra("checkoutType")) checkoutType = (OrderType) intent.getSerializableExtra("checkoutType");
        // Unchecked cast: the extra must be an ArrayList of ShoppingBean or absent; an absent
        // extra gives null, which is replaced by an empty list below.
        ArrayList<ShoppingBean> items = (ArrayList<ShoppingBean>) intent.getSerializableExtra("shoppingBeans");
        String accountLabel = LoginManager.getInstance().getAccountLabel();
        sessionHelper = ObjectHolder.getInstance();
        presenter = new CheckoutController(this, this, accountLabel);
        // The items and the UUID are set before the task is submitted, so CheckoutInitTask sees
        // them; null items become an empty list so cartItems starts non-null.
        presenter.checkoutManager.cartItems = items != null ? items : new ArrayList<ShoppingBean>();
        // A new random UUID is made on each onCreate, so a recreated screen carries a different
        // one.
        presenter.checkoutManager.checkoutUuid = java.util.UUID.randomUUID().toString();
        // The single-thread executor runs only this task; shutdown right after submit lets the
        // task finish but accepts no more work, which is why each background job in this class
        // gets its own executor.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new app.checkout2.CheckoutInitTask(presenter));
        executor.shutdown();
    }

    /** The coupon button: the list of usable coupons (or the code input) in the coupon dialog. */
    @Override
    public void onClick(View v) {
        // Ignores clicks from any other view, and any click while presenter.payment is still null.
        if (v != couponButton || presenter.payment == null) return;
        // Mode 1 is the coupon mode; InvoiceClickListener opens the same dialog class in mode 2
        // for donations, and CouponDialogListener branches on that mode.
        CheckoutCouponDialog dialog = new CheckoutCouponDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog, 1);
        dialog.listener = new CouponDialogListener();
        dialog.show();
        // Coupons are loaded after show() and only when the payment carries a coupon list;
        // otherwise the dialog opens without any.
        if (presenter.payment.getCoupons() != null) dialog.loadCoupons(presenter.payment);
    }

    /**
     * Sets one amount (1 price, 2 coupon discount, 3 stored value, 4 handling fee) and shows the
     * new total: price - coupon - stored value + fee, never below 0. remove clears the amount.
     */
    public void updateAmount(int type, int amount, boolean remove) {
        // type indexes amounts directly: slots 1 to 4 feed the total, slot 0 is never read, and a
        // type of 5 or more throws ArrayIndexOutOfBoundsException.
        amounts[type] = remove ? 0 : amount;
        // Example: price 500, coupon 100, stored value 450 and fee 30 give 500 - 100 - 450 + 30 =
        // -20, shown as 0; without the stored value the total is 430.
        int total = Math.max(0, amounts[1] - amounts[2] - amounts[3] + amounts[4]);
        totalText.setText(getString(R.string.checkout_total, String.valueOf(total)));
    }

    /**
     * Fills the resource string's placeholder with value through String.format, so the resource
     * needs a placeholder that accepts a String, such as %s.
     */
    public String getFormattedString(int resId, String value) {
        return String.format(getString(resId), value);
    }

    /** Shows the carrier/donation result text; isDonation switches the invoice to a donated one. */
    public void setInvoiceCarrier(boolean isDonation, String text) {
        // Only invoiceType changes here; the charity code itself is stored in checkoutData by the
        // caller (see CouponDialogListener), and submitOrder later blanks the field of the type
        // not chosen.
        invoiceType = isDonation ? CheckoutData.RECEIPT_TYPE_DONATE : CheckoutData.RECEIPT_TYPE_ELECTRONIC;
        invoiceResultText.setText(text);
        invoiceResultLinkText.setText(R.string.change);
    }

    /** The payment method enum of a method name, or null for methods the app has no enum for. */
    public PaymentMethod findPaymentMethod(String method) {
        // Linear scan comparing enum names exactly and case-sensitively; a null or unknown method
        // matches nothing and gives null.
        for (PaymentMethod m : PaymentMethod.values()) {
            if (m.name().equals(method)) return m;
        }
        return null;
    }

    /** Selects a payment method: stored in the order, its fee shown, its extra layout toggled. */
    public void selectPaymentMethod(String method, PaymentMethod paymentMethod) {
        // The method name is stored even when it has no enum; only setNowSelectMethod needs
        // paymentMethod.
        presenter.checkoutManager.checkoutData.setMethod(method);
        // At most one extra layout shows: the credit card layout for NEWEB_CREDIT_CARD, the
        // one-click layout for SPGATEWAY_ONECLICK, and neither for any other method.
        ViewUtils.setVisibleOrGone("NEWEB_CREDIT_CARD".equals(method), creditCardLayout);
        ViewUtils.setVisibleOrGone("SPGATEWAY_ONECLICK".equals(method), oneClickLayout);
        // Without payment data the fee is not refreshed, so amounts[4] keeps its previous value.
        if (presenter.payment != null) {
            if (paymentMethod != null) presenter.payment.setNowSelectMethod(paymentMethod);
            // The (int) cast truncates toward zero, so any fraction of the fee is dropped; (int)
            // 15.9 is 15.
            updateAmount(4, (int) presenter.payment.getMethodfee(method), false);
        }
    }

    /** Offers the stored value as part payment; ticking it takes the balance off the total. */
    public void showBalance(boolean hasDefaultCampaign, final String balance) {
        balanceCheckBox.setVisibility(View.VISIBLE);
        balanceCheckBox.setText(getString(R.string.checkout_balance, balance));
        // Each call replaces the previous listener, so handlers do not stack, and the balance used
        // is the one captured by the latest call.
        balanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The order flag is set before the total changes, so checkoutData and the shown
                // total agree after each toggle.
                presenter.checkoutManager.checkoutData.setUseBalance(isChecked);
                // balance must be an integer string, because it is parsed on every toggle and
                // Integer.parseInt throws NumberFormatException on text such as "12.5" or "1,200";
                // unticking passes remove = true, which zeroes amounts[3].
                updateAmount(3, Integer.parseInt(balance), !isChecked);
            }
        });
    }

    /** The cart items that are still on sale (returned by the checkout call). */
    public ArrayList<ShoppingBean> getSelectedProducts() {
        ArrayList<ShoppingBean> selected = new ArrayList<>();
        // With no cart the result is an empty list, never null.
        if (presenter.checkoutManager.cartItems == null) return selected;
        // Keeps cart order and matches by product id, stopping at the first match, so each cart
        // entry is added at most once while duplicate cart entries are each kept; for example cart
        // [A, B, C] with products [C, A] gives [A, C].
        for (ShoppingBean item : presenter.checkoutManager.cartItems) {
            for (Object product : products) {
                // equals is called on the id from products, so those ids must not be null.
                if (((ShoppingBean) product).getProductId().equals(item.getProductId())) {
                    selected.add(item);
                    break;
                }
            }
        }
        return selected;
    }

    public boolean checkAvailability(ArrayList<ShoppingBean> items) {
        // True only for a non-null, non-empty list; the items themselves are not inspected.
        return items != null && !items.isEmpty();
    }

    /** Sends the order with the chosen invoice; the result comes back through CheckoutResultHandler. */
    public void submitOrder(int invoiceType, CheckoutData checkoutData, PaymentBean payment) {
        // The keep-address box is read at send time, so its state when Pay is pressed is what goes
        // into the order.
        checkoutData.setKeepAddress(keepInfoBox.isChecked());
        // Only one invoice kind is sent: a donation blanks the carrier id and any other type
        // blanks the charity code; this reads the invoiceType parameter, which shadows the field
        // of the same name.
        if (invoiceType == CheckoutData.RECEIPT_TYPE_DONATE) checkoutData.setCarrierId1("");
        else checkoutData.setNpoban("");
        // Disabled before the task starts, so a second tap cannot submit again while this request
        // runs.
        checkoutButton.setEnabled(false);
        progressHelper.createDialog(this, getString(R.string.loading));
        progressHelper.showDialog();
        // The callback gets the activity, the progress helper and the payment together with the
        // method name chosen in checkoutData.
        CheckoutPaymentCallback callback = new CheckoutPaymentCallback(this, progressHelper, payment, this, checkoutData.getMethod());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // CheckoutTask runs off the UI thread with the manager and the order data, and its outcome
        // goes to a CheckoutResultHandler that holds the presenter, this screen and the callback.
        executor.submit(new CheckoutTask(presenter.checkoutManager, checkoutData,
                new CheckoutResultHandler(presenter, this, callback)));
        executor.shutdown();
    }

    /** The session could not be restored: the cart was cleared, so the user must log in again. */
    public void showLoginRequired() {
        PubuDialogBuilder builder = new PubuDialogBuilder(this);
        builder.setMessage(getString(R.string.checkout_login_required));
        builder.setOkButton(getString(R.string.OK), new CheckoutCloseClickListener(this));
        // Not cancelable, so back or an outside tap cannot dismiss it; the only way on is OK,
        // handled by CheckoutCloseClickListener.
        builder.setCancelable(false);
        // Shares the successDialog field with showPurchaseSuccess, so it holds whichever of the
        // two was shown last.
        successDialog = builder.show();
    }

    /**
     * The order is paid: purchases are reported (and the cart cleared) in the background, and the
     * success dialog continues to url (payment details) or back to the shop.
     */
    public static void showPurchaseSuccess(CheckoutActivity activity, String orderId, ArrayList products, String url) {
        // Reporting runs on its own executor and is not awaited, so the dialog appears at once
        // whether or not the reporting has finished.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new CheckoutAnalyticsTask(activity, products));
        executor.shutdown();
        PubuDialogBuilder builder = new PubuDialogBuilder(activity);
        // orderId fills the checkout_purchase_success format string.
        builder.setMessage(activity.getString(R.string.checkout_purchase_success, orderId));
        builder.setOkButton(activity.getString(R.string.OK), new CheckoutProceedListener(activity, url));
        // As with the login dialog, the user can only go on through OK, here handled by
        // CheckoutProceedListener with url.
        builder.setCancelable(false);
        activity.successDialog = builder.show();
    }

    /** Opens the address form (DialogActivity); editing passes the current address to prefill. */
    public static void openAddressDialog(CheckoutActivity activity, boolean isEdit, String address, String telephone,
                                         String recipient, String postCode) {
        Intent intent = new Intent(activity, DialogActivity.class);
        // A new address sends no extras, so the form starts empty.
        if (isEdit) {
            intent.putExtra("address", address);
            intent.putExtra("telephone", telephone);
            intent.putExtra("recipient", recipient);
            intent.putExtra("post_code", postCode);
        }
        // The result arrives in onActivityResult under REQUEST_ADDRESS, where only RESULT_ADDRESS
        // is applied.
        activity.startActivityForResult(intent, REQUEST_ADDRESS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both codes and non-null data; any other result code for the address form changes
        // nothing.
        if (requestCode == REQUEST_ADDRESS && resultCode == RESULT_ADDRESS && data != null) {
            // The four address fields go into the order, while moreAddress is only saved and
            // displayed, never stored in checkoutData.
            CheckoutData checkoutData = presenter.checkoutManager.checkoutData;
            checkoutData.setRecipient(data.getStringExtra("recipient"));
            checkoutData.setTelephone(data.getStringExtra("telephone"));
            checkoutData.setAddress(data.getStringExtra("address"));
            checkoutData.setPostCode(data.getStringExtra("post_code"));
            // Saved to the account only when the form's "iskeep" flag is true; a missing flag
            // counts as false.
            if (data.getBooleanExtra("iskeep", false)) {
                presenter.checkoutManager.saveUserAddress(this, presenter.token, data.getStringExtra("address"),
                        data.getStringExtra("recipient"), data.getStringExtra("telephone"),
                        data.getStringExtra("post_code"), data.getStringExtra("moreAddress"));
            }
            // The entered address replaces the prompt: the more-address block is shown and the
            // address block hidden.
            ViewUtils.setVisibleOrGone(true, id_apt_priviren_R_id_div_id_more_address_layout);
            ViewUtils.setVisibleOrGone(false, id_apt_priviren_R_id_div_id_address_layout);
            id_apt_priviren_R_id_div_id_address_edt_recipient.setText(data.getStringExtra("recipient"));
            id_apt_priviren_R_id_div_id_address_edt_phone.setText(data.getStringExtra("telephone"));
            // The address line shown is moreAddress, not the address extra stored in checkoutData.
            id_apt_priviren_R_id_div_id_address_edt_address.setText(data.getStringExtra("moreAddress"));
            // As CheckoutController: Pay is enabled while the given address is the block shown.
            app.bookcase6.UiStyles.setButtonState(this, true, checkoutButton);
        } else if (requestCode == REQUEST_REDEEM) {
            // Stored value may have changed: reload the payment data.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            // The result code is not checked here, so returning from the redeem page in any way
            // reloads the data on a fresh executor, as in onCreate.
            executor.submit(new app.checkout2.CheckoutInitTask(presenter));
            executor.shutdown();
        }
    }

    /** One payment method of the order. */
    public class PaymentMethodItem {
        /**
         * Drives the radio's checked state; after a click the adapter leaves only one item true.
         */
        public boolean selected;
        public String name;
        /**
         * method is the name stored in checkoutData and matched against PaymentMethod names, while
         * name is only the label shown.
         */
        public String method;
        /**
         * May be null; the adapter then shows no fee suffix.
         */
        public PaymentInfoBean.PaymentMethodDataBean data;
    }

    /** The payment methods as radio buttons; picking one selects it for the order. */
    public class PaymentMethodAdapter extends BaseAdapter {
        public final Context context;
        /**
         * The list passed in is kept as is, so the selected flags written by the click handler
         * land in the caller's items.
         */
        public final ArrayList<PaymentMethodItem> items;
        public final PaymentBean payment;

        public PaymentMethodAdapter(Context context, ArrayList<PaymentMethodItem> items, PaymentBean payment) {
            this.context = context;
            this.items = items;
            this.payment = payment;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is reused only when it is already a RadioButton; otherwise a new one is
            // built, and each view gets a fresh click listener for its position.
            RadioButton button = convertView instanceof RadioButton ? (RadioButton) convertView : new RadioButton(context);
            final PaymentMethodItem item = items.get(position);
            // A suffix appears only when data exists and its handling fee is above 0, giving label
            // + " (" + fee name + ")"; otherwise the bare label is shown.
            String fee = item.data != null && item.data.getHandleFee() > 0 ? " (" + item.data.getHandleFeeName() + ")" : "";
            button.setText(item.name + fee);
            // The checked state comes from item.selected rather than the button's own state, so a
            // recycled view shows the right choice.
            button.setChecked(item.selected);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this item and clears every other, comparing by identity, so exactly
                    // one method is selected afterwards.
                    for (PaymentMethodItem other : items) other.selected = other == item;
                    selectPaymentMethod(item.method, findPaymentMethod(item.method));
                    // Redraws every row so the previously chosen button unchecks; RadioButtons in
                    // a GridView are not in a RadioGroup, so nothing else unchecks them.
                    notifyDataSetChanged();
                }
            });
            return button;
        }
    }

    /** Invoice choice: a mobile barcode carrier or a donation to a charity. */
    public class InvoiceClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Index 0 is the barcode choice and index 1 the donation choice; the handler below
            // relies on that order.
            String[] choices = {getString(R.string.RedirectCheckOutMobileBarcode), getString(R.string.invoice_donation)};
            new AlertDialog.Builder(CheckoutActivity.this).setItems(choices, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 0 opens the barcode input; any other index opens the charity dialog in mode
                    // 2, whose pick returns through CouponDialogListener.
                    if (which == 0) {
                        new CarrierHandler(CheckoutActivity.this).showBarcodeInput();
                    } else {
                        CheckoutCouponDialog donation = new CheckoutCouponDialog(CheckoutActivity.this,
                                android.R.style.Theme_DeviceDefault_Light_Dialog, 2);
                        donation.listener = new CouponDialogListener();
                        donation.show();
                    }
                }
            }).show();
        }
    }

    /** Asks for the mobile barcode of the invoice carrier (checked by BarcodeConfirmListener). */
    public static class CarrierHandler {
        public final CheckoutActivity activity;
        /**
         * The same holder is given to BarcodeConfirmListener, and the built dialog is stored in it
         * once shown.
         */
        public final PopupHolder popup = new PopupHolder();

        public CarrierHandler(CheckoutActivity activity) {
            this.activity = activity;
        }

        public void showBarcodeInput() {
            // A new EditText per call, so each prompt starts blank.
            EditText input = new EditText(activity);
            input.setHint(R.string.RedirectCheckOutMobileBarcode);
            PubuDialogBuilder builder = new PubuDialogBuilder(activity);
            builder.addCustomContent(input);
            // The confirm listener gets the popup holder, a callback linked back to this handler,
            // and the input field to read.
            builder.setOkButton(activity.getString(R.string.OK), new BarcodeConfirmListener(popup, new BarcodeInputCallback(this), input));
            popup.dialog = builder.show();
        }

        public static class BarcodeInputCallback implements PopupHolder.PopupCallback {
            public final CarrierHandler outer;

            public BarcodeInputCallback(CarrierHandler outer) {
                this.outer = outer;
            }
        }
    }

    /** Result of the coupon dialog (mode 1: a coupon) or the donation dialog (mode 2: a charity code). */
    public class CouponDialogListener implements CheckoutCouponDialog.CheckoutListener {
        public void onOptionSelected(int position, CouponBean coupon, CouponItem option, int mode) {
            if (mode == 2) {
                // A donation result without an option changes nothing.
                if (option == null) return;
                // The charity code is stored before setInvoiceCarrier switches invoiceType to
                // donation, and the same title is shown as the result text.
                presenter.checkoutManager.checkoutData.setNpoban(option.title);
                setInvoiceCarrier(true, option.title);
                return;
            }
            // Without a coupon nothing changes, so the previous coupon and discount stay.
            if (coupon == null) return;
            presenter.checkoutManager.coupon = coupon;
            // Cast to int like the fee, so a fractional coupon amount loses its fraction.
            int amount = (int) coupon.getAmount();
            useVoucherRadio.setChecked(true);
            noVoucherRadio.setChecked(false);
            useVoucherText.setText(getFormattedString(R.string.UseBookVoucher, String.valueOf(amount)));
            // Example: price 300 with a coupon of 50 and no stored value or fee gives a total of
            // 250.
            updateAmount(2, amount, false);
        }
    }
}
