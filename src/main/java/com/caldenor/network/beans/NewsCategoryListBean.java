/*
 * Wraps an array of NewsCategoryDetail with a count kept as a String; callers must parse count and
 * check data for null.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.NewsCategoryDetail;

public class NewsCategoryListBean {
    private String count;
    private NewsCategoryDetail[] data;

    public String getCount() {
        return this.count;
    }

    public NewsCategoryDetail[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(NewsCategoryDetail[] data) {
        this.data = data;
    }
}
