/*
 * Carries a comment thread response: an ArrayList of CommentDetail entries plus text fields about
 * the current user and the owner, a Facebook app id and URL, and flags such as isComment,
 * isExistElement and replyAble. Every flag and the size are strings, not booleans or ints, so
 * callers compare text, and all of them start null until set.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.CommentDetail;

import java.util.ArrayList;

public class CommentListBean {

    /**
     * Returned by reference from getComments, so edits to that list change this bean; it is null
     * when never set.
     */
    private ArrayList<CommentDetail> comments;
    /**
     * size is text and is not tied to the length of the comments list anywhere here.
     */
    private String currentUserId, currentUserNickname, currentUserPicture, isComment,isExistElement,
            facebookAppId,facebookUrl,ownerId,ownerPicture,replyAble,size;

    public ArrayList<CommentDetail> getComments() {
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

    /**
     * Named getIsComment, keeping the field's is prefix inside the get name; getIsExistElement
     * follows the same pattern.
     */
    public String getIsComment() {
        return isComment;
    }

    public String getIsExistElement() {
        return isExistElement;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerPicture() {
        return ownerPicture;
    }

    /**
     * replyAble is a string, and nothing here limits it to a fixed set of values.
     */
    public String getReplyAble() {
        return replyAble;
    }

    public String getSize() {
        return size;
    }

    public void setComments(ArrayList<CommentDetail> comments) {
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

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public void setIsExistElement(String isExistElement) {
        this.isExistElement = isExistElement;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerPicture(String ownerPicture) {
        this.ownerPicture = ownerPicture;
    }

    public void setReplyAble(String replyAble) {
        this.replyAble = replyAble;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
