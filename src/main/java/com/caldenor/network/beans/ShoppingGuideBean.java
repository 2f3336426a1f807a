/*
 * Extends ElementDetail with guide-entry data: action, platform, location, url, a preview flag and
 * a list of platform strings. Title and type live in this class's own fields. The overriding
 * accessors read and write those fields, so calls made through an ElementDetail reference reach
 * them.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ElementDetail;

import java.util.ArrayList;

public class ShoppingGuideBean extends ElementDetail {

	private String Action;
	private String prisaRiaChannelId;
	private String Platform;
	private String id;
	private String location;
	/**
	 * Kept apart from Platform, so setting one does not change the other.
	 */
	private ArrayList<String> platformArray;
	private String title;
	private String type;
	private String url;
	/**
	 * Read through getPreView and written through setPreview. It is false until setPreview is
	 * called.
	 */
	private boolean isPreView;
	
	public String getAction() {
		return Action;
	}
	public String getPrisaRiaChannelId() {
		return prisaRiaChannelId;
	}
	public String getId() {
		return id;
	}
	public String getLocation() {
		return location;
	}
	public String getPlatform() {
		return Platform;
	}
	public ArrayList<String> getPlatformArray() {
		return platformArray;
	}
	public boolean getPreView() {
		return isPreView;
	}
	@Override
	public String getTitle() {
		return title;
	}
	@Override
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public void setAction(String action) {
		Action = action;
	}
	public void setPrisaRiaChannelId(String prisaRiaChannelId) {
		this.prisaRiaChannelId = prisaRiaChannelId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setPlatform(String platform) {
		Platform = platform;
	}
	public void setPlatformArray(ArrayList<String> platformArray) {
		this.platformArray = platformArray;
	}
	public void setPreview(boolean isPreview) {
		this.isPreView = isPreview;
	}
	@Override
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
}
