package com.caldenor.member;

/**
 * How the member logged in. The name is what is stored under the "LoginType" preference.
 */
public enum LoginType {
    NOTLOGIN,
    GENERAL,
    FACEBOOK,
    GOOGLE,
    YAHOO,
    WEIBO,
    LIBRARY,
    MIN,
    MIN_4G,
    GT_SSO,
    APTG_SSO,
    TANWAN_STAR,
    NEW_TANWAN_STAR,
    SHARP,
    CELCOM,
    DIGI,
    UMOBILE;

    /**
     * The type stored under this name; an empty or unknown name gives NOTLOGIN.
     */
    public static LoginType fromName(String name) {
        if (name == null || name.isEmpty()) {
            return NOTLOGIN;
        }
        for (LoginType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NOTLOGIN;
    }
}
