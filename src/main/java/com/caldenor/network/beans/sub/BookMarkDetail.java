/*
 * Records one bookmark by id, page number, position and modified value, all as strings.
 */
package com.caldenor.network.beans.sub;

public class BookMarkDetail {

	private String id ;
	private String modified ;
	/**
	 * pageNumber and position are stored separately, and neither is derived from the other.
	 */
	private String pageNumber ;
	private String position ;
	
	public String getId() {
		return id;
	}
	public String getModified() {
		return modified;
	}
	public String getPageNumber() {
		return pageNumber;
	}
	public String getPosition() {
		return position;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setModified(String modified) {
		this.modified = modified;
	}
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setPosition(String position) {
		this.position = position;
	} 
	
}
