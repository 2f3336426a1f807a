/*
 * Holds one listed item, either a document or a folder according to isFolder, as mostly string
 * properties. It is filled field by field through setters, or in one step from a BookDetailBean or
 * a QueryResultDetail. Most accessors return the stored field. getCoverImageName derives a short
 * name from the cover URL, and getPosition turns null into "0". getDecodeDocId fetches an id from
 * the server once and caches it in decodeDocId. The class is Serializable, so a non-null folder
 * bean, loan or reservation must also be serializable for default serialization to succeed.
 */
package com.caldenor.network.beans.sub;

import com.caldenor.CoreLibrary;
import com.caldenor.beans.BookcaseFolderBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.BookDetailBean;
import com.caldenor.network.beans.OriginalDocBean;

import app.api.ApiBase;
import app.api.ServerApi;

import app.url.UrlBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * elment detail class
 *
 */
public class ElementDetail implements Serializable {
	/**
	 * Kept at 1L; changing it stops instances serialized earlier from being read back.
	 */
	private static final long	serialVersionUID	= 1L;
	private BookcaseFolderBean	bookcaseFolderBean;
	private String				elementId;
	private boolean				isFolder;
	private String				documentId;
	private String				author;
	private String				direction;
	/**
	 * totalPage, position, pageNumber, price and channelId are strings that start as "0" rather
	 * than null, and keep that value until a setter or constructor replaces it.
	 */
	private String				totalPage		= "0";
	private String				fileVersion		= "0";
	/**
	 * Starts null, unlike fileVersion, which starts as "0", so the two can be told apart.
	 */
	private String				localSaveFileVersion	= null;
	private String				categoryId;
	/**
	 * Starts as "", which getCoverImageName handles the same way as null, answering with
	 * documentId.
	 */
	private String				coverImageUrl	= "";
	private String				fileType;
	private String				productId;
	private String				title;
	private String				position		= "0";
	private String				pageNumber		= "0";
	private String				price			= "0";
	private String	channelId	= "0";
	private String				publisher;
	private boolean	shownProgressWheel = false;
	/**
	 * Public and not initialised here, so it stays null until a caller assigns a list.
	 */
	public  ArrayList<String>	thumbs;
	private String				mediaId;
	private String				magazineSeries;
	/**
	 * Starts as "" rather than null; getDecodeDocId falls back to productId while it is null or
	 * empty.
	 */
	private String publicationId = "";
	private String				type;
	private String				modified;
	private String				version;
	private String				largeCoverImageUrl;
	private String				publishDate;
	private String				publisherId;
	/**
	 * Non-null default; neither constructor copies a library id, so it keeps this value unless
	 * setLibraryId changes it.
	 */
	private String				libraryId		= "60281b81373mtfc90a363eb0c5p60199";
	private String				charge;
	private String				playTime;

	private float		readingProgress	= 0f;
	private LoanDetail			loan;
	private ReservationDetail	reservation;
	/**
	 * Cache for getDecodeDocId: "" means not yet fetched, and any other value is returned without
	 * a network call. setDecodeDocId can prefill or reset it.
	 */
	private String decodeDocId = "";
	private String porn;
	public  String getAuthor() {
		return this.author;
	}

	public  BookcaseFolderBean getBookcaseFolderBean() {
		return this.bookcaseFolderBean;
	}

	public  String getCategoryId() {
		return this.categoryId;
	}

	public  String getChannelId() {
		return this.channelId;
	}

	public  String getCharge() {
		return this.charge;
	}

	/**
	 * Returns the text after the last '/' up to the last '.', or up to the end when that '.' comes
	 * before the '/'. A null or empty URL gives documentId; a URL lacking either '/' or '.' gives
	 * "". Example: "covers/ab12.jpg" gives "ab12", and "img.host/ab12" also gives "ab12" because
	 * its only dot sits before the slash.
	 */
	public  String getCoverImageName() {
		try {
			if (this.coverImageUrl == null) {
				return this.documentId;
			} else if (this.coverImageUrl.equals("")) {
				return this.documentId;
			}
			if (this.coverImageUrl.lastIndexOf("/") != -1 && this.coverImageUrl.lastIndexOf(".") != -1) { return this.coverImageUrl.substring(this.coverImageUrl.lastIndexOf("/") + 1, this.coverImageUrl.lastIndexOf(".") > this.coverImageUrl.lastIndexOf("/") ? this.coverImageUrl.lastIndexOf(".") : this.coverImageUrl.length()); }
		} catch (Exception e) {
			// Any exception is only printed, and the method then falls through to return "".
			e.printStackTrace();
		}

		return "";
	}

