/*
 * Holds one location record; DigestArticleBean keeps an array of these. Every field has a getter
 * and a setter that pass the value through unchanged. Strings read null and numeric fields read 0
 * until set, so an unset category and a category of 0 look the same to a caller.
 */
package com.caldenor.network.beans;

public class DigestArticleLocationsBean {
    private String address;
    private int category;
    private int fileType;
    private String image;
    private String location;
    private int locationId;
    /**
     * modified is a long whose unit is not fixed here; it reads 0 until setModified runs.
     */
    private long modified;
    private String name;
    private int parentCategory;
    private String phone;
    /**
     * range, category, parentCategory, fileType and locationId are plain ints with no bounds
     * check; any value, negatives included, is stored as given.
     */
    private int range;
    private String remark;
    private String resource;
    /**
     * web_site keeps its underscore in both the field and the accessors getWeb_site and
     * setWeb_site, so under JavaBeans naming the property is web_site, not webSite.
     */
    private String web_site;

    public String getAddress() {
        return this.address;
    }

    public int getCategory() {
        return this.category;
    }

    public int getFileType() {
        return this.fileType;
    }

    public String getImage() {
        return this.image;
    }

    public String getLocation() {
        return this.location;
    }

    public int getLocationId() {
        return this.locationId;
    }

    public long getModified() {
        return this.modified;
    }

    public String getName() {
        return this.name;
    }

    public int getParentCategory() {
        return this.parentCategory;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getRange() {
        return this.range;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getResource() {
        return this.resource;
    }

    public String getWeb_site() {
        return this.web_site;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategory(int parentCategory) {
        this.parentCategory = parentCategory;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setWeb_site(String web_site) {
        this.web_site = web_site;
    }
}
