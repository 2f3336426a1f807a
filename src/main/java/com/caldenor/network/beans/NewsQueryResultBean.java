/*
 * Wraps an array of NewsQueryDetail with a String count; both fields pass through their accessors
 * unchanged and read null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.NewsQueryDetail;

public class NewsQueryResultBean {
    private String count;
    private NewsQueryDetail[] data;

    public String getCount() {
        return this.count;
    }

    public NewsQueryDetail[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(NewsQueryDetail[] data) {
        this.data = data;
    }
}
