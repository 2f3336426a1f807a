/*
 * Serializable holder for one custom bookcase folder: a title, a count, a document id string, a
 * folder id, a modified value and a folder type that starts as FOLDER. The ElementDetail
 * constructor copies only the title and document id, so the count stays 0 and the other fields
 * keep their defaults until the setters fill them.
 */
package com.caldenor.beans;

import com.caldenor.consts.BookcaseFolderType;
import com.caldenor.network.beans.sub.ElementDetail;

import java.io.Serializable;

/**
 * 
 *自訂書櫃
 */
public class BookcaseFolderBean implements Serializable {

	/**
	 * Keeping this fixed lets instances serialized earlier still deserialize while field changes
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String strBookcaseFolderTitle = "";
	private int iBookcaseFolerCount;
	private String strDoucmentIds;
	private String folderId;
	private String modified;
	private BookcaseFolderType type = BookcaseFolderType.FOLDER;
	
	public BookcaseFolderBean(ElementDetail elementDetail) {
		setBookcaseFolderTitle(elementDetail.getTitle());
		setDoucmentIds(elementDetail.getDocumentId());
	}
	
	public BookcaseFolderBean() {
	}

	public String getBookcaseFolderTitle() {
		return strBookcaseFolderTitle;
	}

	public int getBookcaseFolerCount() {
		return iBookcaseFolerCount;
	}

	public String getDoucmentIds() {
		return strDoucmentIds;
	}

	public String getFolderId() {
		return folderId;
	}

	public String getModified() {
		return modified;
	}

	public BookcaseFolderType getType() {
		return type;
	}

	public void setBookcaseFolderTitle(String strBookcaseFolderTitle) {
		this.strBookcaseFolderTitle = strBookcaseFolderTitle;
	}

	public void setBookcaseFolerCount(int iBookcaseFolerCount) {
		this.iBookcaseFolerCount = iBookcaseFolerCount;
	}

	public void setDoucmentIds(String strDoucmentIds) {
		this.strDoucmentIds = strDoucmentIds;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setType(BookcaseFolderType type) {
		this.type = type;
	}

}
