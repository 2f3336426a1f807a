/*
 * Describes one search hit: the matching text fragments, an id and a page number.
 */
package com.caldenor.network.beans;

import java.util.ArrayList;

public class ReaderSearchListDataBean {

    private ArrayList<String> fragments;
    /**
     * id and pageNum are ints, so they read as 0 until set. fragments reads as null until
     * setFragments is called.
     */
    private int id;     //book id
    private int pageNum;    //页数

    public ArrayList<String> getFragments() {
        return fragments;
    }

    public int getId() {
        return id;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setFragments(ArrayList<String> fragments) {
        this.fragments = fragments;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
