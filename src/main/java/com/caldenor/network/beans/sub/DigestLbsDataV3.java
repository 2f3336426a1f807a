/*
 * Holds one record as typed values: ints, longs and doubles alongside Strings and two boolean
 * flags, each behind a plain getter and setter with no other logic. Unset numeric fields read as 0
 * (0.0 for doubles), booleans as false and Strings as null, so a stored zero cannot be told apart
 * from a value never written. Setters keep exactly what they receive, with no range or format
 * checks, and no call order is required. Pairs that differ only by an underscore, such as
 * locationRange and location_range or productId and product_id, are separate storage with separate
 * accessors.
 */
package com.caldenor.network.beans.sub;

public class DigestLbsDataV3 {
    /**
     * activityId is an int, limited to -2147483648..2147483647. A caller narrowing a larger long
     * wraps silently: (int) 2147483648L becomes -2147483648 before setActivityId ever sees it.
     */
    private int activityId;

    private String activityName;

    private int activityType;

    private String address;

    private String author;

    private int prisariaDays;

    private int prisariaReferralType;

    private int prisariaReuse;

    private int categoryId;

    private String categoryName;

    private int categoryParentId;

    private String categoryParentName;

    private String coverImageUrl;


    private String description;

    /**
     * distance holds a double, so fractions such as 1.25 survive but binary rounding applies. 0.1
     * + 0.2 yields 0.30000000000000004, so compare with a tolerance rather than ==.
     */
    private double distance;

    /**
     * distanceX is independent of distance; setting one never changes the other.
     */
    private double distanceX;

    /**
     * end_time and the other long time fields carry no unit in this class. Whatever unit the
     * writer used is what the reader gets, and any long, negative included, is accepted.
     */
    private long end_time;

    private int fileType_L;

    private int fileType_M;

    private int id;

    /**
     * imageUrl, coverImageUrl and largeCoverImageUrl are three independent Strings; each is null
     * until set and none is derived from another.
     */
    private String imageUrl;

    /**
     * With its accessors isIsDigest and setIsDigest this field forms the JavaBeans property
     * isDigest, whereas read with isRead and setRead gives a property named read.
     */
    private boolean isDigest;

    private String largeCoverImageUrl;

    /**
     * lbsCategoryId and lbsCategoryParentId are stored apart from categoryId and categoryParentId;
     * nothing keeps the two pairs consistent.
     */
    private int lbsCategoryId;

    private int lbsCategoryParentId;

    private String location;

    private int locationId;

    private String locationName;

    /**
     * locationRange and location_range are two int fields. A value set through setLocationRange is
     * not returned by getLocation_range, which reads 0 until its own setter runs.
     */
    private int locationRange;

    private int location_range;

    private String magazineSeries;

    private long modified;

    private int ordering;

    private int ownerId;

    /**
     * productId and product_id are likewise separate ints, each defaulting to 0 until its own
     * setter is called.
     */
    private int productId;

    private String productName;

    private int product_id;

    private long publishDate;

    private String publisher;

    /**
     * read is a real boolean here, false until setRead(true) runs.
     */
    private boolean read;

    private String resource;

    private int resourceId_L;

    private int resourceId_M;

    private String resource_L;

    private String resource_M;

    /**
     * startTime and start_time are separate longs; a reader must pick the one the writer filled,
     * since the other stays 0.
     */
    private long startTime;

    private long start_time;

    private String title;

    private int type;

    private int userCount;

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

    public double getDistance() {
        return distance;
    }

    public double getDistanceX() {
        return distanceX;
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

    /**
     * Because the field name already starts with is, this accessor carries a second prefix;
     * renaming it would change the property name that bean tools see.
     */
    public boolean isIsDigest() {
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

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Accepts any double, including negative values, infinities and NaN. NaN compares unequal to
     * every value, itself included, so a stored NaN fails any == test.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDistanceX(double distanceX) {
        this.distanceX = distanceX;
    }

    /**
     * No check relates this value to start_time or startTime, so an end earlier than a start is
     * stored as given.
     */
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

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    /**
     * Any long is accepted; like the other time fields, no unit or range is enforced.
     */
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
     * Writes start_time only; getStartTime keeps returning startTime, so set both when readers may
     * use either.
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
     * Negative counts are stored unchanged; no lower bound is enforced.
     */
    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
