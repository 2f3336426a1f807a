/*
 * Wraps an array of DigestLbsDataV3 entries with int count and total counters; all three pass
 * through their accessors unchanged, the counters reading 0 and the array null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.DigestLbsDataV3;

public class DigestLbsBeanV3 {
    private int count;
    private DigestLbsDataV3[] data;
    private int total;

    public int getCount() {
        return this.count;
    }

    public DigestLbsDataV3[] getData() {
        return this.data;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(DigestLbsDataV3[] data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
