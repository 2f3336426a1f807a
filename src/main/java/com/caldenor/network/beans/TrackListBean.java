/*
 * Holds a count and a TrackItemDetail array, exposed through getItem and setItem, and supports
 * Java serialization.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.TrackItemDetail;

import java.io.Serializable;

public class TrackListBean implements Serializable{

	private String count ;
	/**
	 * Serializing an instance also writes this array, so each element must itself be serializable.
	 */
	private TrackItemDetail[] data ;
	
	public String getCount() {
		return count;
	}
	public TrackItemDetail[] getItem() {
		return data;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setItem(TrackItemDetail[] data) {
		this.data = data;
	}
	
}
