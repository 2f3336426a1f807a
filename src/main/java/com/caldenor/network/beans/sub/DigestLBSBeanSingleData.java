/*
 * Carries one listing item as a mutable JavaBean in which nearly every value is kept as a String,
 * including ids, counts, dates and comma-separated resource lists. Only distance, categoryId and
 * product_id are numeric, and available, isDigest and read are booleans. Each accessor pair reads
 * or writes only its own field, so no value is derived from another and setters may run in any
 * order. The fields fall into groups: place and distance, multi-value lbs strings, issue fields
 * with _L and _M variants, activity, location, and start and end times. Every field is a String or
 * a primitive, so Java serialization can write an instance whole.
 */
package com.caldenor.network.beans.sub;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one leaves every String null, distance
 * 0.0, the ints 0 and the booleans false until setters run.
 */
public class DigestLBSBeanSingleData implements Serializable {
	private String id;
	private String modified;
	private String userCount;
	private String ownerId;
	private String type;
	private String productName;//商品名称
	/**
	 * This numeric distance is kept apart from the String distanceFromOwn below, and the two are
	 * never synchronised, so writing one leaves the other unchanged.
	 */
	private double distance;//客户和商品的距离
	private String distanceFromOwn;
	private String location;//本店的位置

	private String prisariaDays;
	private String prisariaReferralType;
	private String prisariaReuse;
	
	/**
	 * Each of these lbs fields is a single String however many values it carries, and nothing in
	 * this class splits or validates it, so writer and reader must agree on its format.
	 */
	private String lbsImages;//多个图片版本的image url
	private String lbsLocations;//多个LBS位置信息
	private String lbsNames;//店铺名称的多语言
	private String lbsAddresses;//店铺地址的多语言
	private String lbsCategories;//类别名的多语言
	private String lbsParentCategories;//父类别的多语言
	private String lbsRanges;//多个范围的多语言
	/**
	 * Kept as a String, so a caller that needs a position must parse it itself, and an unset value
	 * is null rather than 0.
	 */
	private String distanceIndex;//现在这个距离在精确范围信息里的第几个
	private String keywords;//搜索关键字
	
	private String magazineSeries;
	/**
	 * The raw text is stored as given and never parsed here; DigestLBSData has no matching field.
	 */
	private String xml;
	private String title;// 杂志标题
	private String description;// 杂志简介
	private String author;// 作者
	private String publisher;// 发布者
	/**
	 * This id is an int while categoryParentId is a String, so an unset categoryId reads 0 but an
	 * unset parent id reads null.
	 */
	private int categoryId;// 类别ID
	private String categoryParentId;// 父类别ID
	private String categoryName;// 类别名称
	private String categoryParentName;// 父类别名称
	private String imageUrl_L;// 定义缩略图路径的参数
	private String resource_L;// 设定为一整个资源集合的变量，按", "这个逗号列表式结构
	private String fileType_L; //文件的格式类型
	/**
	 * The whole comma-separated list stays one unsplit String here, whereas DigestLBSData declares
	 * resourceId_L as a single int, so a list of several ids cannot pass into that class whole.
	 */
	private String resourceId_L;// 设定为一整个资源集合的变量，按",
								// "这个逗号列表式结构.例如“10992, 24815, 23016, 31521, 57063, 57064, 24994]”
	private String imageUrl_M;// 定义缩略图路径的参数
	private String resource_M;// 设定为一整个资源集合的变量，按", "这个逗号列表式结构
	private String fileType_M; //文件的格式类型
	/**
	 * Mirrors resourceId_L for the _M variant and is left unsplit in the same way.
	 */
	private String resourceId_M;// 设定为一整个资源集合的变量，按",
								// "这个逗号列表式结构.例如“10992, 24815, 23016, 31521, 57063, 57064, 24994]”
	private String largeCoverImageUrl;
	/**
	 * Defaults to false, so an item whose setter was never called reads as not available.
	 */
	private boolean available;// 是否available
	private String publishDate;// 发表时间
	/**
	 * This is the only product id in this class, typed int, while DigestLBSData keeps both
	 * productId and product_id.
	 */
	private int product_id;// 多本杂志id(ne第n期中的n，也就是product_id)
	private String ordering;// 多本杂志的排序（ordering）
	/**
	 * Separate from resource_L and resource_M: setting any one of the three never changes the
	 * other two.
	 */
	private String resource;// 设定为一整个资源集合的变量，按", "这个逗号列表式结构
	private String coverImageUrl;// 杂志封面
	private String activityId;
	private String activityName;
	private String activityType;
	
	/**
	 * A String here but an int in DigestLBSData, so moving a value between the two classes needs a
	 * parse.
	 */
	private String location_range;// 在哪个范围
	private String locationName;
	private String locationId;
	private String address;// 详细地址
	
	/**
	 * Only this class has content; DigestLBSData declares no matching field.
	 */
	private String content; // 定义存储单元纯内容的字段
	private boolean isDigest;
	/**
	 * Defaults to false and is independent of isDigest; each flag changes only through its own
	 * setter.
	 */
	private boolean read;

	public boolean isDigest() {
		return isDigest;
	}