	public  String getCoverImageUrl() {
		return this.coverImageUrl;
	}

	/**
	 * Returns "" at once unless CoreLibrary.appPackageName equals one fixed package name, so any
	 * other app never makes the request. Otherwise it returns the cached id when present. If not,
	 * it sends a GET to the getDocId path and parses the reply into an OriginalDocBean. Example:
	 * with publicationId "" and productId "P7", the query carries productId=P7.
	 */
	public  String getDecodeDocId() {
		if(!CoreLibrary.appPackageName.equals("com.renasicmedia.eGay")) return "";
		if (!decodeDocId.equals("")) return decodeDocId;
		// publicationId starts as "", so productId is used when publicationId is null or empty.
		String productId = this.publicationId;
		if (productId == null || productId.equals("")) productId = this.productId;
		ApiBase api = ServerApi.getInstance();
		// The request goes over https to the host held in ApiBase.host, with the chosen id as its
		// only query parameter.
		String jsonStr = NetworkClient.doGet(UrlBuilder.build(new StringBuilder().append("https://"), ApiBase.host, "/api/mobile/3.0/getDocId", "?productId=", productId), false);
		OriginalDocBean obj = null;
		if(jsonStr != null) {
			obj = (OriginalDocBean) api.parser.parser(jsonStr, OriginalDocBean.class);
		}
		// A null response, a failed parse or a missing id returns "" and leaves the cache empty, so
		// the next call tries again.
		if (obj == null || obj.getOriginalDocId() == null) return "";
		// Filled only after a non-null id arrives, so later calls on this instance return it
		// without fetching again.
		this.decodeDocId = obj.getOriginalDocId();
		return decodeDocId;
	}

	public  String getDirection() {
		return this.direction;
	}

	public  String getDocumentId() {
		return this.documentId;
	}

	public  String getElementId() {
		return this.elementId;
	}

	public  String getFileType() {
		return this.fileType;
	}

	public  String getFileVersion() {
		return this.fileVersion;
	}

	public  String getLargeCoverImageUrl() {
		return this.largeCoverImageUrl;
	}

	public  String getLibraryId() {
		return this.libraryId;
	}

	public  LoanDetail getLoan() {
		return this.loan;
	}

	public  String getLocalSaveFileVersion() {
		return this.localSaveFileVersion;
	}

	public  String getMagazineSeries() {
		return this.magazineSeries;
	}

	public  String getMediaId() {
		return this.mediaId;
	}

	public  String getModified() {
		return this.modified;
	}

	public  String getPageNumber() {
		return this.pageNumber;
	}

	public  String getPlayTime() {
		return this.playTime;
	}
	
	public  String getPorn() {
		return porn;
	}

	public  String getPosition() {
		// A null position reads as "0", so callers always get a string here; an empty string is
		// returned unchanged.
		return this.position == null ? "0" : this.position;
	}

	public  String getPrice() {
		return this.price;
	}

	public  String getProductId() {
		return this.productId;
	}

	public  String getPublicationId() {
		return this.publicationId;
	}

	public  String getPublishDate() {
		return this.publishDate;
	}

	public  String getPublisher() {
		return this.publisher;
	}

	public  String getPublisherId() {
		return this.publisherId;
	}

	public  float getReadingProgress() {
		return this.readingProgress;
	}

	public  ReservationDetail getReservation() {
		return this.reservation;
	}

	public  String getTitle() {
		return this.title;
	}

	public  String getTotalPage() {
		return this.totalPage;
	}

