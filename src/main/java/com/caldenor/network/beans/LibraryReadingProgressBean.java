/*
 * Wraps an array of LibraryReadingProgressDetail with a count held as a String; nothing checks
 * that count matches the array length, and both read null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.LibraryReadingProgressDetail;

public class LibraryReadingProgressBean {
    private String count;
    private LibraryReadingProgressDetail[] data;

    public String getCount() {
        return this.count;
    }

    public LibraryReadingProgressDetail[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(LibraryReadingProgressDetail[] data) {
        this.data = data;
    }
}
