/*
 * Pairs a pid with a pushTime, both kept as Strings, so any parsing of the time is left to
 * callers.
 */
package com.caldenor.network.beans;

public class GTFreeBookBean {
    private String pid;
    private String pushTime;

    public String getPid() {
        return this.pid;
    }

    public String getPushTime() {
        return this.pushTime;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }
}
