/*
 * Carries a note list response: a BookNoteDetail array as data and a count kept as text, with no
 * check tying the count to the array.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.BookNoteDetail;

/**
 * @describe : the result of API
 */
public class BookNoteResultBean {
    private String count;
    private BookNoteDetail[] data;

    public String getCount() {
        return count;
    }

    public BookNoteDetail[] getData() {
        return data;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData(BookNoteDetail[] data) {
        this.data = data;
    }
}
