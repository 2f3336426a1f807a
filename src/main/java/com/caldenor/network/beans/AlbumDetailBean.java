/*
 * Describes one episode of an audiobook album: its title, cover URL, place in the album, play time
 * and media id, plus two flag-like fields kept as strings. Being Serializable lets a
 * BookDetailBean that holds an array of these be serialized along with them.
 */
package com.caldenor.network.beans;

import java.io.Serializable;

/**
 * @describe : 有声书里的分集讯息
 */
public class AlbumDetailBean implements Serializable {

    /**
     * triable and chargeable are strings, not booleans, so callers compare text values; all four
     * start null.
     */
    private String triable,coverUrl,chargeable,title;
    /**
     * All three ints default to 0 when their setters are never called.
     */
    private int sequence,playTime,mediaId;

    public String getChargeable() {
        return chargeable;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getSequence() {
        return sequence;
    }

    public String getTitle() {
        return title;
    }

    public String getTriable() {
        return triable;
    }

    public void setChargeable(String chargeable) {
        this.chargeable = chargeable;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTriable(String triable) {
        this.triable = triable;
    }

}
