/*
 * Holds a count, kept as a string, and a list of FolderBean entries; both fields are public and
 * also reachable through the accessors.
 */
package com.caldenor.network.beans.sub;

import java.util.ArrayList;

public class FolderListBean {
	public String count;
	public ArrayList<FolderBean> data;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<FolderBean> getData() {
		return data;
	}
	public void setData(ArrayList<FolderBean> data) {
		this.data = data;
	}
	
}
