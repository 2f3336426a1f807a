package com.caldenor.network.beans;

/**
 * The subscription permission that ends last: its name, type, end date and days left.
 */
public class LastPermissionBean {
    private String name;
    private String type;
    private String end;
    private int days;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

}
