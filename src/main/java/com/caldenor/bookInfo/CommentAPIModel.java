/*
 * Serializable holder for one comment API response: the viewer's id, nickname and picture, the
 * owner's id and picture, Facebook settings, several flags, and the list of top-level comments
 * with a separate size count. CommentView reads it through CommentCache, casting the cached model
 * to this type. It compares getCurrentUserId() with each comment's author id to decide whether the
 * delete button shows. After a successful delete it removes the matching entry from getComments()
 * or from one comment's answers. Every field starts as an empty string, false, 0 or an empty list,
 * so getters return null only if a setter was given null.
 */
package com.caldenor.bookInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 留言api返回資料
 * */
public class CommentAPIModel implements Serializable {

    /**
     * Changing this value stops previously serialized instances from being deserialized.
     */
    private static final long serialVersionUID = 2365739689018400737L;

    private boolean replyAble = false;
    private boolean isComment = false;
    private String currentUserNickname = "";
    private String ownerId = "";
    private String ownerPicture = "";
    private boolean isExistElement = false;
    private String currentUserPicture = "";
    private String currentUserId = "";

    private String facebookUrl = "";

    /**
     * The getter hands out this same list, so CommentView's removals after a delete change the
     * cached response in place.
     */
    private ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
    /**
     * Set separately from comments; nothing here keeps it equal to comments.size().
     */
    private int size = 0;

    private String facebookAppId = "";

    public ArrayList<CommentModel> getComments() {
        return comments;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public String getCurrentUserNickname() {
        return currentUserNickname;
    }

    public String getCurrentUserPicture() {
        return currentUserPicture;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerPicture() {
        return ownerPicture;
    }

    public int getSize() {
        return size;
    }

    public boolean isComment() {
        return isComment;
    }

    public boolean isExistElement() {
        return isExistElement;
    }

    public boolean isReplyAble() {
        return replyAble;
    }

    /**
     * Sets the isComment flag only; the comment list is replaced through setComments.
     */
    public void setComment(boolean isComment) {
        this.isComment = isComment;
    }

    public void setComments(ArrayList<CommentModel> comments) {
        this.comments = comments;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setCurrentUserNickname(String currentUserNickname) {
        this.currentUserNickname = currentUserNickname;
    }

    public void setCurrentUserPicture(String currentUserPicture) {
        this.currentUserPicture = currentUserPicture;
    }

    public void setExistElement(boolean isExistElement) {
        this.isExistElement = isExistElement;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerPicture(String ownerPicture) {
        this.ownerPicture = ownerPicture;
    }

    public void setReplyAble(boolean replyAble) {
        this.replyAble = replyAble;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
