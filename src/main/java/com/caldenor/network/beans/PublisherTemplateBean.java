/*
 * Holds one publisher recommendation block. It carries a name, an id, an image path, an
 * explanation title, content and url, start and end times kept as strings, and a list of
 * PublisherBookBean products. Each setter stores its argument unchanged and each getter returns
 * the stored reference. The products list a caller gets back is therefore the same object the
 * caller can add to or clear.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.PublisherBookBean;

import java.util.List;

public class PublisherTemplateBean {
	
	//出版社推荐内容包包含的数据
	private String endTime ;
	private String explanationContent ;
	private String explanationTitle ;
	private String explanationUrl ;
	private String id ;
	private String imagePath ;
	private String name;
	private List<PublisherBookBean> products ;
	/**
	 * Paired with endTime. Both are plain strings, so nothing here checks that the start comes
	 * before the end.
	 */
	private String stratTime ;
	
	public String getEndTime() {
		return endTime;
	}
	public String getExplanationContent() {
		return explanationContent;
	}
	public String getExplanationTitle() {
		return explanationTitle;
	}
	public String getExplanationUrl() {
		return explanationUrl;
	}
	public String getId() {
		return id;
	}
	public String getImagePath() {
		return imagePath;
	}
	public String getName() {
		return name;
	}
	/**
	 * Returns the stored list itself, or null if setProducts was never called.
	 */
	public List<PublisherBookBean> getProducts() {
		return products;
	}
	public String getStratTime() {
		return stratTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setExplanationContent(String explanationContent) {
		this.explanationContent = explanationContent;
	}
	public void setExplanationTitle(String explanationTitle) {
		this.explanationTitle = explanationTitle;
	}
	public void setExplanationUrl(String explanationUrl) {
		this.explanationUrl = explanationUrl;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setProducts(List<PublisherBookBean> products) {
		this.products = products;
	}
	public void setStratTime(String stratTime) {
		this.stratTime = stratTime;
	}
}
