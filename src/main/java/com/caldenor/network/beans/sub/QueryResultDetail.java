/*
 * Holds one search or listing result with bibliographic, pricing and media fields. It is filled
 * through setters or copied from a PublisherBookBean. Results sort by price: compareTo parses both
 * prices as integers on every call and orders them ascending. ElementDetail has a constructor that
 * copies eight of these fields, so a result can be turned into an element.
 */
package com.caldenor.network.beans.sub;

public class QueryResultDetail implements Comparable<QueryResultDetail> {
	private String author;
	/**
	 * categoryFamily and keywords are arrays stored and returned by reference, without copying.
	 */
	private String[] categoryFamily;
	private String categoryId;
	private String coverImageUrl;
	private String documentId;
	private String fileType;
	private String[] keywords;
	private String largeCoverImageUrl;
	private String paperPrice;
	private String price;
	private String productId;
	private String publishDate;
	private String publisher;
	private String subtitle;
	private String title;
	private String type;
	private String volumeCount;
	private String magazineSeries;
	private String mediaId;
	private String lastStatus;
	private String	physicalDescription;
	/**
	 * currencyId starts as "3" and channelId as "", so neither reads null until a setter passes
	 * null; recommend and bookType are primitives that start at false and 0.
	 */
	private String	currencyId	= "3";
	private boolean	recommend	= false;
	private int		bookType	= 0;
	private String magazineId;
	private String magazineName;
	private	String channelId = "";
	
	public String getAuthor() {
		return this.author;
	}

	public int getBookType() {
		return this.bookType;
	}

	public String[] getCategoryFamily() {
		return this.categoryFamily;
	}

	public String getCategoryId() {
		return this.categoryId;
	}

	public String getChannelId() {
		return this.channelId;
	}

	public String getCoverImageUrl() {
		return this.coverImageUrl;
	}

	public String getCurrencyId() {
		return this.currencyId;
	}

	public String getDocumentId() {
		return this.documentId;
	}

	public String getFileType() {
		return this.fileType;
	}

	public String[] getKeywords() {
		return this.keywords;
	}

	public String getLargeCoverImageUrl() {
		return this.largeCoverImageUrl;
	}

	public String getLastStatus() {
		return this.lastStatus;
	}

	public String getMagazineId() {
		return this.magazineId;
	}

	public String getMagazineName() {
		return this.magazineName;
	}

	public String getMagazineSeries() {
		return this.magazineSeries;
	}

	public String getMediaId() {
		return this.mediaId;
	}

	public String getPaperPrice() {
		return this.paperPrice;
	}

	public String getPhysicalDescription() {
		return this.physicalDescription;
	}

	public String getPrice() {
		return this.price;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getPublishDate() {
		return this.publishDate;
	}

	public String getPublisher() {
		return this.publisher;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getTitle() {
		return this.title;
	}

	public String getType() {
		return this.type;
	}

	public String getVolumeCount() {
		return this.volumeCount;
	}

	public boolean isRecommend() {
		return this.recommend;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public void setCategoryFamily(String[] categoryFamily) {
		this.categoryFamily = categoryFamily;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public void setLargeCoverImageUrl(String largeCoverImageUrl) {
		this.largeCoverImageUrl = largeCoverImageUrl;
	}

	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}

	public void setMagazineId(String magazineId) {
		this.magazineId = magazineId;
	}

	public void setMagazineName(String magazineName) {
		this.magazineName = magazineName;
	}

	public void setMagazineSeries(String magazineSeries) {
		this.magazineSeries = magazineSeries;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setPaperPrice(String paperPrice) {
		this.paperPrice = paperPrice;
	}

	public void setPhysicalDescription(String physicalDescription) {
		this.physicalDescription = physicalDescription;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setVolumeCount(String volumeCount) {
		this.volumeCount = volumeCount;
	}
	
	/**
	 * Leaves every field at its declared default for the setters to fill.
	 */
	public QueryResultDetail() {

	}
	
	/**
	 * Copies ten fields through the setters; documentId, fileType, mediaId and every other field
	 * not listed stay null or at their defaults. An ElementDetail built from such a result
	 * therefore gets a null documentId and fileType.
	 */
	public QueryResultDetail(PublisherBookBean bean) {
		this.setAuthor(bean.getAuthor());
		this.setCategoryId(bean.getCategoryId());
		this.setCoverImageUrl(bean.getCoverImageUrl());
		this.setLargeCoverImageUrl(bean.getLargeCoverImageUrl());
		this.setPrice(bean.getPrice());
		this.setProductId(bean.getProductId());
		this.setSubtitle(bean.getSubtitle());
		this.setType(bean.getType());
		this.setPublisher(bean.getPublisher());
		this.setTitle(bean.getTitle());
	}

	/**
	 * Orders by numeric price: "95" against "120" gives -1 because 95 < 120, whereas comparing the
	 * strings would put "120" first. Equal prices give 0, so a stable sort such as
	 * Collections.sort keeps their original order. A null price, or one that is not a plain
	 * integer such as "9.99", makes Integer.parseInt throw NumberFormatException and aborts the
	 * sort.
	 */
	@Override
	public int compareTo(QueryResultDetail another) {
		// Each call parses both prices; values outside the int range also throw
		// NumberFormatException.
		if(Integer.parseInt(this.price) > Integer.parseInt(another.getPrice())) return 1;
		if(Integer.parseInt(this.price) < Integer.parseInt(another.getPrice())) return -1;
		return 0;
	}
}
