/*
 * Holds a page of bound devices: a BindingDeviceDetail array plus a total and a count, both kept
 * as strings.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.BindingDeviceDetail;

public class BindingDeviceListBean {

    /**
     * total and count are separate fields, and nothing here ties either one to the length of data.
     */
    private String total,count;
    private BindingDeviceDetail[] data;

    public String getCount() {
        return count;
    }

    public BindingDeviceDetail[] getData() {
        return data;
    }

    public String getTotal() {
        return total;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(BindingDeviceDetail[] data) {
        this.data = data;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
