/*
 * Holds one coupon's details as five plain strings. Each getter returns exactly what its setter
 * last stored, with no parsing, trimming or checks, and any field never set reads as null.
 */
package com.caldenor.network.beans.sub;

public class CouponDetail {
	
	private String birthday;
	private String endDate;
	private String amount;
	private String campaignName;
	private String code;

	public String getAmount() {
		return amount;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCampaignName() {
		return campaignName;
	}

	public String getCode() {
		return code;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCampaignName(String campaignName) {
		this.campaignName = campaignName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

}
