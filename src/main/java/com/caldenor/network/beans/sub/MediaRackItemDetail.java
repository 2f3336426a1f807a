/*
 * Overrides the mediaId and playTime accessors with its own fields, so values set here never reach
 * ElementDetail's private fields of the same names.
 */
package com.caldenor.network.beans.sub;

public class  MediaRackItemDetail extends ElementDetail {
private String	mediaId;
private String	playTime;

@Override
public String getMediaId() {
	return this.mediaId;
}

@Override
public String getPlayTime() {
	return this.playTime;
}

@Override
public void setMediaId(String mediaId) {
	this.mediaId = mediaId;
}

@Override
public void setPlayTime(String playTime) {
	this.playTime = playTime;
}
}
