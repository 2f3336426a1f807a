/*
 * Pairs a count string with an array of ProductDetail entries. Both are stored and returned as
 * given, and nothing links the count to the array's length.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ProductDetail;

public class ProductListBean {
	
	private String count ;
	private ProductDetail[] data ;
	
	
	public String getCount() {
		return count;
	}
	public ProductDetail[] getData() {
		return data;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(ProductDetail[] data) {
		this.data = data;
	}
	 
}
