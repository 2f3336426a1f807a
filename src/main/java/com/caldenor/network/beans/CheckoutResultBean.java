/*
 * Gathers what a checkout step returns: available coupons, the products being bought, the price
 * and handler fee as text, the default coupon with its amount and campaign name, payment methods
 * with their handling fees, the currently chosen PaymentMethod and an invoice flag. The lists are
 * returned by reference, so callers that edit them change this bean. Every field starts null, 0 or
 * false until its setter runs.
 */
package com.caldenor.network.beans;

import com.caldenor.shopping.CouponBean;
import com.caldenor.shopping.PaymentMethod;
import com.caldenor.shopping.ShoppingBean;

import java.util.ArrayList;

public class CheckoutResultBean {

    private ArrayList<CouponBean> coupons;
    private ArrayList<ShoppingBean> product;
    /**
     * defaultCoupon and handlerFee are strings while defaultCouponAmount is an int, so the
     * money-related values here come in mixed types.
     */
    private String defaultCoupon,handlerFee;
    /**
     * PaymentHandleFees is resolved from this package without an import, and it is kept separate
     * from the single handlerFee string.
     */
    private PaymentHandleFees paymentHandleFees;
    /**
     * Defaults to 0 when no default coupon amount was set.
     */
    private int defaultCouponAmount;
    /**
     * Holds a PaymentMethod object, while paymentMethods stores methods only as strings.
     */
    private PaymentMethod nowMethod;
    private ArrayList<String> paymentMethods;
    private String price,defaultCampaignName;
    /**
     * Defaults to false until setShowInvoice is called.
     */
    private boolean showInvoice;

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

    public String getHandlerFee() {
        return handlerFee;
    }

    public PaymentMethod getNowMethod() {
        return nowMethod;
    }

    public PaymentHandleFees getPaymentHandleFees() {
        return paymentHandleFees;
    }

    public ArrayList<String> getPaymentMethods() {
        return paymentMethods;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<ShoppingBean> getProduct() {
        return product;
    }

    public boolean isShowInvoice() {
        return showInvoice;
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

    public void setHandlerFee(String handlerFee) {
        this.handlerFee = handlerFee;
    }

    public void setNowMethod(PaymentMethod nowMethod) {
        this.nowMethod = nowMethod;
    }

    public void setPaymentHandleFees(PaymentHandleFees paymentHandleFees) {
        this.paymentHandleFees = paymentHandleFees;
    }

    public void setPaymentMethods(ArrayList<String> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(ArrayList<ShoppingBean> product) {
        this.product = product;
    }

    public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }
}
