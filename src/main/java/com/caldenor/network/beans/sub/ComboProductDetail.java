/*
 * Holds one product of a bundle with a getter and setter per field; every field is a String kept
 * as received.
 */
package com.caldenor.network.beans.sub;

import com.google.gson.annotations.SerializedName;

/**
 * One product of a combo (bundle) book; mAbstract holds the product's "abstract".
 */
public class ComboProductDetail {
    private String id;
    private String title;
    private String type;
    private String coverImageUrl;
    /**
     * main is plain text; no boolean or flag is derived from it here.
     */
    private String main;
    /**
     * abstract is a Java keyword and cannot name a field, so this Gson annotation maps the JSON
     * key "abstract" onto mAbstract; without it that key would not fill the field.
     */
    @SerializedName("abstract")
    private String mAbstract;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getmAbstract() {
        return mAbstract;
    }

    public void setmAbstract(String mAbstract) {
        this.mAbstract = mAbstract;
    }

}
