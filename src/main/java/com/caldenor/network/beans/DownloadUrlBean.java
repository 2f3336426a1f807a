/*
 * Holds a group of URL strings (a main url, a thumbnail, a preview image and an epub URL), plus
 * lists of urls and thumbnail URLs and the destPage and toc strings. Accessors store and return
 * values unchanged.
 */
package com.caldenor.network.beans;

import java.util.ArrayList;

public class DownloadUrlBean {
    private String destPage;
    private String thumbnailUrl;
    private String url;
    private String epubUrl;
    private String prevJpegUrl;
    /**
     * Both ArrayLists are shared by reference, so edits through a returned list change this bean.
     * Nothing keeps url consistent with urls or thumbnailUrl with thumbnailUrls; each is set on
     * its own.
     */
    private ArrayList<String> urls;
    private ArrayList<String> thumbnailUrls;
    private String toc;

    public String getDestPage() {
        return this.destPage;
    }

    public String getEpubUrl() {
        return this.epubUrl;
    }

    public String getPrevJpegUrl() {
        return this.prevJpegUrl;
    }

    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public ArrayList<String> getThumbnailUrls() {
        return this.thumbnailUrls;
    }

    public String getToc() {
        return this.toc;
    }

    public String getUrl() {
        return this.url;
    }

    public ArrayList<String> getUrls() {
        return this.urls;
    }

    public void setDestPage(String destPage) {
        this.destPage = destPage;
    }

    public void setPrevJpegUrl(String prevJpegUrl) {
        this.prevJpegUrl = prevJpegUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setThumbnailUrls(ArrayList<String> thumbnailUrls) {
        this.thumbnailUrls = thumbnailUrls;
    }

    public void setToc(String toc) {
        this.toc = toc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }
}
