/*
 * Holds a count string and a TagDetail array.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.TagDetail;

public class TagResultBean {
	private String count;	//总数
	private TagDetail[] data;
	

	public String getCount() {
		return count;
	}
	public TagDetail[] getData() {
		return data;
	}
	/**
	 * The argument is stored in count, since this class has no separate total field.
	 */
	public void setCount(String total) {
		this.count = total;
	}
	public void setData(TagDetail[] data) {
		this.data = data;
	}
	
}
