/*
 * Wraps an array of CategoryListDetail entries with a count kept as a String, so callers parse it
 * themselves; both fields stay null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.CategoryListDetail;

public class LibraryCategoryListBean {
    private String count;
    private CategoryListDetail[] data;

    public String getCount() {
        return this.count;
    }

    public CategoryListDetail[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(CategoryListDetail[] data) {
        this.data = data;
    }
}
