/*
 * Holds one publisher-listed book as ten String fields, each with a getter and setter and no
 * validation or defaults, so any field never set reads back as null.
 */
package com.caldenor.network.beans.sub;

/**
 * A book as listed on a publisher page.
 */
public class PublisherBookBean {
    private String productId;
    private String title;
    private String subtitle;
    private String author;
    private String publisher;
    /**
     * The category is referenced only by its text id; no category object is held here.
     */
    private String categoryId;
    /**
     * Two cover sizes are stored side by side; nothing here falls back from largeCoverImageUrl to
     * coverImageUrl when one of them is missing.
     */
    private String coverImageUrl;
    private String largeCoverImageUrl;
    /**
     * price is text, so it must be parsed before arithmetic, and any currency sign or formatting
     * inside it is kept as received.
     */
    private String price;
    /**
     * type is free text here; no enum or check is derived from it in this class.
     */
    private String type;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getLargeCoverImageUrl() {
        return largeCoverImageUrl;
    }

    public void setLargeCoverImageUrl(String largeCoverImageUrl) {
        this.largeCoverImageUrl = largeCoverImageUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
