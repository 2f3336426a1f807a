/*
 * Groups a CategoryListDetail array under a channel id. Its count string is not checked against
 * the array length.
 */
package com.caldenor.network.beans.sub;

public class CategoryChannelList {

	private String channelId ;
	private String count ;
	private CategoryListDetail[] data ;
	
	public String getChannelId() {
		return channelId;
	}
	public String getCount() {
		return count;
	}
	public CategoryListDetail[] getData() {
		return data;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(CategoryListDetail[] data) {
		this.data = data;
	} 
 	
}
