/*
 * Carries a channel list response: a ChannelListDetail array as data and a count kept as text,
 * each set and read through plain accessors.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ChannelListDetail;

/**
 * @describe : the result of API for Channel list
 */
public class ChannelListBean {
    private String count;
    private ChannelListDetail[] data;

    public String getCount() {
        return count;
    }

    public ChannelListDetail[] getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(ChannelListDetail[] data) {
        this.data = data;
    }
}
