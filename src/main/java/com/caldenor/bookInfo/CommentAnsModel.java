/*
 * Serializable data for one comment or reply: author, message, attached image, timestamp, like
 * count, and flags that steer how CommentView shows it and toggles likes. CommentModel extends it
 * to add replies. Only resource and goodCount have defaults; the other strings stay null until
 * set. CommentView calls getUserId().equals and getMessage().replace, so both must be set before
 * the model is displayed.
 */
package com.caldenor.bookInfo;

import java.io.Serializable;

public class CommentAnsModel implements Serializable {
    private String dateline;
    private String id;
    private String imageUrl;
    private String message;
    private String nickname;
    private String picture;
    /**
     * When false and the viewer is not the author, CommentView replaces the message with a notice
     * chosen from privateType.
     */
    private boolean isVisible;
    private String userId;
    private String resource = "";
    /**
     * CommentView changes this locally by plus or minus one on each like toggle, before the server
     * answers.
     */
    private int goodCount = 0;
    /**
     * Whether the viewer has liked this comment; each like toggle in CommentView flips it and
     * moves goodCount the same way.
     */
    private boolean isRating;
    /**
     * When null or PUBLIC on a hidden message, CommentView leaves the content text as it was.
     */
    private CommentType privateType;
    /**
     * When true, CommentView shows asterisks instead of the nickname and the default avatar.
     */
    private boolean hide;

    private static final long serialVersionUID = 4936343722125956701L;

    public String getDateline() {
        return dateline;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicture() {
        return picture;
    }

    public CommentType getPrivateType() {
        return privateType;
    }

    public String getResource() {
        return resource;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isHide() {
        return hide;
    }

    public boolean isRating() {
        return isRating;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPrivateType(CommentType privateType) {
        this.privateType = privateType;
    }

    public void setRating(boolean isRating) {
        this.isRating = isRating;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

}