	public  String getType() {
		return this.type;
	}

	public  String getVersion() {
		return this.version;
	}

	public  boolean isFolder() {
		return this.isFolder;
	}

	public  boolean isShownProgressWheel() {
		return this.shownProgressWheel;
	}

	public  void setAuthor(String author) {
		this.author = author;
	}

	public  void setBookcaseFolderBean(BookcaseFolderBean bookcaseFolderBean) {
		this.bookcaseFolderBean = bookcaseFolderBean;
	}

	public  void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public  void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public  void setCharge(String charge) {
		this.charge = charge;
	}

	public  void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}
	
	public  void setDecodeDocId(String decodeDocId) {
		this.decodeDocId = decodeDocId;
	}

	public  void setDirection(String direction) {
		this.direction = direction;
	}

	public  void setDocumentId(String documentId) {
		this.documentId = documentId;
	}

	public  void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public  void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public  void setFileVersion(String fileVersion) {
		this.fileVersion = fileVersion;
	}

	public  void setFolder(boolean isFolder) {
		this.isFolder = isFolder;
	}

	public  void setLargeCoverImageUrl(String largeCoverImageUrl) {
		this.largeCoverImageUrl = largeCoverImageUrl;
	}

	public  void setLibraryId(String libraryId) {
		this.libraryId = libraryId;
	}

	public  void setLoan(LoanDetail loan) {
		this.loan = loan;
	}

	public  void setLocalSaveFileVersion(String localSaveFileVersion) {
		this.localSaveFileVersion = localSaveFileVersion;
	}

	public  void setMagazineSeries(String magazineSeries) {
		this.magazineSeries = magazineSeries;
	}

	public  void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public  void setModified(String modified) {
		this.modified = modified;
	}

	public  void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public  void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public  void setPorn(String porn) {
		this.porn = porn;
	}

	public  void setPosition(String position) {
		this.position = position;
	}

	public  void setPrice(String price) {
		this.price = price;
	}

	public  void setProductId(String productId) {
		this.productId = productId;
	}

	public  void setPublicationId(String publicationId) {
		this.publicationId = publicationId;
	}

	public  void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public  void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public  void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public  void setReadingProgress(float readingProgress) {
		this.readingProgress = readingProgress;
	}

	public  void setReservation(ReservationDetail reservation) {
		this.reservation = reservation;
	}

	public  void setShownProgressWheel(boolean shownProgressWheel) {
		this.shownProgressWheel = shownProgressWheel;
	}

	public  void setTitle(String title) {
		this.title = title;
	}

	public  void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public  void setType(String type) {
		this.type = type;
	}

	public  void setVersion(String version) {
		this.version = version;
	}

	public ElementDetail() {
	}

	/**
	 * Copies twelve fields from the bean, which replace their defaults even when the bean's value
	 * is null, as can happen for totalPage, price and channelId. Every other field keeps its
	 * declared default, such as fileVersion "0", position "0", publicationId "" and libraryId.
	 */
	public ElementDetail(BookDetailBean bean) {
		this.documentId = bean.getDocumentId();
		this.author = bean.getAuthor();
		this.direction = bean.getDirection();
		this.totalPage = bean.getTotalPage();
		this.categoryId = bean.getCategoryId();
		this.coverImageUrl = bean.getCoverImageUrl();
		this.fileType = bean.getFileType();
		this.productId = bean.getProductId();
		this.title = bean.getTitle();
		this.price = bean.getPrice();
		this.channelId = bean.getChannelId();
		this.publisher = bean.getPublisher();
	}
	
	/**
	 * Copies eight fields. channelId, totalPage and direction are not copied, so they stay "0",
	 * "0" and null.
	 */
	public ElementDetail(QueryResultDetail detail) {
		this.documentId = detail.getDocumentId();
		this.author = detail.getAuthor();
		this.categoryId = detail.getCategoryId();
		this.coverImageUrl = detail.getCoverImageUrl();
		this.fileType = detail.getFileType();
		this.productId = detail.getProductId();
		this.title = detail.getTitle();
		this.price = detail.getPrice();
		}
	}
