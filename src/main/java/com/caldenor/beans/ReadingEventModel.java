package com.caldenor.beans;

/** One reading-log event: the product, the 1-based page it happened on, and what happened. */
public class ReadingEventModel {
    private String productID;
    private String readingPage;
    private ReadingEvent event;

    public enum ReadingEvent {
        ZOOM
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getReadingPage() {
        return readingPage;
    }

    public void setReadingPage(String readingPage) {
        this.readingPage = readingPage;
    }

    public ReadingEvent getEvent() {
        return event;
    }

    public void setEvent(ReadingEvent event) {
        this.event = event;
    }
}
