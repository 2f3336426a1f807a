/*
 * Pairs an access token with its valid time, both kept as text; nothing here parses the time or
 * checks whether the token has expired.
 */
package com.caldenor.network.beans;

/**
 * @describe : access token 及其有效時間
 */

public class AccessTokenBean {
    private String token;
    private String validTime;

    public String getToken() {
        return token;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
