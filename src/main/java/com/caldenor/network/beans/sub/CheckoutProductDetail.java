/*
 * Describes one product line at checkout: title, type, category, price, two image urls and a list
 * of coupons. It also has combo fields: a combo type, a choose count and ComboProductDetail
 * entries. Arrays are stored and returned by reference. Price stays a string, so any total has to
 * be parsed from it by the caller.
 */
package com.caldenor.network.beans.sub;

public class CheckoutProductDetail {

	private String categoryId ;
	private String comboChooseCount ;
	/**
	 * Null until set. comboChooseCount is a separate string that is not checked against this
	 * array's length.
	 */
	private ComboProductDetail[] comboProducts ;
	private String comboType ;
	private CouponDetail[] coupons ;
	private String coverImageUrl ;
	private String imageUrl ;
	private String price ;
	private String title ;
	private String type ;
	/**
	 * The only boolean field. It reads false until setMagazineProgram(true) is called.
	 */
	private boolean magazineProgram;
	
	
	public String getCategoryId() {
		return categoryId;
	}
	public String getComboChooseCount() {
		return comboChooseCount;
	}
	public ComboProductDetail[] getComboProducts() {
		return comboProducts;
	}
	public String getComboType() {
		return comboType;
	}
	public CouponDetail[] getCoupons() {
		return coupons;
	}
	public String getCoverImageUrl() {
		return coverImageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getPrice() {
		return price;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public boolean isMagazineProgram() {
		return magazineProgram;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public void setComboChooseCount(String comboChooseCount) {
		this.comboChooseCount = comboChooseCount;
	}
	public void setComboProducts(ComboProductDetail[] comboProducts) {
		this.comboProducts = comboProducts;
	}
	public void setComboType(String comboType) {
		this.comboType = comboType;
	}
	public void setCoupons(CouponDetail[] coupons) {
		this.coupons = coupons;
	}
	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setMagazineProgram(boolean magazineProgram) {
		this.magazineProgram = magazineProgram;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
