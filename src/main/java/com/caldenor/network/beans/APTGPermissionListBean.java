/*
 * Holds a permission list response: a count kept as text and one APTGPermissionDetail as its data,
 * each set and read through plain accessors.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.APTGPermissionDetail;

/**
 * @describe : 授權列表
 */
public class APTGPermissionListBean {

    private String count;
    private APTGPermissionDetail data;

    public String getCount() {
        return count;
    }

    public APTGPermissionDetail getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(APTGPermissionDetail data) {
        this.data = data;
    }
}
