/*
 * Wraps an ArrayList of MediaRackItemDetail with a String count; the list is shared by reference,
 * so edits through getData change this bean's contents.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.MediaRackItemDetail;

import java.util.ArrayList;

public class MediaRackListBean {
    private String count;
    private ArrayList<MediaRackItemDetail> data;

    public String getCount() {
        return this.count;
    }

    public ArrayList<MediaRackItemDetail> getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ArrayList<MediaRackItemDetail> data) {
        this.data = data;
    }
}
