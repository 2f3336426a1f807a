/*
 * Holds much the same item fields as DigestLBSBeanSingleData, but typed. Ids, counts, categories,
 * ranges and file types are int; modified, publishDate and the three times are long; distance is
 * double; names, URLs and the resource lists are String. Each accessor pair reads or writes only
 * its own field, so setters may run in any order and nothing is derived or checked. Beyond the
 * shared fields it adds imageUrl, locationRange, the two lbs category ids, productId and
 * isCollect. It has none of that class's multi-value lbs strings, nor its xml, keywords, content
 * or distanceFromOwn.
 */
package com.caldenor.network.beans.sub;

import java.io.Serializable;

/**
 * With only the implicit constructor, unset ints and longs read 0, so a real zero id or time
 * cannot be told apart from one never set; unset Strings read null.
 */
public class DigestLBSData implements Serializable {

	private int id;
	private long modified;
	private int userCount;
	private int ownerId;
	private int type;
	private String productName;//商品名称
	/**
	 * The explicit 0 equals Java's default of 0.0 for a double field, so leaving it out would
	 * change nothing.
	 */
	private double distance = 0;//客户和商品的距离
	private String location;//本店的位置

	private int prisariaDays;
	private int prisariaReferralType;
	private int prisariaReuse;

	private String imageUrl;//多个图片版本的image url
	/**
	 * This field is separate from location_range below despite the similar name: setLocationRange
	 * and setLocation_range each write only their own int.
	 */
	private int locationRange;//多个范围
	private int lbsCategoryId;// 新的类别ID
	private int lbsCategoryParentId;// 新的父类别ID
	
	private String magazineSeries;
	private String title;// 杂志标题
	private String description;// 杂志简介
	private String author;// 作者
	private String publisher;// 发布者
	private int categoryId;// 类别ID
	private int categoryParentId;// 父类别ID
	private String categoryName;// 类别名称
	private String categoryParentName;// 父类别名称
	private String imageUrl_L;// 定义缩略图路径的参数
	private int fileType_L; //文件的格式类型
	/**
	 * Holds one int, so of a comma-separated id list such as the one described in
	 * DigestLBSBeanSingleData only a single id fits here.
	 */
	private int resourceId_L;
	private String imageUrl_M;// 定义缩略图路径的参数
	private int fileType_M; //文件的格式类型
	private int resourceId_M;
	private String largeCoverImageUrl;
	private boolean available;// 是否available
	/**
	 * Stored as a long, so values above the int maximum of 2,147,483,647 still fit; an unset value
	 * reads 0.
	 */
	private long publishDate;// 发表时间
	/**
	 * productId and product_id are two independent ints: setProductId and setProduct_id never copy
	 * into each other, so a reader must use whichever one the source filled.
	 */
	private int productId;
	private int product_id;// 多本杂志id(ne第n期中的n，也就是product_id)
	private int ordering;// 多本杂志的排序（ordering）
	private String coverImageUrl;// 杂志封面
	private int activityId;
	private String activityName;

	private int location_range;// 在哪个范围
	private String locationName;
	private int locationId;
	private String address;// 详细地址
	
	/**
	 * startTime and start_time are separate longs, and setting one leaves the other at 0.
	 */
	private long startTime;
	private long start_time;// 开始结束时间
	private long end_time;

	private boolean isDigest;

	/**
	 * The resource lists stay Strings while the resourceId fields above are ints, so each list
	 * keeps its full text but each id field holds only one number.
	 */
	private String resource;
	private String resource_L;
	private String resource_M;
	private int activityType;
	/**
	 * This flag is reached through isCollect() and setCollect(), and only this class has it.
	 */
	private boolean isCollect;
	/**
	 * Defaults to false and is independent of isDigest and isCollect.
	 */
	private boolean read;

	public int getActivityId() {
		return activityId;
	}

	public String getActivityName() {
		return activityName;
	}

	public int getActivityType() {
		return activityType;
	}

	public String getAddress() {
		return address;
	}

	public String getAuthor() {
		return author;
	}

	public int getPrisariaDays() {
		return prisariaDays;
	}

	public int getPrisariaReferralType() {
		return prisariaReferralType;
	}

