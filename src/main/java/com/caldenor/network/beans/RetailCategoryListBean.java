/*
 * Holds a count string and a CategoryListDetail array. CategoryChannelList uses the same pair of
 * fields and adds a channel id.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.CategoryListDetail;

public class RetailCategoryListBean {

	private String count ;
	private CategoryListDetail[] data ;
	
	public String getCount() {
		return count;
	}
	public CategoryListDetail[] getData() {
		return data;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(CategoryListDetail[] data) {
		this.data = data;
	}
	
}
