/*
 * Plain holder of the redemption reply's two text fields; result is a String rather than a
 * boolean, so it is kept exactly as received.
 */
package com.caldenor.network.beans;

/**
 * Reply of the GT voucher redemption (voucher_v2).
 */
public class GtCouponMessageBean {
    private String result;
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
