/*
 * Holds one record as text fields, string arrays and a single boolean flag, each reached through a
 * plain getter and setter with no other logic. Nothing is computed, parsed or validated: a setter
 * stores its argument as given and the matching getter returns it unchanged. A read therefore
 * yields the last value written, or null (false for the flag) if none was. No call order is
 * required, and instances share no state. Several fields differ only by letter case or an
 * underscore, and each of those is separate storage with its own accessors.
 */
package com.caldenor.network.beans.sub;

/**
 * Instances are mutable and have no synchronization or volatile fields. A record filled on one
 * thread and read on another needs a happens-before edge supplied by the caller, such as handing
 * it over through a concurrent queue.
 */
public class DigestLBSDataDetail {

    /**
     * Fields such as activityId, categoryId and ownerId are declared String, so equality is
     * textual: "12" and "012" are different values, and any numeric ordering needs parsing by the
     * caller.
     */
    private String    activityId;
    private String    activityName;
    private String    activityType;
    private String    address;
    private String    author;
    private String    prisariaDays;
    private String    prisariaReferralType;
    private String    prisariaReuse;
    private String    categoryId;
    private String    categoryName;
    private String    categoryParentId;
    private String    categoryParentName;
    private String    content;
    /**
     * coverImageUrl and coverImageurl differ only in the case of one letter but are distinct
     * fields. A value set through setCoverImageUrl is not visible through getCoverImageurl, which
     * keeps returning its own value or null.
     */
    private String    coverImageUrl;
    private String    coverImageurl;
    private String    description;
    /**
     * distance and distanceIndex are text, so String.compareTo orders them by character: "10"
     * sorts before "9" because '1' precedes '9'. Parse them before sorting or comparing by
     * magnitude; a null or empty value makes parsing throw, so check for it first.
     */
    private String    distance;
    private String    distanceIndex;
    /**
     * end_time, start_time and startTime are free text with no format check, and nothing here
     * ensures a start precedes an end. startTime and start_time are separate fields, so a reader
     * must know which one the writer filled.
     */
    private String    end_time;
    /**
     * Each field ending in _L has an _M counterpart stored independently; setting one member of a
     * pair leaves the other unchanged, possibly null.
     */
    private String    fileType_L;
    private String    fileType_M;
    private String    id;
    private String   imageUrl_L;
    private String   imageUrl_M;
    /**
     * keywords and the lbs arrays hold whatever array reference was passed in, possibly null or
     * empty. The class does not tie their lengths together, so an index valid in lbsNames may be
     * out of bounds in lbsAddresses; check each length before indexing.
     */
    private String[] keywords;
    /**
     * largeCoverImageUrl and largeCoverImageurl are, like the cover pair above, two fields
     * differing only by one letter's case, each with its own getter and setter.
     */
    private String    largeCoverImageUrl;
    private String    largeCoverImageurl;
    private String[]  lbsAddresses;
    private String[]  lbsCategories;
    private String[]  lbsImages;
    private String[]  lbsLocations;
    private String[]  lbsNames;
    private String[]  lbsParentCategories;
    private String[]  lbsRanges;
    /**
     * location, locationId, locationName and location_range are single values held apart from the
     * lbs arrays; setting one does not update any array entry.
     */
    private String    location;
    private String    locationId;
    private String    locationName;
    private String    location_range;
    private String    magazineSeries;
    private String    modified;
    private String    ordering;
    private String    owner;
    private String    ownerId;
    private String    productName;
    private String    product_id;
    private String    publishDate;
    private String    publisher;
    /**
     * read is a String rather than a boolean, so a check needs a comparison such as
     * "true".equals(getRead()), which also yields false when the field is null.
     */
    private String    read;
    private String    resource;
    private String    resourceId_L;
    private String    resourceId_M;
    private String    resource_L;
    private String    resource_M;
    private String    startTime;
    private String    start_time;
    private String    title;
    private String    type;
    private String    userCount;
    /**
     * xml keeps raw text only; it is never parsed here, so malformed content is stored and
     * returned without error.
     */
    private String    xml;
    /**
     * The only primitive field, so it is the only one that cannot be null; it reads false until
     * setDigest(true) runs.
     */
    private boolean   isDigest;

    
    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getActivityType() {
        return activityType;
    }

    public String getAddress() {
        return address;
    }

    public String getAuthor() {
        return author;
    }

    public String getPrisariaDays() {
        return prisariaDays;
    }

    public String getPrisariaReferralType() {
        return prisariaReferralType;
    }

