/*
 * Wraps an array of ElementDetail with a String count; both pass through their accessors unchanged
 * and read null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ElementDetail;

public class LoanListBean {
    private String count;
    private ElementDetail[] data;

    public String getCount() {
        return this.count;
    }

    public ElementDetail[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ElementDetail[] data) {
        this.data = data;
    }
}
