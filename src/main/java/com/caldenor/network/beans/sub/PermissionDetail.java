/*
 * Holds one permission record: a type, a channel id, and begin and end values kept as strings.
 * channelId is an int, so it reads 0 rather than null until set.
 */
package com.caldenor.network.beans.sub;

public class PermissionDetail {
	
	private String begin;
	private int channelId;
	private String end;
	private String type;
	
	public String getBegin()
	{
		return this.begin;
	}

	public int getChannelId()
	{
		return this.channelId;
	}

	public String getEnd()
	{
		return this.end;
	}

	public String getType()
	{
		return this.type;
	}

	public void setBegin(String begin)
	{
		this.begin = begin;
	}

	public void setChannelId(int channelId)
	{
		this.channelId = channelId;
	}

	public void setEnd(String end)
	{
		this.end = end;
	}

	public void setType(String type)
	{
		this.type = type;
	}

}
