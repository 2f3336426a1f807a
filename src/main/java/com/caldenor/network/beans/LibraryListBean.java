/*
 * Wraps an ArrayList of LibraryDetail with a String count; getData returns the same list it was
 * given, so changes made through it show up in this bean.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.LibraryDetail;

import java.util.ArrayList;

public class LibraryListBean {
    private String count;
    private ArrayList<LibraryDetail> data;

    public String getCount() {
        return this.count;
    }

    public ArrayList<LibraryDetail> getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ArrayList<LibraryDetail> data) {
        this.data = data;
    }
}
