/*
 * Holds one article record as plain mutable state: each private field has a getter and a setter
 * that read or overwrite it directly, with no validation, conversion or copying. The content and
 * keywords lists and the locations array are stored and returned by reference, so a caller that
 * edits a returned list changes this bean. Its locations field links it to
 * DigestArticleLocationsBean, an array element for each location record attached to the article.
 */
package com.caldenor.network.beans;

import java.util.List;

public class DigestArticleBean {
    private String author;
    private int categoryId;
    private String categoryName;
    /**
     * categoryOrdering is a double, unlike the int ids beside it, so fractional ordering values
     * are kept unchanged.
     */
    private double categoryOrdering;
    /**
     * content and keywords are Lists here, while DigestTrendsBean.DataBean carries same-named
     * fields as String arrays, so copying between the two beans needs a conversion.
     */
    private List<String> content;
    private String coverImageUrl;
    private int id;
    private boolean isPublish;
    private List<String> keywords;
    private String largeCoverImageUrl;
    private boolean library;
    /**
     * Until setLocations runs, locations is null rather than an empty array, so code that loops
     * over getLocations must check for null first.
     */
    private DigestArticleLocationsBean[] locations;
    private int ownerId;
    private int productId;
    private String productName;
    /**
     * publishDate and startTime are longs whose unit is not fixed here; both read 0 until set.
     */
    private long publishDate;
    private String publisher;
    private boolean read;
    private String resource;
    private long startTime;
    private String title;
    /**
     * type is a String here but an int in DigestTrendsBean.DataBean, so the two cannot be assigned
     * to each other directly.
     */
    private String type;
    /**
     * The initializers for userCount and isCollect equal Java's defaults for int and boolean, so
     * they change nothing about a fresh bean.
     */
    private int userCount = 0;
    private boolean isCollect = false;
    /**
     * copy is the only field whose starting value differs from its type's default: a fresh bean
     * returns -1 from getCopy, not 0.
     */
    private int copy = -1;
    private String xml;

    public String getAuthor() {
        return this.author;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public double getCategoryOrdering() {
        return this.categoryOrdering;
    }

    public List<String> getContent() {
        return this.content;
    }

    public int getCopy() {
        return this.copy;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    public int getId() {
        return this.id;
    }

    public List<String> getKeywords() {
        return this.keywords;
    }

    public String getLargeCoverImageUrl() {
        return this.largeCoverImageUrl;
    }

    public DigestArticleLocationsBean[] getLocations() {
        return this.locations;
    }

    public int getOwnerId() {
        return this.ownerId;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public long getPublishDate() {
        return this.publishDate;
    }

    public String getPublisher() {
        return this.publisher;
    }

    public String getResource() {
        return this.resource;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public String getType() {
        return this.type;
    }

    public int getUserCount() {
        return this.userCount;
    }

    public String getXml() {
        return this.xml;
    }

    /**
     * Under JavaBeans naming, isCollect() with setCollect() describes a property called collect,
     * while the field itself is isCollect, so a mapper matching on fields and one matching on
     * accessors see different names.
     */
    public boolean isCollect() {
        return this.isCollect;
    }

    /**
     * isIsPublish and setIsPublish follow the JavaBeans boolean pattern for a property named
     * isPublish, which matches the field name, unlike the collect pair above.
     */
    public boolean isIsPublish() {
        return this.isPublish;
    }

    public boolean isLibrary() {
        return this.library;
    }

    public boolean isRead() {
        return this.read;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryOrdering(double categoryOrdering) {
        this.categoryOrdering = categoryOrdering;
    }

    public void setCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setCopy(int copy) {
        this.copy = copy;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setLargeCoverImageUrl(String largeCoverImageUrl) {
        this.largeCoverImageUrl = largeCoverImageUrl;
    }

    public void setLibrary(boolean library) {
        this.library = library;
    }

    public void setLocations(DigestArticleLocationsBean[] locations) {
        this.locations = locations;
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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }
}
