/*
 * Plain mutable holder for the profile fields, with one getter and setter each and no validation
 * or defaults.
 */
package com.caldenor.network.beans;

/**
 * The member profile from 3.0/profile.
 */
public class ProfileBean {
    private String nickname;
    private String account;
    private String icon;
    /**
     * userId is a String, so ids are compared as text rather than as numbers; like every field
     * here it stays null until set.
     */
    private String userId;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
