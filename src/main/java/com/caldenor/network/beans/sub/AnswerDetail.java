/*
 * Holds one reply under a comment: an id, the author's user id, nickname and picture, a message, a
 * date line, a good count, an image url, and several flags such as hide, isRating, isVisible and
 * privateType, all kept as strings. CommentDetail has these same fields plus an answer list of
 * AnswerDetail. This class has no list of its own, so replies nest only one level deep.
 */
package com.caldenor.network.beans.sub;

/**
 * Book Comment
 */
public class AnswerDetail {

	private String dateline;
	private String goodCount;
	private String hide;
	private String id;
	private String imageUrl;
	/**
	 * isRating, isVisible and hide are strings, not booleans, so callers compare text values
	 * rather than testing true or false.
	 */
	private String isRating;
	private String isVisible;
	private String message;
	private String nickname;
	private String picture;
	private String privateType;
	private String resource;
	private String userId;

	public String getDateline() {
		return dateline;
	}

	public String getGoodCount() {
		return goodCount;
	}

	public String getHide() {
		return hide;
	}

	public String getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIsRating() {
		return isRating;
	}

	public String getIsVisible() {
		return isVisible;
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

	public String getPrivateType() {
		return privateType;
	}

	public String getResource() {
		return resource;
	}

	public String getUserId() {
		return userId;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}

	public void setHide(String hide) {
		this.hide = hide;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIsRating(String isRating) {
		this.isRating = isRating;
	}

	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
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

	public void setPrivateType(String privateType) {
		this.privateType = privateType;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
