/*
 * Holds seven int fees, one per field, each read and written directly by its getter and setter.
 * Fields start at 0, so a fee that was never set reads the same as a fee of 0.
 */
package com.caldenor.network.beans;

public class PaymentHandleFees {
    /**
     * The upper-case field names carry into the accessors, such as getCLASSICAL_STORED_VALUE, and
     * because the names begin with two capitals, JavaBeans naming keeps those upper-case spellings
     * as the property names.
     */
    private int CLASSICAL_STORED_VALUE;
    private int NEWEB_ALIPAY;
    private int NEWEB_CREDIT_CARD;
    private int NEWEB_MMK;
    private int NEWEB_ONECLICK;
    private int PAYPAL_WPS;
    private int STORED_VALUE;

    public int getCLASSICAL_STORED_VALUE() {
        return this.CLASSICAL_STORED_VALUE;
    }

    public int getNEWEB_ALIPAY() {
        return this.NEWEB_ALIPAY;
    }

    public int getNEWEB_CREDIT_CARD() {
        return this.NEWEB_CREDIT_CARD;
    }

    public int getNEWEB_MMK() {
        return this.NEWEB_MMK;
    }

    public int getNEWEB_ONECLICK() {
        return this.NEWEB_ONECLICK;
    }

    public int getPAYPAL_WPS() {
        return this.PAYPAL_WPS;
    }

    public int getSTORED_VALUE() {
        return this.STORED_VALUE;
    }

    /**
     * Each setter takes any int, negatives included, with no range check, and names its parameter
     * fee.
     */
    public void setCLASSICAL_STORED_VALUE(int fee) {
        this.CLASSICAL_STORED_VALUE = fee;
    }

    public void setNEWEB_ALIPAY(int fee) {
        this.NEWEB_ALIPAY = fee;
    }

    public void setNEWEB_CREDIT_CARD(int fee) {
        this.NEWEB_CREDIT_CARD = fee;
    }

    public void setNEWEB_MMK(int fee) {
        this.NEWEB_MMK = fee;
    }

    public void setNEWEB_ONECLICK(int fee) {
        this.NEWEB_ONECLICK = fee;
    }

    public void setPAYPAL_WPS(int fee) {
        this.PAYPAL_WPS = fee;
    }

    public void setSTORED_VALUE(int fee) {
        this.STORED_VALUE = fee;
    }
}
