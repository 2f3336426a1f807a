/*
 * Holds a bookcase listing: a count as text and an ArrayList of ElementDetail entries. The getter
 * returns the list itself, so edits made through it change this bean.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;

/**
 * @describe : bookcase 的列表
 */
public class BookcaseListBean {
    private String count;
    private ArrayList<ElementDetail> data;

    public String getCount() {
        return count;
    }

    public ArrayList<ElementDetail> getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ArrayList<ElementDetail> data) {
        this.data = data;
    }
}
