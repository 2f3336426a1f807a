/*
 * Holds one note as plain text fields with a getter and setter each; the note is tied to its book
 * only through the productId and documentId strings.
 */
package com.caldenor.network.beans.sub;

/**
 * One note of a book.
 */
public class BookNoteDetail {
    private String id;
    private String productId;
    private String documentId;
    /**
     * pageNumber is a String, so it cannot serve as an index until a caller parses it, and a
     * non-numeric value would fail only at that point.
     */
    private String pageNumber;
    private String content;
    /**
     * color and createTime are kept as received text; no colour or time format is checked or
     * converted here.
     */
    private String color;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

}
