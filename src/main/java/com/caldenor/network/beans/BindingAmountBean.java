/*
 * Holds two text values, amount and max, as a plain bean; neither is parsed or compared here.
 */
package com.caldenor.network.beans;

public class BindingAmountBean {
    private String amount,max;

    public String getAmount() {
        return amount;
    }

    public String getMax() {
        return max;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMax(String max) {
        this.max = max;
    }
}
