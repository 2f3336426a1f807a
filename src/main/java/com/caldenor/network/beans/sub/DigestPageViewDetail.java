/*
 * Pairs a long digestId with a date kept as unparsed text, with plain accessors; both read as 0
 * and null until their setters run.
 */
package com.caldenor.network.beans.sub;

public class DigestPageViewDetail {
    private long digestId;
    private String date;

    public String getDate() {
        return date;
    }

    public long getDigestId() {
        return digestId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDigestId(long digestId) {
        this.digestId = digestId;
    }
}
