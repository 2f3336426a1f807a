/*
 * Holds one coupon's state: campaign name, code, amount, end date, minimum level, the selected,
 * valid and default flags, and an error type. Every field has a default, so a new instance is an
 * unselected, invalid, zero-amount coupon with empty strings until a caller fills it in.
 */
package com.caldenor.shopping;

import java.io.Serializable;

public class CouponBean implements Serializable {

    private String campaignName = "";
    private long endDate = 0;
    /**
     * Kept as float, while PaymentInfoBean.CouponsBean carries the amount as int; an int assigned
     * here converts exactly only up to 16,777,216.
     */
    private float amount = 0;
    private boolean selected = false;
    /**
     * Starts false, so a coupon counts as invalid until a caller explicitly marks it valid.
     */
    private boolean valid = false;
    private boolean defaultCampaign = false;
    private String errorType = "";
    private int couponMinLevel = 0;
    private String code = "";

    public CouponBean() {
        super();
    }

    public float getAmount() {
        return amount;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getCode() {
        return code;
    }

    public int getCouponMinLevel() {
        return couponMinLevel;
    }

    public long getEndDate() {
        return endDate;
    }

    public String getErrorType() {
        return errorType;
    }

    public boolean isDefaultCampaign() {
        return defaultCampaign;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isValid() {
        return valid;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCouponMinLevel(int couponMinLevel) {
        this.couponMinLevel = couponMinLevel;
    }

    public void setDefaultCampaign(boolean defaultCampaign) {
        this.defaultCampaign = defaultCampaign;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
