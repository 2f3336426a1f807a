/*
 * Carries a bookmark list response: a BookMarkDetail array as data and a count kept as text, with
 * no check tying the count to the array.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.BookMarkDetail;

/**
 * @describe : the result of API
 */
public class BookMarkResultBean {
    private String count;
    private BookMarkDetail[] data;

    public String getCount() {
        return count;
    }

    public BookMarkDetail[] getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(BookMarkDetail[] data) {
        this.data = data;
    }
}
