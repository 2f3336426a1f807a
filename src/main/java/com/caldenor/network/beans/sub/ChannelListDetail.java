/*
 * Describes one channel by id, Chinese and English names, a description and an icon url. Each is a
 * string with a matching getter and setter.
 */
package com.caldenor.network.beans.sub;

public class ChannelListDetail {
	
	private String chineseName ;
	private String description ;
	private String englishName ;
	private String iconUrl ;
	/**
	 * Has no default, so getId returns null until setId is called.
	 */
	private String id ;
	
	public String getChineseName() {
		return chineseName;
	}
	
	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getEnglishName() {
		return englishName;
	}
	
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	} 
 		
}
