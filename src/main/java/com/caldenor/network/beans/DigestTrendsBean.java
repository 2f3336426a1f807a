/*
 * Carries a list of trend entries, each a nested DataBean, with int count and total counters. Both
 * the outer class and DataBean implement Serializable, so a whole bean can go through Java
 * serialization, but only if the List instance passed to setData is itself serializable, since the
 * List interface does not guarantee it. Neither class declares serialVersionUID, so the runtime
 * computes one from the class structure, and adding, removing or retyping a field makes previously
 * serialized forms fail to load.
 */
package com.caldenor.network.beans;

import java.io.Serializable;
import java.util.List;

public class DigestTrendsBean implements Serializable {
    /**
     * count and total are independent ints; nothing here ties count to the size of data, so each
     * must be set on its own.
     */
    private int count;
    /**
     * getData hands back the same List it was given, so adding to it changes this bean; it is null
     * until set.
     */
    private List<DataBean> data;
    private int total;

    /**
     * Static nested, so a DataBean can be created and serialized without an enclosing
     * DigestTrendsBean. Its fields resemble DigestArticleBean's but differ in type: content and
     * keywords are String arrays, productId is a long and type is an int, and location data
     * arrives as separate lbs arrays instead of an array of location objects.
     */
    public static class DataBean implements Serializable {
        private String author;
        private int categoryId;
        private String categoryName;
        private String[] content;
        private String coverImageUrl;
        private int id;
        private boolean isPublish;
        private String[] keywords;
        private String largeCoverImageUrl;
        /**
         * The seven lbs arrays are set one by one and nothing here checks that their lengths
         * match, so code reading them index by index must check each array's length itself.
         */
        private String[] lbsAddresses;
        private int[] lbsCategories;
        private String[] lbsImages;
        private String[] lbsLocations;
        private String[] lbsNames;
        private int[] lbsParentCategories;
        private int[] lbsRanges;
        private String magazineSeries;
        /**
         * modified, publishDate and startTime are longs whose unit is not fixed here; each reads 0
         * until set.
         */
        private long modified;
        private int ownerId;
        /**
         * productId is a long here, so putting it into DigestArticleBean's int productId needs an
         * explicit cast, which drops the high bits of any value past Integer.MAX_VALUE.
         */
        private long productId;
        private String productName;
        private long publishDate;
        private String publisher;
        private boolean read;
        private String resource;
        private long startTime;
        private String title;
        private int type;
        private int userCount;
        private String xml;
        /**
         * estimatedReadingTimeInMinutes is a boxed Integer starting at 0, so a fresh bean never
         * returns null, but setEstimatedReadingTimeInMinutes accepts null, and a caller that then
         * unboxes the getter's result gets a NullPointerException.
         */
        private Integer estimatedReadingTimeInMinutes = 0;

        public String getAuthor() {
            return this.author;
        }

        public int getCategoryId() {
            return this.categoryId;
        }

        public String getCategoryName() {
            return this.categoryName;
        }

        public String[] getContent() {
            return this.content;
        }

        public String getCoverImageUrl() {
            return this.coverImageUrl;
        }

        public Integer getEstimatedReadingTimeInMinutes() {
            return this.estimatedReadingTimeInMinutes;
        }

        public int getId() {
            return this.id;
        }

        public String[] getKeywords() {
            return this.keywords;
        }

        public String getLargeCoverImageUrl() {
            return this.largeCoverImageUrl;
        }

        public String[] getLbsAddresses() {
            return this.lbsAddresses;
        }

        public int[] getLbsCategories() {
            return this.lbsCategories;
        }

        public String[] getLbsImages() {
            return this.lbsImages;
        }

        public String[] getLbsLocations() {
            return this.lbsLocations;
        }

        public String[] getLbsNames() {
            return this.lbsNames;
        }

        public int[] getLbsParentCategories() {
            return this.lbsParentCategories;
        }

        public int[] getLbsRanges() {
            return this.lbsRanges;
        }

        public String getMagazineSeries() {
            return this.magazineSeries;
        }

        public long getModified() {
            return this.modified;
        }

        public int getOwnerId() {
            return this.ownerId;
        }

        public long getProductId() {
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

        public int getType() {
            return this.type;
        }

        public int getUserCount() {
            return this.userCount;
        }

        public String getXml() {
            return this.xml;
        }

        /**
         * isPublish() and setPublish describe a JavaBeans property called publish, whereas
         * DigestArticleBean's accessors for its same-named field describe isPublish.
         */
        public boolean isPublish() {
            return this.isPublish;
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

        public void setContent(String[] content) {
            this.content = content;
        }

        public void setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
        }

        public void setEstimatedReadingTimeInMinutes(Integer estimatedReadingTimeInMinutes) {
            this.estimatedReadingTimeInMinutes = estimatedReadingTimeInMinutes;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setKeywords(String[] keywords) {
            this.keywords = keywords;
        }

        public void setLargeCoverImageUrl(String largeCoverImageUrl) {
            this.largeCoverImageUrl = largeCoverImageUrl;
        }

        public void setLbsAddresses(String[] lbsAddresses) {
            this.lbsAddresses = lbsAddresses;
        }

        public void setLbsCategories(int[] lbsCategories) {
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

        public void setLbsParentCategories(int[] lbsParentCategories) {
            this.lbsParentCategories = lbsParentCategories;
        }

        public void setLbsRanges(int[] lbsRanges) {
            this.lbsRanges = lbsRanges;
        }

        public void setMagazineSeries(String magazineSeries) {
            this.magazineSeries = magazineSeries;
        }

        public void setModified(long modified) {
            this.modified = modified;
        }

        public void setOwnerId(int ownerId) {
            this.ownerId = ownerId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setPublish(boolean isPublish) {
            this.isPublish = isPublish;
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

        public void setType(int type) {
            this.type = type;
        }

        public void setUserCount(int userCount) {
            this.userCount = userCount;
        }

        public void setXml(String xml) {
            this.xml = xml;
        }
    }

    public int getCount() {
        return this.count;
    }

    public List<DataBean> getData() {
        return this.data;
    }

    public int getTotal() {
        return this.total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
