/*
 * Pairs an sid with an amount, both stored as strings. Callers must parse amount before doing
 * arithmetic with it.
 */
package com.caldenor.network.beans.sub;

/**
 * 购物车接口
 */
public class APTGServiceIdAmountBean {

    /**
     * sid : 1
     * amount : 1
     */

    private String sid;
    private String amount;

    public String getAmount() {
        return amount;
    }

    public String getSid() {
        return sid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