    public String getPrisariaReuse() {
        return prisariaReuse;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryParentId() {
        return categoryParentId;
    }

    public String getCategoryParentName() {
        return categoryParentName;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getCoverImageurl() {
        return coverImageurl;
    }

    public String getDescription() {
        return description;
    }

    public String getDistance() {
        return distance;
    }

    public String getDistanceIndex() {
        return distanceIndex;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getFileType_L() {
        return fileType_L;
    }

    public String getFileType_M() {
        return fileType_M;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl_L() {
        return imageUrl_L;
    }

    public String getImageUrl_M() {
        return imageUrl_M;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into an element of the result
     * changes this object's keywords as well.
     */
    public String[] getKeywords() {
        return keywords;
    }

    public String getLargeCoverImageUrl() {
        return largeCoverImageUrl;
    }

    public String getLargeCoverImageurl() {
        return largeCoverImageurl;
    }

    /**
     * Returns the live array; like the other lbs getters it returns null if its setter was never
     * called, so guard before reading length.
     */
    public String[] getLbsAddresses() {
        return lbsAddresses;
    }

    public String[] getLbsCategories() {
        return lbsCategories;
    }

    public String[] getLbsImages() {
        return lbsImages;
    }

    public String[] getLbsLocations() {
        return lbsLocations;
    }

    public String[] getLbsNames() {
        return lbsNames;
    }

    public String[] getLbsParentCategories() {
        return lbsParentCategories;
    }

    public String[] getLbsRanges() {
        return lbsRanges;
    }

    public String getLocation() {
        return location;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocation_range() {
        return location_range;
    }

    public String getMagazineSeries() {
        return magazineSeries;
    }

    public String getModified() {
        return modified;
    }

    public String getOrdering() {
        return ordering;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getRead() {
        return read;
    }

    public String getResource() {
        return resource;
    }

    public String getResourceId_L() {
        return resourceId_L;
    }

    public String getResourceId_M() {
        return resourceId_M;
    }

    public String getResource_L() {
        return resource_L;
    }

    public String getResource_M() {
        return resource_M;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUserCount() {
        return userCount;
    }

    public String getXml() {
        return xml;
    }

    /**
     * Together with setDigest this follows the JavaBeans boolean pattern, so bean tools see a
     * property named digest, not isDigest.
     */
    public boolean isDigest() {
        return isDigest;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPrisariaDays(String prisariaDays) {
        this.prisariaDays = prisariaDays;
    }

    public void setPrisariaReferralType(String prisariaReferralType) {
        this.prisariaReferralType = prisariaReferralType;
    }

    public void setPrisariaReuse(String prisariaReuse) {
        this.prisariaReuse = prisariaReuse;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryParentId(String categoryParentId) {
        this.categoryParentId = categoryParentId;
    }

    public void setCategoryParentName(String categoryParentName) {
        this.categoryParentName = categoryParentName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setCoverImageurl(String coverImageurl) {
        this.coverImageurl = coverImageurl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDigest(boolean isDigest) {
        this.isDigest = isDigest;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDistanceIndex(String distanceIndex) {
        this.distanceIndex = distanceIndex;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setFileType_L(String fileType_L) {
        this.fileType_L = fileType_L;
    }

    public void setFileType_M(String fileType_M) {
        this.fileType_M = fileType_M;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl_L(String imageUrl_L) {
        this.imageUrl_L = imageUrl_L;
    }

    public void setImageUrl_M(String imageUrl_M) {
        this.imageUrl_M = imageUrl_M;
    }

    /**
     * Stores the reference without copying; later changes the caller makes to the passed array
     * show through getKeywords, and passing null clears the value.
     */
    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setLargeCoverImageUrl(String largeCoverImageUrl) {
        this.largeCoverImageUrl = largeCoverImageUrl;
    }

    public void setLargeCoverImageurl(String largeCoverImageurl) {
        this.largeCoverImageurl = largeCoverImageurl;
    }

    /**
     * Stores the array reference as is; no length check against the other lbs arrays is made, so
     * mismatched lengths are accepted.
     */
    public void setLbsAddresses(String[] lbsAddresses) {
        this.lbsAddresses = lbsAddresses;
    }

    public void setLbsCategories(String[] lbsCategories) {
        this.lbsCategories = lbsCategories;
    }

    public void setLbsImages(String[] lbsImages) {
        this.lbsImages = lbsImages;
    }

    public void setLbsLocations(String[] lbsLocations) {
        this.lbsLocations = lbsLocations;
    }

    public void setLbsNames(String[] lbsNames) {
        this.lbsNames = lbsNames;
    }

    public void setLbsParentCategories(String[] lbsParentCategories) {
        this.lbsParentCategories = lbsParentCategories;
    }

    public void setLbsRanges(String[] lbsRanges) {
        this.lbsRanges = lbsRanges;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setLocation_range(String location_range) {
        this.location_range = location_range;
    }

    public void setMagazineSeries(String magazineSeries) {
        this.magazineSeries = magazineSeries;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setResourceId_L(String resourceId_L) {
        this.resourceId_L = resourceId_L;
    }

    public void setResourceId_M(String resourceId_M) {
        this.resourceId_M = resourceId_M;
    }

    public void setResource_L(String resource_L) {
        this.resource_L = resource_L;
    }

    public void setResource_M(String resource_M) {
        this.resource_M = resource_M;
    }

    /**
     * Writes startTime only; start_time keeps its own value, so set both if readers may use
     * either.
     */
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
