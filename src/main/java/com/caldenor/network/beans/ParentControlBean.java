/*
 * Holds a String count and a String array data, both stored and returned as given, with no parsing
 * or copying.
 */
package com.caldenor.network.beans;

public class ParentControlBean {
    private String count;
    private String[] data;

    public String getCount() {
        return this.count;
    }

    public String[] getData() {
        return this.data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