	public void setIsDigest(boolean isDigest) {
		this.isDigest = isDigest;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * This setter sits apart from its getter getLbsNames further down, but both act on the same
	 * lbsNames field.
	 */
	public void setLbsNames(String lbsNames) {
		this.lbsNames = lbsNames;
	}

	public void setLbsAddresses(String lbsAddresses) {
		this.lbsAddresses = lbsAddresses;
	}

	public String getPrisariaDays() {
		return prisariaDays;
	}

	public void setPrisariaDays(String prisariaDays) {
		this.prisariaDays = prisariaDays;
	}

	public String getPrisariaReferralType() {
		return prisariaReferralType;
	}

	public void setPrisariaReferralType(String prisariaReferralType) {
		this.prisariaReferralType = prisariaReferralType;
	}

	public String getPrisariaReuse() {
		return prisariaReuse;
	}

	public void setPrisariaReuse(String prisariaReuse) {
		this.prisariaReuse = prisariaReuse;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getLbsCategories() {
		return lbsCategories;
	}

	public void setLbsCategories(String lbsCategories) {
		this.lbsCategories = lbsCategories;
	}

	public String getLbsParentCategories() {
		return lbsParentCategories;
	}

	public void setLbsParentCategories(String lbsParentCategories) {
		this.lbsParentCategories = lbsParentCategories;
	}

	public String getDistanceIndex() {
		return distanceIndex;
	}

	public void setDistanceIndex(String distanceIndex) {
		this.distanceIndex = distanceIndex;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getDistanceFromOwn() {
		return distanceFromOwn;
	}

	public void setDistanceFromOwn(String distanceFromOwn) {
		this.distanceFromOwn = distanceFromOwn;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * Returns the stored double with no rounding or unit conversion, and 0.0 is also what an item
	 * never given a distance reads.
	 */
	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLbsImages() {
		return lbsImages;
	}

	public void setLbsImages(String lbsImages) {
		this.lbsImages = lbsImages;
	}

	public String getLbsLocations() {
		return lbsLocations;
	}

	public void setLbsLocations(String lbsLocations) {
		this.lbsLocations = lbsLocations;
	}

	public String getLbsNames() {
		return lbsNames;
	}

	public String getLbsAddresses() {
		return lbsAddresses;
	}

	public String getLbsRanges() {
		return lbsRanges;
	}

	public void setLbsRanges(String lbsRanges) {
		this.lbsRanges = lbsRanges;
	}

	public String getMagazineSeries() {
		return magazineSeries;
	}

	public void setMagazineSeries(String magazineSeries) {
		this.magazineSeries = magazineSeries;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryParentId() {
		return categoryParentId;
	}

	public void setCategoryParentId(String categoryParentId) {
		this.categoryParentId = categoryParentId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryParentName() {
		return categoryParentName;
	}

	public void setCategoryParentName(String categoryParentName) {
		this.categoryParentName = categoryParentName;
	}

	public String getImageUrl_L() {
		return imageUrl_L;
	}

	public void setImageUrl_L(String imageUrl_L) {
		this.imageUrl_L = imageUrl_L;
	}

	public String getResource_L() {
		return resource_L;
	}

	public void setResource_L(String resource_L) {
		this.resource_L = resource_L;
	}

	public String getFileType_L() {
		return fileType_L;
	}

	public void setFileType_L(String fileType_L) {
		this.fileType_L = fileType_L;
	}

	public String getResourceId_L() {
		return resourceId_L;
	}

	public void setResourceId_L(String resourceId_L) {
		this.resourceId_L = resourceId_L;
	}

	public String getImageUrl_M() {
		return imageUrl_M;
	}

	public void setImageUrl_M(String imageUrl_M) {
		this.imageUrl_M = imageUrl_M;
	}

	public String getResource_M() {
		return resource_M;
	}

	public void setResource_M(String resource_M) {
		this.resource_M = resource_M;
	}

	public String getFileType_M() {
		return fileType_M;
	}

	public void setFileType_M(String fileType_M) {
		this.fileType_M = fileType_M;
	}

	public String getResourceId_M() {
		return resourceId_M;
	}

	public void setResourceId_M(String resourceId_M) {
		this.resourceId_M = resourceId_M;
	}

	public String getLargeCoverImageUrl() {
		return largeCoverImageUrl;
	}

	public void setLargeCoverImageUrl(String largeCoverImageUrl) {
		this.largeCoverImageUrl = largeCoverImageUrl;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public int getProduct_id() {
		return product_id;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public String getOrdering() {
		return ordering;
	}

	public void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getLocation_range() {
		return location_range;
	}

	public void setLocation_range(String location_range) {
		this.location_range = location_range;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Reads the startTime field declared after these accessors, which Java permits. It is a
	 * different field from start_time below.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Each of setStartTime and setStart_time updates only its own field, so a caller that sets one
	 * and reads the other gets null.
	 */
	private String startTime;

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	// 开始结束时间
	private String start_time;
	/**
	 * Pairs with start_time. This class has no endTime field to match startTime, so end_time is
	 * the only end value it holds.
	 */
	private String end_time;
	

}
