package com.caldenor.beans;

import com.caldenor.member.LoginType;

/**
 * The signed-in member as rebuilt from the stored settings: account, password, picture and how
 * the member logged in.
 */
public class MemberBean {
    private String userAccount;
    private String userPassword;
    private String userPictureUrl;
    private LoginType userLoginFrom;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getUserPictureUrl() {
        return userPictureUrl;
    }

    public void setUserPictureUrl(String userPictureUrl) {
        this.userPictureUrl = userPictureUrl;
    }

    public LoginType getUserLoginFrom() {
        return userLoginFrom;
    }

    public void setUserLoginFrom(LoginType userLoginFrom) {
        this.userLoginFrom = userLoginFrom;
    }
}
