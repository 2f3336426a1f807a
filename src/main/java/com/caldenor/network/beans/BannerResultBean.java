/*
 * Carries a banner list response: a BannerDetail array as data and a count kept as text, which
 * nothing here checks against the array length.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.BannerDetail;

/**
 * @describe : the result of API
 */
public class BannerResultBean {
    private BannerDetail[] data;
    private String count;

    public BannerDetail[] getData() {
        return data;
    }

    public void setData(BannerDetail[] data) {
        this.data = data;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
