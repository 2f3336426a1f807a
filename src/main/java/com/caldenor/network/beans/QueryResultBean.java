/*
 * Holds one page of query results as a QueryResultDetail array, together with two counts kept as
 * strings.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.QueryResultDetail;

public class QueryResultBean {
	private String count;	//返回所有查询结果的个数
	/**
	 * Not tied to count, so its length can differ from the number that count holds.
	 */
	private QueryResultDetail[] data;
	private String total;	//数据库中的总图书数量
	

	public String getCount() {
		return count;
	}
	public QueryResultDetail[] getData() {
		return data;
	}
	public String getTotal() {
		return total;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setData(QueryResultDetail[] data) {
		this.data = data;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}
