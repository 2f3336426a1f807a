/*
 * Holds one reading-progress record for a product: reader nickname, reading date, title, cover
 * URLs, type and last status, all as strings. Every field starts as "", so a fresh instance
 * returns empty strings rather than null. A getter returns null only after its setter was called
 * with null.
 */
package com.caldenor.network.beans.sub;

public class LibraryReadingProgressDetail {
	
	/**
	 * Kept as an unparsed string; no date handling happens in this class.
	 */
	private String readingDate = "";
	private String nickName = "";
	private String title = "";
	private String coverImageUrl = "";
	private String largeCoverImageUrl = "";
	private String type = "";
	private String productId = "";
	private String lastStatus = "";
	
	public String getCoverImageUrl()
	{
		return this.coverImageUrl;
	}

	public String getLargeCoverImageUrl()
	{
		return this.largeCoverImageUrl;
	}

	public String getLastStatus()
	{
		return this.lastStatus;
	}

	public String getNickName()
	{
		return this.nickName;
	}

	public String getProductId()
	{
		return this.productId;
	}

	public String getReadingDate()
	{
		return this.readingDate;
	}

	public String getTitle()
	{
		return this.title;
	}

	public String getType()
	{
		return this.type;
	}

	public void setCoverImageUrl(String coverImageUrl)
	{
		this.coverImageUrl = coverImageUrl;
	}

	public void setLargeCoverImageUrl(String largeCoverImageUrl)
	{
		this.largeCoverImageUrl = largeCoverImageUrl;
	}

	public void setLastStatus(String lastStatus)
	{
		this.lastStatus = lastStatus;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public void setReadingDate(String readingDate)
	{
		this.readingDate = readingDate;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
