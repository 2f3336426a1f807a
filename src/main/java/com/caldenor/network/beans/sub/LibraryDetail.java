/*
 * Holds a library's id and two names as Strings; chineseName and name are set independently, and
 * nothing here falls back from one to the other.
 */
package com.caldenor.network.beans.sub;

/**
 * A lending library: its id (appId) and name.
 */
public class LibraryDetail {
    private String id;
    private String chineseName;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
