/*
 * Wraps an array of DigestLBSData entries with two int counters, count and total; the array is
 * stored and returned by reference and is null until setData runs.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.DigestLBSData;

public class DigestLBSBean {
    private int count;
    private DigestLBSData[] data;
    private int total;

    public int getCount() {
        return this.count;
    }

    public DigestLBSData[] getData() {
        return this.data;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(DigestLBSData[] data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
