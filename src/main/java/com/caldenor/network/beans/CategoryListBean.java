/*
 * Carries a category list response: a CategoryChannelList array as data and a count kept as text;
 * both are null until their setters run.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.CategoryChannelList;

/**
 * @describe : the result of API for Category List
 */
public class CategoryListBean {
    private String count;
    private CategoryChannelList[] data;

    public String getCount() {
        return count;
    }

    public CategoryChannelList[] getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(CategoryChannelList[] data) {
        this.data = data;
    }
}
