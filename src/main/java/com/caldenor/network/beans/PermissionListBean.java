package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.PermissionDetail;

/**
 * count and prisariaLastTime are Strings, so number and time parsing is left to callers, and
 * both read null until set. The data array is returned by reference.
 */
public class PermissionListBean {
    private String count;
    private PermissionDetail[] data;
    private String prisariaLastTime;

    public String getPrisariaLastTime() {
        return this.prisariaLastTime;
    }

    public String getCount() {
        return this.count;
    }

    public PermissionDetail[] getData() {
        return this.data;
    }

    public void setPrisariaLastTime(String prisariaLastTime) {
        this.prisariaLastTime = prisariaLastTime;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(PermissionDetail[] data) {
        this.data = data;
    }
}
