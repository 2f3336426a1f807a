/*
 * Holds one page-view record as four String fields, with a getter and setter each and no
 * validation.
 */
package com.caldenor.network.beans.sub;

/**
 * Page-view count of one product on one date (posted to book/pv).
 */
public class PageViewDetail {
    private String productId;
    private String date;
    /**
     * count is text, so summing counts needs parsing first; date is likewise unparsed text, and
     * channelId is set on its own.
     */
    private String count;
    private String channelId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
