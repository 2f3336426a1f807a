/*
 * Wraps a list of ReaderSearchListDataBean hits. The list is a public field, so code can read or
 * replace it without the accessors.
 */
package com.caldenor.network.beans;

import java.util.List;

public class ReaderSearchListBean {

    public List<ReaderSearchListDataBean> data;

    public List<ReaderSearchListDataBean> getData() {
        return data;
    }

    public void setData(List<ReaderSearchListDataBean> data) {
        this.data = data;
    }
}
