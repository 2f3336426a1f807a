/*
 * Drives the checkout screen through a Handler that takes numbered messages posted by sendMessage.
 * Code 1 lays out a loaded PaymentBean, 2 fills in the shipping address, 3 reports an error and 4
 * clears the cart. Each case writes into CheckoutActivity views and into the shared
 * CheckoutManager, whose coupon, cart items and checkoutData later feed the order. Coupon checks
 * run on a one-shot executor thread. Their products come from buildProductsJson, which collapses
 * repeated cart entries, and the result is handed back through runCouponCallback on the UI thread.
 * The code casts listener to CheckoutActivity wherever it uses it.
 */
package app.checkout2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.pubushow.R;
import com.caldenor.beans.BookInfoBean;
import com.caldenor.prisaria.CheckoutActivity;
import com.caldenor.prisaria.MainApp;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.OrderType;
import com.caldenor.shopping.PaymentBean;
import com.caldenor.shopping.PaymentInfoBean;
import com.caldenor.shopping.ShoppingBean;
import com.caldenor.view.PubuGridLayoutManager;

import app.account.LoginManager;
import app.api.CouponApi;
import app.prisaria.listeners.CheckoutAddressListener;
import app.prisaria.listeners.CheckoutAddressSaveListener;
import app.prisaria.listeners.CheckoutPayClickListener;
import app.prisaria.listeners.CheckoutRedeemListener;
import app.bookcase6.UiStyles;
import app.logging.ErrorLogger;
import app.store.CartItemsAdapter;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.DeviceUtils;
import app.util.AppUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutController {
    public Context context;
    public Thread workerThread;
    public Thread cleanupThread;
    public CheckoutView listener;
    /**
     * API token passed to the main constructor; it stays empty with the no-argument constructor.
     */
    public String token = "";
    /**
     * Created by each constructor with this controller as its owner. The handler cases and
     * checkCoupon read and write its coupon, cart items and checkoutData.
     */
    public CheckoutManager checkoutManager;

    public PaymentBean payment;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the controller. That thread must have a Looper, and it must be the UI thread for
     * handleMessage to touch views. Unknown codes fall through the switch and are ignored.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A missing bean ends handling without changing any view.
                    PaymentBean tmpBean = (PaymentBean) msg.getData().getSerializable("key_paymentbean");
                    if (tmpBean == null) return;
                    // An empty product list means nothing can be bought, so the user gets a toast
                    // and the activity closes.
                    if (tmpBean.getProducts() == null || tmpBean.getProducts().size() == 0) {
                        CheckoutActivity activity = (CheckoutActivity) CheckoutController.this.listener;
                        ToastUtils.showToast(activity, activity.getString(com.caldenor.library.R.string.shoppingcart_item_null), 20);
                        activity.finish();
                        return;
                    }
                    CheckoutActivity checkoutActivity = (CheckoutActivity) CheckoutController.this.listener;
                    // Prices are cast to int before display, which drops the fraction: a price of
                    // 149.5 shows as 149. Slot 1 takes the price and slot 4 the handler fee.
                    checkoutActivity.updateAmount(1, (int) tmpBean.getPrice(), false);
                    checkoutActivity.updateAmount(4, (int) tmpBean.getHandlerFee(), false);

                    // product list
                    checkoutActivity.loadingView.setVisibility(View.GONE);
                    PubuGridLayoutManager layoutManager = new PubuGridLayoutManager(checkoutActivity.getClass(), checkoutActivity, 1);
                    checkoutActivity.productList.setLayoutManager(layoutManager);
                    // The returned list is kept on the activity as products. It is a raw list, so
                    // every element must be a ShoppingBean or the cast below throws
                    // ClassCastException.
                    ArrayList products = checkoutActivity.products = tmpBean.getProducts();
                    ArrayList<ShoppingBean> cartBeans = checkoutActivity.presenter.checkoutManager.cartItems;
                    // Maps each returned product's id to its bean, used to tell which cart entries
                    // the server still offers.
                    HashMap productMap = new HashMap<>();
                    for (Object product : products) {
                        BookDetailBean bean = (ShoppingBean) product;
                        productMap.put(bean.getProductId(), bean);
                    }
                    // cart items missing from the returned products are flagged as unavailable
                    ArrayList<CartItemsAdapter.CartItem> items = new ArrayList<>();
                    // Walks the cart held by checkoutManager rather than the server list, so every
                    // cart entry stays listed. For example, cart ids 3 and 8 with only 3 returned
                    // yield 8 marked removed.
                    for (ShoppingBean bean : cartBeans) {
                        CartItemsAdapter.CartItem item = new CartItemsAdapter.CartItem();
                        item.removed = !productMap.containsKey(bean.getProductId());
                        item.book = bean;
                        items.add(item);
                    }
                    CartItemsAdapter itemsAdapter = new CartItemsAdapter(items);
                    checkoutActivity.productList.setAdapter(itemsAdapter);
                    checkoutActivity.productList.setAnimation(AnimationUtils.loadAnimation(checkoutActivity, R.anim.alpha_in));

                    // invoice
                    boolean showInvoice = tmpBean.isShowInvoice();
                    ViewUtils.setVisibleOrGone(showInvoice, checkoutActivity.invoiceLayout);
                    // Invoice click handlers and the default mobile-barcode carrier are set only
                    // when the bean asks for an invoice section.
                    if (showInvoice) {
                        checkoutActivity.invoiceTypeView.setOnClickListener(checkoutActivity.new InvoiceClickListener());
                        checkoutActivity.invoiceView.setOnClickListener(checkoutActivity.new InvoiceClickListener());
                        checkoutActivity.setInvoiceCarrier(false, checkoutActivity.getString(com.caldenor.library.R.string.RedirectCheckOutMobileBarcode));
                    }

                    // payment methods
                    ArrayList<CheckoutActivity.PaymentMethodItem> methodItems = new ArrayList<>();
                    // Without payment info or method data, the grid gets no adapter and no method
                    // is preselected.
                    if (tmpBean.getPaymentInfoBean() != null
                            && tmpBean.getPaymentInfoBean().getPaymentMethodData() != null) {
                        PaymentInfoBean paymentInfoBean = tmpBean.getPaymentInfoBean();
                        ArrayList<CheckoutActivity.PaymentMethodItem> availableItems = new ArrayList<>();
                        for (PaymentInfoBean.PaymentMethodDataBean methodData : paymentInfoBean.getPaymentMethodData()) {
                            // Methods with a null code or the code PAYPAL_WPS are left out of the
                            // list.
                            if (methodData.getMethod() != null && !methodData.getMethod().equals("PAYPAL_WPS")) {
                                CheckoutActivity.PaymentMethodItem methodItem = checkoutActivity.new PaymentMethodItem();
                                methodItem.selected = false;
                                methodItem.name = methodData.getName();
                                methodItem.method = methodData.getMethod();
                                methodItem.data = methodData;
                                availableItems.add(methodItem);
                            }
                        }
                        methodItems.addAll(availableItems);
                        // The first listed method is preselected. Each of these two blocks runs
                        // only if its layout exists, and shows that layout only when the first
                        // method matches its own code. Both blocks may run, selecting the same
                        // method twice.
                        if (methodItems.size() != 0 && checkoutActivity.creditCardLayout != null) {
                            methodItems.get(0).selected = true;
                            ViewUtils.setVisibleOrGone(methodItems.get(0).method.equals("NEWEB_CREDIT_CARD"), checkoutActivity.creditCardLayout);
                            String method = methodItems.get(0).method;
                            checkoutActivity.selectPaymentMethod(method, checkoutActivity.findPaymentMethod(method));
                        }
                        if (methodItems.size() != 0 && checkoutActivity.oneClickLayout != null) {
                            methodItems.get(0).selected = true;
                            ViewUtils.setVisibleOrGone(methodItems.get(0).method.equals("SPGATEWAY_ONECLICK"), checkoutActivity.oneClickLayout);
                            String method = methodItems.get(0).method;
                            checkoutActivity.selectPaymentMethod(method, checkoutActivity.findPaymentMethod(method));
                        }
                        CheckoutActivity.PaymentMethodAdapter methodAdapter = checkoutActivity.new PaymentMethodAdapter(checkoutActivity, methodItems, tmpBean);
                        checkoutActivity.paymentMethodGrid.setAdapter(methodAdapter);
                        if (methodItems.size() != 0) {
                            Context activityContext = checkoutActivity.context;
                            GridView grid = checkoutActivity.paymentMethodGrid;
                            // shrink the column count when the items do not fit the grid width
                            if (MainApp.instance.isTablet && DeviceUtils.getOrientation(activityContext) != 2) {
                                // The first cell is built and measured with unspecified specs (0,
                                // 0) to get its natural width, and its right padding is added.
                                // Example: 4 columns of 200 px in a 700 px grid need 800 px, so
                                // the grid drops to 700 / 200 = 3 columns.
                                View itemView = methodAdapter.getView(0, null, grid);
                                itemView.measure(0, 0);
                                int measuredWidth = itemView.getMeasuredWidth();
                                int itemWidth = itemView.getPaddingRight() + measuredWidth;
                                int gridWidth = grid.getWidth();
                                if (grid.getNumColumns() * itemWidth > gridWidth) {
                                    grid.setNumColumns(gridWidth / itemWidth);
                                }
                            }
                        }
                    }

                    // coupons
                    ArrayList<CouponBean> coupons = tmpBean.getCoupons();
                    // A null coupon list hides the coupon section. A non-null list, even an empty
                    // one, shows it with the coupon button enabled and the voucher radio made
                    // non-clickable.
                    if (coupons != null) {
                        checkoutActivity.couponLayout.setVisibility(View.VISIBLE);
                        checkoutActivity.couponButton.setOnClickListener(checkoutActivity);
                        checkoutActivity.couponButton.setEnabled(true);
                        checkoutActivity.useVoucherRadio.setClickable(false);
                        for (CouponBean coupon : coupons) {
                            // Only a default-campaign coupon with a non-zero amount is applied. It
                            // checks the voucher radio, shows the truncated amount and books it in
                            // slot 2, and becomes checkoutManager.coupon. If several coupons
                            // qualify, the last one in the list wins.
                            if (coupon.isDefaultCampaign() && coupon.getAmount() != 0.0F) {
                                checkoutActivity.useVoucherRadio.setChecked(true);
                                checkoutActivity.noVoucherRadio.setChecked(false);
                                int amount = (int) coupon.getAmount();
                                checkoutActivity.useVoucherText.setText(checkoutActivity.getFormattedString(com.caldenor.library.R.string.UseBookVoucher,
                                        String.valueOf(amount)));
                                checkoutActivity.updateAmount(2, amount, false);
                                checkoutActivity.presenter.checkoutManager.coupon = coupon;
                                checkoutActivity.defaultCouponApplied = true;
                            }
                        }
                    } else {
                        checkoutActivity.couponLayout.setVisibility(View.GONE);
                    }

                    // prepaid balance
                    if (tmpBean.getBalance() < tmpBean.getPrice() && tmpBean.getBalance() != 0) {
                        boolean hasDefaultCampaign = false;
                        if (tmpBean.getCoupons() != null) {
                            for (CouponBean coupon : tmpBean.getCoupons()) {
                                if (coupon.isDefaultCampaign()) {
                                    hasDefaultCampaign = true;
                                    break;
                                }
                            }
                        }
                        checkoutActivity.showBalance(hasDefaultCampaign, String.valueOf(tmpBean.getBalance()));
                    }

                    // The pay and redeem listeners are attached last and the checkout button is
                    // enabled, so paying is possible only once the screen is filled.
                    checkoutActivity.checkoutButton.setOnClickListener(new CheckoutPayClickListener(checkoutActivity));
                    UiStyles.setButtonState(checkoutActivity.context, true, checkoutActivity.checkoutButton);
                    checkoutActivity.redeemButton.setOnClickListener(new CheckoutRedeemListener(checkoutActivity));
                    break;
                case 2:
                    // The address map under key_address is optional; without it the map is empty
                    // and every cached lookup below yields null.
                    Bundle bundle = msg.getData();
                    PaymentBean paymentBean = (PaymentBean) bundle.getSerializable("key_paymentbean");
                    HashMap<String,String> cache_address = new HashMap();
                    if (bundle.containsKey("key_address")){
                        cache_address = (HashMap<String,String>) bundle.getSerializable("key_address");
                    }

                    // Returning here, before the stub is inflated, leaves the address section
                    // uninflated. A ViewStub can be inflated only once, so this case must reach
                    // the inflate at most once per activity.
                    if (paymentBean == null) return;

                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_vs_sendMessageStub.inflate();
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_layout = (LinearLayout) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.ll_not_address);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_more_address_layout = (LinearLayout) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.ll_get_address);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_recipient = (TextView) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.tv_recipient);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_phone = (TextView) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.tv_telephone);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_address = (TextView) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.tv_more_address);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_btn_post_code = (TextView) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.tv_add_address);
                    ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_btn_recipient = (TextView) ((CheckoutActivity) CheckoutController.this.listener).findViewById(com.caldenor.apt.priviren.R.id.tv_change);

                    // Without payment info, the inflated address views are left unfilled and no
                    // address listeners are attached.
                    PaymentInfoBean paymentInfoBean = paymentBean.getPaymentInfoBean();
                    if(null != paymentInfoBean) {
                        boolean isShowMoreAddress = true;

                        String cache_address_address = cache_address.get("address");
                        // the saved address is shown only when an address is known and no ezship code is set
                        if((cache_address_address != null && !cache_address_address.equals("")) || !TextUtils.isEmpty(paymentInfoBean.getAddress())) {
                            isShowMoreAddress = true;
                        } else {
                            isShowMoreAddress = false;
                        }

                        // A non-empty ezship code always selects the no-address layout, whatever
                        // address is known. Example: a cached address with an empty ezship code
                        // shows the address details, while a set ezship code shows the other
                        // layout.
                        if (!paymentInfoBean.getEzshipCode().equals("")) isShowMoreAddress = false;
                        // Exactly one of the two layouts is visible, because each gets the
                        // opposite flag.
                        ViewUtils.setVisibleOrGone(isShowMoreAddress, ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_more_address_layout);
                        ViewUtils.setVisibleOrGone(!isShowMoreAddress, ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_layout);

                        // The server address and postcode are used only as a pair; if either is
                        // empty, both come from the cached map. The chosen values are also written
                        // to checkoutData, so the order carries what the screen shows.
                        if (TextUtils.isEmpty(paymentInfoBean.getAddress()) || TextUtils.isEmpty(paymentInfoBean.getPostCode())) {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_address.setText((AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.more_address_)) + cache_address.get("postcode") + " " + cache_address.get("address")));
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setPostCode(cache_address.get("postcode"));
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setAddress(cache_address.get("address"));
                        } else {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_address.setText((AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.more_address_)) + paymentInfoBean.getPostCode() + " " + paymentInfoBean.getAddress()));
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setPostCode(paymentInfoBean.getPostCode());
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setAddress(paymentInfoBean.getAddress());
                        }

                        // The checkout button is enabled only when the address details layout is
                        // shown.
                        UiStyles.setButtonState(((CheckoutActivity) CheckoutController.this.listener).context, isShowMoreAddress, ((CheckoutActivity) CheckoutController.this.listener).checkoutButton);

                        // The telephone prefers the server value and falls back to the cache,
                        // copying the choice into checkoutData; the recipient below follows the
                        // same rule.
                        if (!TextUtils.isEmpty(paymentInfoBean.getTelephone())) {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_phone.setText(AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.telephone_)) + paymentInfoBean.getTelephone());
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setTelephone(paymentInfoBean.getTelephone());
                        } else {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_phone.setText(AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.telephone_)) + cache_address.get("telephone"));
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setTelephone(cache_address.get("telephone"));
                        }

                        // 收件人
                        if (!TextUtils.isEmpty(paymentInfoBean.getRecipient())) {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_recipient.setText(AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.recipient_)) + paymentInfoBean.getRecipient());
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setRecipient(paymentInfoBean.getRecipient());
                        } else {
                            ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_edt_recipient.setText(AppUtils.spacedForLocale(((CheckoutActivity) CheckoutController.this.listener).getResources().getString(com.caldenor.library.R.string.recipient_)) + cache_address.get("recipient"));
                            ((CheckoutActivity) CheckoutController.this.listener).presenter.checkoutManager.checkoutData.setRecipient(cache_address.get("recipient"));
                        }

                        ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_btn_post_code.setOnClickListener(new CheckoutAddressListener(((CheckoutActivity) CheckoutController.this.listener)));

                        ((CheckoutActivity) CheckoutController.this.listener).id_apt_priviren_R_id_div_id_address_btn_recipient.setOnClickListener(new CheckoutAddressSaveListener(((CheckoutActivity) CheckoutController.this.listener)));
                    }
                    break;
                case 3:
                    // The error text read from error_msg_key is only logged; the user sees a
                    // generic server-error toast.
                    String errorMsg = msg.getData().getString("error_msg_key");
                    try {
                        // The exception is thrown and caught at once so that ErrorLogger.report
                        // gets a stack trace from here. The lines logged before the report give
                        // the API status code, whether the session cookie is empty, the checkout
                        // type and the message.
                        throw new RuntimeException("Customized exception to trace shopping error, see log by view all sessions!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // log the error details and report the exception
                        ErrorLogger.log("errorSendToCrashlytics catch exception!! api status " + NetworkClient.statusCode + " Session id is empty? " + TextUtils.isEmpty(BookInfoBean.COOKIE_STRING));
                        ErrorLogger.log("errorSendToCrashlytics catch exception!! getCheckoutItemType() "+CheckoutController.this.getCheckoutType());
                        ErrorLogger.log("errorSendToCrashlytics errorMsg " + errorMsg);
                        ErrorLogger.report(CheckoutController.this.context, e);
                        Activity activity = (CheckoutActivity) CheckoutController.this.listener;
                        BugReportLogger.debug("CheckoutActivity", "showErrorMsg " + errorMsg);
                        ToastUtils.showToast(activity, activity.getString(R.string.ServerError), 20);
                    }
                    break;
                case 4:
                    // Cart clearing runs on a fresh single-thread executor with the account label
                    // read at this moment. shutdown lets the submitted task finish and then
                    // releases the thread.
                    CheckoutView listener = CheckoutController.this.listener;
                    String accountLabel = LoginManager.getInstance().getAccountLabel();
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.submit(new CartClearTask(CheckoutController.this, listener, accountLabel));
                    executor.shutdown();
                    break;
            }
        }
    };


    /**
     * The CheckoutManager is created after context is set, so it receives the given context.
     */
    public CheckoutController(Context c, CheckoutView listener, String apiToken) {
        context = c;
        this.token = apiToken;
        this.listener = listener;
        this.checkoutManager = new CheckoutManager(c, this);
    }

    /**
     * context is still null here, so the manager receives null; listener stays null and token
     * stays empty.
     */
    public CheckoutController() {
        this.checkoutManager = new CheckoutManager(context, this);
    }

    /**
     * Posts a message with the given code and bundle to messageHandler. Its case runs later on the
     * handler's thread, whichever thread calls this.
     */
    public static void sendMessage(CheckoutController controller, int paramInt, Bundle bundle) {
        Message localMessage = new Message();
        localMessage.what = paramInt;
        localMessage.setData(bundle);
        controller.messageHandler.sendMessage(localMessage);
    }

    /**
     * Delivers the coupon result directly on the calling thread when there is no Activity context;
     * otherwise it posts a CouponCallbackTask to the Activity's UI thread. From checkCoupon, the
     * direct path therefore runs on the worker thread.
     */
    public static void runCouponCallback(CheckoutController controller, CouponCallback paramCouponCallback, CouponBean paramCouponBean) {
        if ((controller.context == null) || (!(controller.context instanceof Activity))) {
            paramCouponCallback.onResult(paramCouponBean);
            return;
        }
        ((Activity) controller.context).runOnUiThread(new CouponCallbackTask(controller, paramCouponCallback, paramCouponBean));
    }

    /**
     * Builds the product list for the coupon API. Repeated product ids collapse into one entry
     * whose amount is the repeat count, kept in first-seen order, and main items are left out.
     * Example: cart ids 5, 5, 7 give [{"id":5,"amount":2},{"id":7,"amount":1}]. A non-numeric id
     * makes parseInt throw inside the loop; the exception is caught and the entries built so far
     * are returned.
     */
    public static JSONArray buildProductsJson(ArrayList<ShoppingBean> paramArrayList) {
        JSONArray localJSONArray = new JSONArray();
        try {
            int i = 0;
            ArrayList<CheckoutItem> localArrayList2 = new ArrayList<>();
            HashMap<String, Integer> localHashMap = new HashMap<>();
            // count how often each product id occurs, keeping one item per product
            for (ShoppingBean localObject : paramArrayList) {
                // The first sighting of an id adds its item to the ordered list; later sightings
                // only raise the count stored in the map.
                int count = 1;
                if (localHashMap.containsKey(localObject.getProductId())) {
                    count = localHashMap.get(localObject.getProductId()).intValue() + 1;
                } else {
                    CheckoutItem localCheckoutItem = new CheckoutItem();
                    localCheckoutItem.count = 1;
                    localCheckoutItem.bean = localObject;
                    localArrayList2.add(localCheckoutItem);
                }
                localHashMap.put(localObject.getProductId(), count);
            }

            // Counts are copied from the map after the scan, because an item's own count was set
            // only at its first sighting.
            for (CheckoutItem item : localArrayList2) {
                if (localHashMap.containsKey(item.bean.getProductId())) {
                    item.count = localHashMap.get(item.bean.getProductId());
                }
            }
            for (CheckoutItem item : localArrayList2) {
                ShoppingBean shoppingBean = item.bean;
                if (!shoppingBean.isMain()) {
                    JSONObject productJson = new JSONObject();
                    productJson.put("id", Integer.parseInt(shoppingBean.getProductId()));
                    productJson.put("amount", item.count);
                    // Combo products send their combo string as the parameter, prefixed with 1, or
                    // 0, for magazine programs according to isThisTerm. Magazine programs without
                    // combos send just 1 or 0.
                    if (shoppingBean.getStrComboArray() != null) {
                        String str = "";
                        if (shoppingBean.isMagazineProgram()) {
                            str = shoppingBean.isThisTerm() ? "1," : "0,";
                        }
                        productJson.put("parameter", str + shoppingBean.getStrComboArray());
                    } else if (shoppingBean.isMagazineProgram()) {
                        if (shoppingBean.isThisTerm()) {
                            productJson.put("parameter", "1");
                        } else {
                            productJson.put("parameter", "0");
                        }
                    }
                    localJSONArray.put(productJson);
                }
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localJSONArray;
    }

    /**
     * Sends an analytics event naming the applied coupon's campaign and its amount followed by 元;
     * with no coupon it does nothing, and no dialog is shown.
     */
    public final void showReplaceVoucherDialog(Context paramContext) {
        if (this.checkoutManager.coupon != null)
            AnalyticsTracker.getInstance().sendEvent(paramContext, this.checkoutManager.coupon.getCampaignName(), "兌換禮券", this.checkoutManager.coupon.getAmount() + "元");
    }

    /**
     * Validates a coupon code on a one-shot background thread, sending the product JSON and the
     * price as a decimal string. A valid result is stored as checkoutManager.coupon before the
     * callback runs; invalid results still reach the callback. If the call throws or returns null,
     * the failure is logged to file and the callback is never called.
     */
    public void checkCoupon(final String couponCode, final ArrayList<ShoppingBean> products, int price, final CouponCallback callback) {
        final String priceText = String.valueOf(price);
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                CouponBean result = null;
                try {
                    System.gc();
                    JSONArray productsJson = buildProductsJson(products);
                    // CouponApi.instance is created on first use and reused afterwards.
                    if (CouponApi.instance == null) {
                        CouponApi.instance = new CouponApi();
                    }
                    result = CouponApi.instance.validateCoupon(productsJson, couponCode, priceText);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (result == null) {
                    BugReportLogger.logToFileAsync(context, "user", "checkCoupon null " + NetworkClient.statusCode + " couponCode " + couponCode + " fprice " + priceText);
                    return;
                }
                if (result.isValid()) {
                    checkoutManager.coupon = result;
                }
                runCouponCallback(CheckoutController.this, callback, result);
            }
        });
        executor.shutdown();
    }

    /**
     * Reads the checkout type from the activity, so listener must be a CheckoutActivity.
     */
    public OrderType getCheckoutType() {
        return ((CheckoutActivity) listener).checkoutType;
    }


    /**
     * Returns an empty string for a null coupon. An invalid coupon maps its error type to a
     * message, and unknown types fall back to the re-enter-code text. For a valid coupon, an
     * amount of 0 gives the re-enter text. Otherwise the float argument is compared with the
     * amount: 30 against a 30 coupon gives user_data_incomplete_6, and 100 against it gives the
     * discount text followed by 30.
     */
    public String getCouponErrorMessage(Context paramContext, CouponBean paramCouponBean, float paramFloat) {

        String str = "";
        if (paramCouponBean == null) return str;

        if (paramCouponBean.isValid() == false) {
            if (paramCouponBean.getErrorType().equals("IS_USE")) {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.this_sn_is_use);
            } else if (paramCouponBean.getErrorType().equals("END_TIME_AFTER")) {
                // Codes of at most 10 characters get the promo-code expiry text; longer ones get
                // the serial-number text.
                if (paramCouponBean.getCode().length() <= 10) {
                    str = paramContext.getResources().getString(com.caldenor.library.R.string.this_promocode_end_time_after);
                } else {
                    str = paramContext.getResources().getString(com.caldenor.library.R.string.this_sn_end_time_after);
                }
            } else if (paramCouponBean.getErrorType().equals("COUPON_LIMIT")) {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.this_sn_coupon_limit);
            } else if (paramCouponBean.getErrorType().equals("ORDER_AMOUNT_NOT_ENOUGH")) {
                // XXX in the template is replaced by the coupon's minimum order level.
                str = paramContext.getResources().getString(com.caldenor.library.R.string.this_sn_amount_not_enough).replace("XXX", String.valueOf(paramCouponBean.getCouponMinLevel()));
            } else if (paramCouponBean.getErrorType().equals("OVER_LIMIT")) {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.PromoCodeOverLimit);
            } else if (paramCouponBean.getErrorType().equals("PRODUCT_COUNT_ERROR")) {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.this_promocode_is_no_product);
            } else if (paramCouponBean.getErrorType().equals("NO_PRODUCT")) {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.this_promocode_is_no_product);
            } else {
                str = paramContext.getResources().getString(com.caldenor.library.R.string.WrongCodePleaseReEnter);
            }
            return str;
        }

        if (paramCouponBean.getAmount() == 0.0F) {
            str = paramContext.getResources().getString(com.caldenor.library.R.string.WrongCodePleaseReEnter);
        } else {
            if (paramFloat <= paramCouponBean.getAmount())
                str = paramContext.getResources().getString(com.caldenor.library.R.string.user_data_incomplete_6);
            else if ((paramCouponBean.isValid()))
                str = new StringBuilder().append(paramContext.getResources().getString(com.caldenor.library.R.string.coupon_can_discount)).append((int) paramCouponBean.getAmount()).toString();
        }
        return str;
    }

    /**
     * Reads five address fields from the per-account preferences file named pubu_user_pref plus
     * the label, opened in mode 0 (private). A missing key yields an empty string. The context
     * argument shadows the field of the same name.
     */
    public HashMap<String,String> loadSavedAddress(Context context, String accountLabel) {
        HashMap<String,String> address = new HashMap();
        address.put("address", context.getApplicationContext().getSharedPreferences("pubu_user_pref" + accountLabel, 0).getString("address", ""));
        address.put("recipient", context.getApplicationContext().getSharedPreferences("pubu_user_pref" + accountLabel, 0).getString("recipient", ""));
        address.put("telephone", context.getApplicationContext().getSharedPreferences("pubu_user_pref" + accountLabel, 0).getString("telephone", ""));
        address.put("postcode", context.getApplicationContext().getSharedPreferences("pubu_user_pref" + accountLabel, 0).getString("postcode", ""));
        address.put("moreaddress", context.getApplicationContext().getSharedPreferences("pubu_user_pref" + accountLabel, 0).getString("moreaddress", ""));
        return address;
    }

    /**
     * One distinct cart product with the number of times it appears, used by buildProductsJson.
     */
    public static class CheckoutItem {
        public ShoppingBean bean;
        public int count;

        public CheckoutItem() {
            count = 0;
        }
    }

    /**
     * Receives a coupon validation result from checkCoupon, on the UI thread when the controller's
     * context is an Activity.
     */
    public static abstract interface CouponCallback {
        public abstract void onResult(CouponBean paramCouponBean);
    }

    public static abstract interface CheckoutListener {
    }
}