	public int getPrisariaReuse() {
		return prisariaReuse;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public int getCategoryParentId() {
		return categoryParentId;
	}

	public String getCategoryParentName() {
		return categoryParentName;
	}

	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns the stored double as given, with no rounding; an item whose distance was never set
	 * reads 0.0.
	 */
	public double getDistance() {
		return distance;
	}

	public long getEnd_time() {
		return end_time;
	}

	public int getFileType_L() {
		return fileType_L;
	}

	public int getFileType_M() {
		return fileType_M;
	}

	public int getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImageUrl_L() {
		return imageUrl_L;
	}

	public String getImageUrl_M() {
		return imageUrl_M;
	}

	public String getLargeCoverImageUrl() {
		return largeCoverImageUrl;
	}

	public int getLbsCategoryId() {
		return lbsCategoryId;
	}

	public int getLbsCategoryParentId() {
		return lbsCategoryParentId;
	}

	public String getLocation() {
		return location;
	}

	public int getLocationId() {
		return locationId;
	}

	public String getLocationName() {
		return locationName;
	}

	public int getLocationRange() {
		return locationRange;
	}

	/**
	 * Returns location_range, not locationRange; the two getters differ only by the underscore and
	 * may hold different values.
	 */
	public int getLocation_range() {
		return location_range;
	}

	public String getMagazineSeries() {
		return magazineSeries;
	}

	public long getModified() {
		return modified;
	}

	public int getOrdering() {
		return ordering;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getProduct_id() {
		return product_id;
	}

	public long getPublishDate() {
		return publishDate;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getResource() {
		return resource;
	}

	public int getResourceId_L() {
		return resourceId_L;
	}

	public int getResourceId_M() {
		return resourceId_M;
	}

	public String getResource_L() {
		return resource_L;
	}

	public String getResource_M() {
		return resource_M;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getStart_time() {
		return start_time;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public int getUserCount() {
		return userCount;
	}

	public boolean isAvailable() {
		return available;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public boolean isDigest() {
		return isDigest;
	}

	public boolean isRead() {
		return read;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public void setPrisariaDays(int prisariaDays) {
		this.prisariaDays = prisariaDays;
	}

	public void setPrisariaReferralType(int prisariaReferralType) {
		this.prisariaReferralType = prisariaReferralType;
	}

	public void setPrisariaReuse(int prisariaReuse) {
		this.prisariaReuse = prisariaReuse;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setCategoryParentId(int categoryParentId) {
		this.categoryParentId = categoryParentId;
	}

	public void setCategoryParentName(String categoryParentName) {
		this.categoryParentName = categoryParentName;
	}

	/**
	 * Writes isCollect; the setter drops the "is" prefix that the field name carries.
	 */
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setFileType_L(int fileType_L) {
		this.fileType_L = fileType_L;
	}

	public void setFileType_M(int fileType_M) {
		this.fileType_M = fileType_M;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImageUrl_L(String imageUrl_L) {
		this.imageUrl_L = imageUrl_L;
	}

	public void setImageUrl_M(String imageUrl_M) {
		this.imageUrl_M = imageUrl_M;
	}

	public void setIsDigest(boolean isDigest) {
		this.isDigest = isDigest;
	}

	public void setLargeCoverImageUrl(String largeCoverImageUrl) {
		this.largeCoverImageUrl = largeCoverImageUrl;
	}

	public void setLbsCategoryId(int lbsCategoryId) {
		this.lbsCategoryId = lbsCategoryId;
	}

	public void setLbsCategoryParentId(int lbsCategoryParentId) {
		this.lbsCategoryParentId = lbsCategoryParentId;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * Stores the int as given into locationRange only; location_range keeps its own value.
	 */
	public void setLocationRange(int locationRange) {
		this.locationRange = locationRange;
	}

	public void setLocation_range(int location_range) {
		this.location_range = location_range;
	}

	public void setMagazineSeries(String magazineSeries) {
		this.magazineSeries = magazineSeries;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * Writes productId only, leaving product_id as it was.
	 */
	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProduct_id(int product_id) {
		this.product_id = product_id;
	}

	public void setPublishDate(long publishDate) {
		this.publishDate = publishDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public void setResourceId_L(int resourceId_L) {
		this.resourceId_L = resourceId_L;
	}

	public void setResourceId_M(int resourceId_M) {
		this.resourceId_M = resourceId_M;
	}

	public void setResource_L(String resource_L) {
		this.resource_L = resource_L;
	}

	public void setResource_M(String resource_M) {
		this.resource_M = resource_M;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Writes start_time only; startTime and end_time keep their own values.
	 */
	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Stores the int as given; nothing rejects a negative count.
	 */
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

}
