package com.caldenor.beans;

import java.io.Serializable;

/**
 * One entry of the cached digest id list (id and title of an article), stored with FileCacher.
 */
public class DigestListBean implements Serializable {
    private int digestId;
    private String digestTitle;

    public int getDigestId() {
        return digestId;
    }

    public void setDigestId(int digestId) {
        this.digestId = digestId;
    }

    public String getDigestTitle() {
        return digestTitle;
    }

    public void setDigestTitle(String digestTitle) {
        this.digestTitle = digestTitle;
    }
}
