/*
 * Holds one banner's fields as Strings with a getter and setter each. url and appUrl are separate
 * fields, so a banner can carry a web address, an in-app address, both or neither; nothing here
 * picks between them or falls back from one to the other.
 */
package com.caldenor.network.beans.sub;

/**
 * One banner: title, web URL, in-app action URL and image.
 */
public class BannerDetail {
    private String id;
    private String title;
    private String url;
    private String appUrl;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
