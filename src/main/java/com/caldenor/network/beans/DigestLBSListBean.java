/*
 * Same count, data and total shape as DigestLBSBean, but with String counters and
 * DigestLBSDataDetail entries, so callers must parse count and total themselves and handle null.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.DigestLBSDataDetail;

public class DigestLBSListBean {
    private String count;
    private DigestLBSDataDetail[] data;
    private String total;

    public String getCount() {
        return this.count;
    }

    public DigestLBSDataDetail[] getData() {
        return this.data;
    }

    public String getTotal() {
        return this.total;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(DigestLBSDataDetail[] data) {
        this.data = data;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
