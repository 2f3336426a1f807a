/*
 * Holds one statistics record: an event name, a count, a page number and a product id. All are
 * strings, stored and returned without parsing, and null until set.
 */
package com.caldenor.network.beans.sub;

public class StatisticsDetail {
	private String count;
	private String event;
	private String pageNumber;
	private String productId;
	
	public String getCount()
	{
		return this.count;
	}

	public String getEvent()
	{
		return this.event;
	}

	public String getPageNumber()
	{
		return this.pageNumber;
	}

	public String getProductId()
	{
		return this.productId;
	}

	public void setCount(String count)
	{
		this.count = count;
	}

	public void setEvent(String event)
	{
		this.event = event;
	}

	public void setPageNumber(String pageNumber)
	{
		this.pageNumber = pageNumber;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

}
