/*
 * Serializable holder for one tracked item: title, owner, product, channel, publisher, cover image
 * and publish date, plus a tracked flag. Each field has a plain getter and setter. The one
 * exception is the publish-date getter, which normalises missing values.
 */
package com.caldenor.network.beans.sub;

import java.io.Serializable;

public class TrackItemDetail implements Serializable {
    private String title;
    private String ownerId;
    private String productId;
    private String channelId;
    private String publisher;
    private String coverImageUrl;
    /**
     * Starts as "0" so an item whose date is never set reads the same as one whose date came back
     * empty.
     */
    private String publishDate="0";
    /**
     * New items count as tracked until setTracked(false) is called.
     */
    private boolean isTracked=true;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getPublisher() {
        return publisher;
    }

    public boolean isTracked() {
        return isTracked;
    }

    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPublishDate() {
        // Both a real null and the literal text "null" become "0", so callers always get a
        // non-null string. For example, a setter call with "null" still makes this return "0".
        return publishDate==null?"0":(publishDate.equals("null")?"0":publishDate);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerId() {
        return ownerId;
    }
}
