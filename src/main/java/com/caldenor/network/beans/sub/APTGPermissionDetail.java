/*
 * Mutable holder of one permission record, with a getter and setter per field and no checks. Every
 * field, including start, end and status, is a String, so the dates are not parsed and status is
 * not mapped to any enum or code here.
 */
package com.caldenor.network.beans.sub;

/**
 * The carrier subscription permission of a number.
 */
public class APTGPermissionDetail {
    private String min;
    private String serviceId;
    private String start;
    private String end;
    private String status;

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
