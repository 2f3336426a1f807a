/*
 * Holds one purchasable offer as plain strings: id, title, subtitle, price, channel, duration type
 * and unit, highlight, referral type and in-app purchase fields. Nothing is parsed or checked, so
 * price, iapEnable and autopay stay exactly as set. Every field is null until set.
 */
package com.caldenor.network.beans.sub;

public class ProductDetail {
	private String autopay;
	private String channelId;
	private String durationType;
	private String durationUnit;
	private String highlight;
	private String iapEnable;
	/**
	 * iapId and iapEnable are stored independently; nothing here ties one to the other or requires
	 * an iapId when iapEnable is set.
	 */
	private String iapId;
	private String id;
	/**
	 * Kept as a string here; QueryResultDetail, by contrast, parses its own price with
	 * Integer.parseInt when comparing.
	 */
	private String price;
	private String referralType;
	private String subtitle;
	private String title;
	
	public String getAutopay()
	{
		return this.autopay;
	}

	public String getChannelId()
	{
		return this.channelId;
	}

	public String getDurationType()
	{
		return this.durationType;
	}

	public String getDurationUnit()
	{
		return this.durationUnit;
	}

	public String getHighlight()
	{
		return this.highlight;
	}

	public String getIapEnable()
	{
		return this.iapEnable;
	}

	public String getIapId()
	{
		return this.iapId;
	}

	public String getId()
	{
		return this.id;
	}

	public String getPrice()
	{
		return this.price;
	}

	public String getReferralType()
	{
		return this.referralType;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setAutopay(String autopay)
	{
		this.autopay = autopay;
	}

	public void setChannelId(String channelId)
	{
		this.channelId = channelId;
	}

	public void setDurationType(String durationType)
	{
		this.durationType = durationType;
	}

	public void setDurationUnit(String durationUnit)
	{
		this.durationUnit = durationUnit;
	}

	public void setHighlight(String highlight)
	{
		this.highlight = highlight;
	}

	public void setIapEnable(String iapEnable)
	{
		this.iapEnable = iapEnable;
	}

	public void setIapId(String iapId)
	{
		this.iapId = iapId;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public void setReferralType(String referralType)
	{
		this.referralType = referralType;
	}

	public void setSubtitle(String subtitle)
	{
		this.subtitle = subtitle;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

}
