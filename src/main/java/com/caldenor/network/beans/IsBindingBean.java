package com.caldenor.network.beans;

/**
 * Binding state of one device (status code as text).
 */
public class IsBindingBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
