/*
 * Carries the state of one payment screen: delivery details, price, handling and method fees,
 * account balance, default coupon, the product and coupon lists, and the selected payment method.
 * Most members are plain accessors, and getMethodfee is the one with logic: it looks up a fee by
 * label in the paymentMethods list. That list starts null, so setPaymentMethods has to run before
 * getMethodfee is called.
 */
package com.caldenor.shopping;

import app.checkout2.AmountInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class PaymentBean implements Serializable {
    private String productId = "";      // 產品訂閱紀錄ID  (For訂閱產品)
    private String recipient = "";      // 收件人
    private String postCode = "";       // 郵遞區號
    private String address = "";        // 收件地址
    private String telephone = "";      // 電話
    private float handlerFee = 0;       // 處理費
    private float price = 0;            // 產品金額
    private int balance;                // 帳戶餘額
    /**
     * The three default-coupon fields start as null or 0 and are set independently; nothing here
     * checks that the amount belongs to the code.
     */
    private String defaultCampaignName;
    private String defaultCoupon;
    private int defaultCouponAmount;
    private boolean showInvoice = false;    // 是否顯示發票訊息
    private PaymentInfoBean paymentInfoBean;
    /**
     * Each AmountInfo pairs a label with an amount, and getMethodfee searches this list by label.
     */
    private ArrayList<AmountInfo> paymentMethods = null;
    private ArrayList<CouponBean> paymentMethodData;
    private ArrayList<ShoppingBean> products = null;
    private ArrayList<CouponBean> coupons = null;
    private CouponBean selectCoupon = null;
    /**
     * Defaults to NEWEB_ONECLICK, so a bean that never had a method chosen reports one-click card
     * payment as selected.
     */
    private PaymentMethod nowSelectMethod = PaymentMethod.NEWEB_ONECLICK;
    /**
     * Stored fee for the chosen method; getMethodfee neither reads nor updates it, so callers keep
     * the two in step themselves.
     */
    private float iMethodfee = 0;


    public String getAddress() {
        return address;
    }

    public int getBalance() {
        return balance;
    }

    public ArrayList<CouponBean> getCoupons() {
        return coupons;
    }

    public String getDefaultCampaignName() {
        return defaultCampaignName;
    }

    public String getDefaultCoupon() {
        return defaultCoupon;
    }

    public int getDefaultCouponAmount() {
        return defaultCouponAmount;
    }

    public float getHandlerFee() {
        return handlerFee;
    }

    /**
     * Scans the list in order, comparing each label with method by exact, case-sensitive equals,
     * and returns the first match's amount as float. For a list [{"A", 30}], "A" gives 30 and "B"
     * gives 0. A missing method and a zero-fee entry both yield 0, and a null method matches
     * nothing.
     */
    public float getMethodfee(String method){
        for (AmountInfo info : paymentMethods) {
            if (info.label.equals(method)) {
                return info.amount;
            }
        }
        return 0;
    }

    public PaymentMethod getNowSelectMethod() {
        return nowSelectMethod;
    }

    public PaymentInfoBean getPaymentInfoBean() {
        return paymentInfoBean;
    }

    public ArrayList<AmountInfo> getPaymentMethods() {
        return paymentMethods;
    }

    public String getPostCode() {
        return postCode;
    }

    public float getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public ArrayList<ShoppingBean> getProducts() {
        return products;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTelephone() {
        return telephone;
    }

    public float getiMethodfee() {
        return iMethodfee;
    }

    public boolean isShowInvoice() {
        return showInvoice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setCoupons(ArrayList<CouponBean> coupons) {
        this.coupons = coupons;
    }

    public void setDefaultCampaignName(String defaultCampaignName) {
        this.defaultCampaignName = defaultCampaignName;
    }

    public void setDefaultCoupon(String defaultCoupon) {
        this.defaultCoupon = defaultCoupon;
    }

    public void setDefaultCouponAmount(int defaultCouponAmount) {
        this.defaultCouponAmount = defaultCouponAmount;
    }

    /**
     * Takes an int although the field is a float, so only whole fees can be stored through this
     * setter.
     */
    public void setHandlerFee(int handlerFee) {
        this.handlerFee = handlerFee;
    }

    public void setNowSelectMethod(PaymentMethod nowSelectMethod) {
        this.nowSelectMethod = nowSelectMethod;
    }

    public void setPaymentInfoBean(PaymentInfoBean paymentInfoBean) {
        this.paymentInfoBean = paymentInfoBean;
    }

    public void setPaymentMethods(ArrayList<AmountInfo> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProducts(ArrayList<ShoppingBean> products) {
        this.products = products;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setiMethodfee(float iMethodfee) {
        this.iMethodfee = iMethodfee;
    }
}
