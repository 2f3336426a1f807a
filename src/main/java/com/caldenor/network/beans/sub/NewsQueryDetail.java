/*
 * Holds one news entry: id, category, title, subtitle, cover image URL, body content and an array
 * of product strings, all stored and returned as given.
 */
package com.caldenor.network.beans.sub;

public class NewsQueryDetail {
	private String id;
	private String categoryId;
	private String title;
	private String subtitle;
	private String coverImageurl;
	private String content;
	/**
	 * getProducts and setProducts pass the array reference through without copying, so any change
	 * to the array is seen by every holder of that reference.
	 */
	private String[] products;
	
	public String getCategoryId()
	{
		return this.categoryId;
	}

	public String getContent()
	{
		return this.content;
	}

	public String getCoverImageurl()
	{
		return this.coverImageurl;
	}

	public String getId()
	{
		return this.id;
	}

	public String[] getProducts()
	{
		return this.products;
	}

	public String getSubtitle()
	{
		return this.subtitle;
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCoverImageurl(String coverImageurl)
	{
		this.coverImageurl = coverImageurl;
	}	

	public void setId(String id)
	{
		this.id = id;
	}

	public void setProducts(String[] products)
	{
		this.products = products;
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
