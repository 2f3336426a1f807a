/*
 * Holds a count string and an array of ElementDetail entries. Each is stored and returned by
 * reference without checks.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ElementDetail;

public class ReservationListBean {

	private String count;
	private ElementDetail[] data;
	
	public String getCount() {
		return count;
	}
	public ElementDetail[] getData() {
		return data;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(ElementDetail[] data) {
		this.data = data;
	} 
	
}
