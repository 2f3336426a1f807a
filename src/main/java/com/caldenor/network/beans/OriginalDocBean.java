/*
 * Holds a single originalDocId String, null until setOriginalDocId runs.
 */
package com.caldenor.network.beans;

public class OriginalDocBean {
    private String originalDocId;

    public String getOriginalDocId() {
        return this.originalDocId;
    }

    public void setOriginalDocId(String originalDocId) {
        this.originalDocId = originalDocId;
    }
}
