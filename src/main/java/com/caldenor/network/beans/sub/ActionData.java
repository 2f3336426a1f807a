/*
 * Carries the fields of one action, such as target ids, type, url, title and push settings. Every
 * field is a string with a non-null starting value. The class is Serializable, so an instance can
 * be written out and restored with all its fields. Each setter simply replaces one field.
 */
package com.caldenor.network.beans.sub;

import java.io.Serializable;

public class ActionData implements Serializable {

	/**
	 * Fixed at 1L so the serialized form keeps matching while this value stays the same. Changing
	 * it makes previously serialized instances fail to load with an InvalidClassException.
	 */
	private static final long	serialVersionUID	= 1L;

	public static final String PRODUCT_TYPE_MEDIA = "media";

	/**
	 * Most fields start as the empty string rather than null, so a getter called before any setter
	 * returns "". A setter given null does store null.
	 */
	private String action = "";

	private String id = "";

	private String prisaRiaChannelId = "";

	private String  alert = "";

	private String  pushType = "";

	// push notification type
	private String  notificationType = "ANDROID";

	/**
	 * Starts as "2", and notificationType starts as "ANDROID", so a fresh instance already reports
	 * a product type and a notification type.
	 */
	private String  productType = "2";

	private String  stat = "";

	//获取channel中某一篇news的id
	private String  newsId = "";

	private String  		publisherId = "";

	private String  keywords = "";

	private String  channelId = "";

	private String productIdType = "";

	private String gotoView = "";

	private String nowreadId = "";

	private String type = "";

	private String url = "";

	/**
	 * Starts as "0" instead of empty, so a fresh instance reports product id "0".
	 */
	private String  					productId = "0";

	private String title = "";

	/**
	 * Starts as "1", so a fresh instance reports category id "1" until setCategoryId replaces it.
	 */
	private String  categoryId = "1";

	private String  publisher = "";

	private String  ownerId = "";

	private String  publisherTemplateId = "";

	private String digestId = "";

	private String ptSubPage = "";

	private String hashUserId = "";

	/**
	 * Getters return the stored strings. Since String is immutable, callers cannot alter an
	 * instance through them.
	 */
	public String getAction() {
		return action;
	}

	public String getAlert() {
		return alert;
	}

	public String getPrisaRiaChannelId() {
		return prisaRiaChannelId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getDigestId() {
		return digestId;
	}

	public String getGotoView() {
		return gotoView;
	}

	public String getHashUserId() {
		return hashUserId;
	}

	public String getId() {
		return id;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getNewsId() {
		return newsId;
	}

	public String getNotificationType() {
		return notificationType;
	}

	public String getNowreadId() {
		return nowreadId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductIdType() {
		return productIdType;
	}

	public String getProductType() {
		return productType;
	}

	public String getPtSubPage() {
		return ptSubPage;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public String getPublisherTemplateId() {
		return publisherTemplateId;
	}

	public String getPushType() {
		return pushType;
	}

	public String getStat() {
		return stat;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Setters do no trimming or validation. An empty or null argument replaces the default; for
	 * example, setProductId("") turns "0" into "".
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setPrisaRiaChannelId(String prisaRiaChannelId) {
		this.prisaRiaChannelId = prisaRiaChannelId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setDigestId(String digestId) {
		this.digestId = digestId;
	}

	public void setGotoView(String gotoView) {
		this.gotoView = gotoView;
	}

	public void setHashUserId(String hashUserId) {
		this.hashUserId = hashUserId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	public void setNowreadId(String nowreadId) {
		this.nowreadId = nowreadId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductIdType(String productIdType) {
		this.productIdType = productIdType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public void setPtSubPage(String ptSubPage) {
		this.ptSubPage = ptSubPage;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public void setPublisherTemplateId(String publisherTemplateId) {
		this.publisherTemplateId = publisherTemplateId;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
