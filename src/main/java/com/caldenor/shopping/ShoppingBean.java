/*
 * Extends the book detail bean into a shopping item by adding checkout state: checked, main, combo
 * and this-term flags, a quantity, channel and subscription names, chosen combo products and a
 * combo string. Three constructors copy catalogue fields from a BookDetailBean, an ElementDetail
 * or a QueryResultDetail through inherited setters. The added fields keep their defaults.
 */
package com.caldenor.shopping;

import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.sub.ComboProductDetail;
import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.network.beans.sub.QueryResultDetail;

import java.util.ArrayList;

/**
 * 產品 bean
 */
public class ShoppingBean extends BookDetailBean {
	/**
	 * Java serialization checks this value when it reads an instance back, and data written under
	 * a different value fails to load.
	 */
	private static final long serialVersionUID = 2L;
	private boolean isChecked = false;
	private boolean isThisTerm = true;
	private boolean isMain = false;
	private boolean combo = false;

	/**
	 * Starts empty rather than null, so callers can iterate or add without a null check unless the
	 * setter stores null.
	 */
	private ArrayList<ComboProductDetail> selectedComboProducts = new ArrayList<ComboProductDetail>();
	/**
	 * Quantity defaults to 1; nothing here rejects zero or negative counts.
	 */
	private int shoppingBookCount = 1;
	private String channelName = "";
	private String subscribeProductName = "";
	private String strComboArray;

	public ShoppingBean() {
		super();
	}

    // copy from book
	public ShoppingBean(BookDetailBean bookDetailBean) {
		setAuthor(bookDetailBean.getAuthor());
		setCategoryId(bookDetailBean.getCategoryId());
		setCoverImageUrl(bookDetailBean.getCoverImageUrl());
		setDocumentId(bookDetailBean.getDocumentId());
		setFileType(bookDetailBean.getFileType());
		setLargeCoverImageUrl(bookDetailBean.getLargeCoverImageUrl());
		setPrice(bookDetailBean.getPrice());
		setProductId(bookDetailBean.getProductId());
		setTitle(bookDetailBean.getTitle());
		setType(bookDetailBean.getType());
		setMagazineName(bookDetailBean.getMagazineName());
		setCoverImageUrl(bookDetailBean.getCoverImageUrl());
		setComboProducts(bookDetailBean.getComboProducts());
		setPhysicalDescription(bookDetailBean.getPhysicalDescription());
	}

	// copy from element
	public ShoppingBean(ElementDetail elementDetail) {
		setAuthor(elementDetail.getAuthor());
		setCategoryId(elementDetail.getCategoryId());
		setCoverImageUrl(elementDetail.getCoverImageUrl());
		setDocumentId(elementDetail.getDocumentId());
		setFileType(elementDetail.getFileType());
		setLargeCoverImageUrl(elementDetail.getLargeCoverImageUrl());
		setPrice(elementDetail.getPrice());
		setProductId(elementDetail.getProductId());
		setTitle(elementDetail.getTitle());
		setType(elementDetail.getType());
		setCoverImageUrl(elementDetail.getCoverImageUrl());
	}

	// copy from query result
	public ShoppingBean(QueryResultDetail queryResultDetail) {
		setAuthor(queryResultDetail.getAuthor());
		setCategoryId(queryResultDetail.getCategoryId());
		setCoverImageUrl(queryResultDetail.getCoverImageUrl());
		setDocumentId(queryResultDetail.getDocumentId());
		setFileType(queryResultDetail.getFileType());
		setLargeCoverImageUrl(queryResultDetail.getLargeCoverImageUrl());
		setPrice(queryResultDetail.getPrice());
		setProductId(queryResultDetail.getProductId());
		setTitle(queryResultDetail.getTitle());
		setType(queryResultDetail.getType());
		setMagazineName(queryResultDetail.getMagazineName());
		setCoverImageUrl(queryResultDetail.getCoverImageUrl());
	}

	public String getChannelName() {
		return channelName;
	}

	public ArrayList<ComboProductDetail> getSelectedComboProducts() {
		return selectedComboProducts;
	}

	public int getShoppingBookCount() {
		return shoppingBookCount;
	}

	public String getStrComboArray() {
		return strComboArray;
	}

	public String getSubscribeProductName() {
		return subscribeProductName;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public boolean isCombo() {
		return combo;
	}

	public boolean isMain() {
		return this.isMain;
	}

	public boolean isThisTerm() {
		return isThisTerm;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setCombo(boolean combo) {
		this.combo = combo;
	}

	public void setMain(boolean isMain) {
		this.isMain = isMain;
	}

	public void setSelectedComboProducts(ArrayList<ComboProductDetail> selectedComboProducts) {
		this.selectedComboProducts = selectedComboProducts;
	}


	public void setShoppingBookCount(int shoppingBookCount) {
		this.shoppingBookCount = shoppingBookCount;
	}

	/**
	 * Has no default and stays null until set; nothing here keeps it in step with
	 * selectedComboProducts.
	 */
	public void setStrComboArray(String strComboArray) {
		this.strComboArray = strComboArray;
	}

	public void setSubscribeProductName(String subscribeProductName) {
		this.subscribeProductName = subscribeProductName;
	}

	public void setThisTerm(boolean isThisTerm) {
		this.isThisTerm = isThisTerm;
	}

}
