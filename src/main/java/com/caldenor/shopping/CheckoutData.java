/*
 * Collects the buyer's checkout choices as one Serializable bean of independent fields: receipt
 * handling, payment method, delivery address, ezship pickup values, and the one-click and balance
 * flags. Every String starts as an empty string and every boolean as false, so a fresh instance
 * reads as nothing chosen without null checks. The getters return whatever the setters last
 * stored, with no validation or cross-field logic.
 */
package com.caldenor.shopping;

import java.io.Serializable;

public class CheckoutData implements Serializable {

    /**
     * Receipt-type codes; no field of this class stores them, so callers compare them against
     * values kept elsewhere.
     */
    public static final int RECEIPT_TYPE_ELECTRONIC = 1;	// 歸入電子發票
    public static final int RECEIPT_TYPE_DONATE = 2;		// 歸入捐贈發票

    private String carrierId1 = "";
    private String npoban = "";
    private String method = "";
    private boolean enableOneClickPayment = false;
    private String address = "";
    private String telephone = "";
    private String postCode = "";
    private String recipient = "";
    private boolean useBalance = false;

    /**
     * Stored independently; nothing here keeps the three ezship values consistent with each other.
     */
    private String ezship = "";
    private String ezshipCode = "";
    private String ezshipCate = "";

    /**
     * The accessors isKeepAddress and setKeepAddress expose this as bean property keepAddress,
     * while isbOpenOneClick and setbOpenOneClick expose bOpenOneClick; bOpenOneClick and
     * enableOneClickPayment are separate flags that the class never links.
     */
    private boolean isKeepAddress = false;
    private boolean bOpenOneClick = false;


    public String getAddress() {
        return address;
    }

    public String getCarrierId1() {
	return carrierId1;
    }

    public String getEzship() {
        return ezship;
    }

    public String getEzshipCate() {
        return ezshipCate;
    }

    public String getEzshipCode() {
        return ezshipCode;
    }

    public String getMethod() {
        return method;
    }

    public String getNpoban() {
	return npoban;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getTelephone() {
        return telephone;
    }

    public boolean isEnableOneClickPayment() {
        return enableOneClickPayment;
    }

    public boolean isKeepAddress() {
        return isKeepAddress;
    }

    public boolean isUseBalance() {
        return useBalance;
    }

    public boolean isbOpenOneClick() {
        return bOpenOneClick;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCarrierId1(String carrierId1) {
	this.carrierId1 = carrierId1;
    }

    public void setEnableOneClickPayment(boolean enableOneClickPayment) {
        this.enableOneClickPayment = enableOneClickPayment;
    }

    public void setEzship(String ezship) {
        this.ezship = ezship;
    }

    public void setEzshipCate(String ezshipCate) {
        this.ezshipCate = ezshipCate;
    }

    public void setEzshipCode(String ezshipCode) {
        this.ezshipCode = ezshipCode;
    }

    public void setKeepAddress(boolean isKeepAddress) {
        this.isKeepAddress = isKeepAddress;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setNpoban(String npoban) {
	this.npoban = npoban;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public void setUseBalance(boolean useBalance) {
        this.useBalance = useBalance;
    }

    public void setbOpenOneClick(boolean bOpenOneClick) {
        this.bOpenOneClick = bOpenOneClick;
    }
}
