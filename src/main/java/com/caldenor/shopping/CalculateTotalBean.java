/*
 * Holds a handling fee and a total as plain integers; nothing here derives the total from the fee,
 * so callers set both.
 */
package com.caldenor.shopping;

public class CalculateTotalBean {
    private int handleFee;
    private int total;

    public int getHandleFee() {
        return handleFee;
    }

    public void setHandleFee(int handleFee) {
        this.handleFee = handleFee;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
