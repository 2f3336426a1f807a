/*
 * Keeps a list of title strings with a count and a total, all held as strings.
 */
package com.caldenor.network.beans;

public class SeriesTitleBean {

	private String count;	//这里类型应该改Int
	/**
	 * A plain array of strings whose length is not checked against count or total.
	 */
	private String[] data;
	private String total;
	
	
	public String getCount() {
		return count;
	}
	public String[] getData() {
		return data;
	}
	public String getTotal() {
		return total;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(String[] data) {
		this.data = data;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}
