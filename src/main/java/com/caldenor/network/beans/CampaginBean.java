/*
 * Holds one campaign's texts, links and dates as a plain mutable object with a getter and setter
 * per field and no validation. Every field is a String, so start and end are kept as received text
 * and are never parsed or compared here.
 */
package com.caldenor.network.beans;

/**
 * The current campaign: texts and start/end dates.
 */
public class CampaginBean {
    private String description;
    /**
     * The English text is stored apart from description; nothing here falls back from one to the
     * other when either is null.
     */
    private String descriptionEng;
    private String start;
    private String end;
    private String url;
    private String imageUrl;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescriptionEng() {
        return descriptionEng;
    }

    public void setDescriptionEng(String descriptionEng) {
        this.descriptionEng = descriptionEng;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
