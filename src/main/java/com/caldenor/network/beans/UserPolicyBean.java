/*
 * Holds one agreement flag that starts as true. The flag is public, so code may also set it
 * directly.
 */
package com.caldenor.network.beans;

/**
 * 隐私条款获取接口
 **/
public class UserPolicyBean {

    /**
     * isAgree : true
     */

    public boolean isAgree = true;

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

}
