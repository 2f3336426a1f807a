/*
 * Carries the full detail record of one e-book or related media item: descriptive text, pricing,
 * loan and reservation state, trial range, combo products, magazine info and, for albums, an array
 * of AlbumDetailBean episodes. It is Serializable with a fixed serialVersionUID, so any nested
 * LoanDetail, ReservationDetail, ComboProductDetail and AlbumDetailBean objects that are set must
 * also be serializable when an instance is written. Most values are kept as strings even when
 * numeric. A few fields have defaults, so reading them before any set returns those values instead
 * of null. Three fields are public and can be changed without going through their setters.
 */
package com.caldenor.network.beans;

import com.caldenor.network.beans.sub.ComboProductDetail;
import com.caldenor.network.beans.sub.LoanDetail;
import com.caldenor.network.beans.sub.ReservationDetail;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @describe : 電子書詳細内容
 */
public class BookDetailBean implements Serializable {
    /**
     * Fixed so that serialized copies stay readable after compatible field changes; changing it
     * makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8525476445384553219L;
    /**
     * Starts as an empty string rather than null, so getImagesZipSize returns an empty string
     * until it is set.
     */
    private String imagesZipSize = "";
    /**
     * Public as well as having a getter and setter, so other code may write it directly. It is an
     * int defaulting to 0, unlike size and totalPage, which are strings.
     */
    public int totalSize;
    /**
     * Both arrays default to null, not empty, when never set.
     */
    private String[] keywords, caption;
    /**
     * Prices, counts, dates, ids and page totals are all stored as text and are not parsed here;
     * each is null until set.
     */
    private String author, categoryId, price, productId, changePriceEndTime, comboChooseCount, largeCoverImageUrl,
            loanable, mediaId, paperPrice, comboType, coverImageUrl, publisher,
            publishDate, subtitle, onShelfDate, size, totalPage;
    /**
     * channelId defaults to "0" and triable to "N" when never set; the other fields here default
     * to null. Because of its m prefix, mAbstract's accessors are named getmAbstract and
     * setmAbstract.
     */
    private String toc, language, mAbstract, physicalDescription, copy, rating, ratingCount, readable, languageDesc,
            chargeable, prisaria, channelId = "0", type, fileType, triable = "N", documentId, reservable, direction;
    /**
     * Public list also exposed by a getter and setter; the getter returns this same list, so
     * changes made through it affect this bean.
     */
    public ArrayList<ComboProductDetail> comboProducts;
    /**
     * tryfrom and tryto are separate ints with no check that tryfrom is at most tryto. All five
     * default to 0, and status is set to 0 explicitly.
     */
    private int playTime, tryfrom, tryto, mediaType, status = 0;
    /**
     * Public episode array; AlbumDetailBean is Serializable, so the entries are written along with
     * this bean.
     */
    public AlbumDetailBean[] detail;
    /**
     * Null until setLoan is called, so readers of getLoan must handle null.
     */
    private LoanDetail loan;
    /**
     * allowTrack has no initializer but still defaults to false; isTrack and checkAlreadyBuy start
     * false explicitly.
     */
    private boolean allowTrack, isTrack = false, checkAlreadyBuy = false;
    /**
     * currencyId defaults to "3" and epubSize to an empty string; the other fields start null.
     */
    private String renewable, currencyId = "3", metaInfo, epubSize = "", magazineSeries, magazineId, magazineName;
    /**
     * Both flags start false until their setters run.
     */
    private boolean magazineProgram = false, hideSpinner = false;
    /**
     * Null until setReservation is called.
     */
    private ReservationDetail reservation;
    /**
     * Like the other strings, both are null until set.
     */
    private String title, ownerId;

    /**
     * Uses a get prefix for a boolean, unlike the is-prefixed getters of the other flags.
     */
    public boolean getAllowTrack() {
        return allowTrack;
    }

    public String getAuthor() {
        return author;
    }

    public String getPrisaria() {
        return prisaria;
    }

    /**
     * Returns the array itself, so writing into its elements changes this bean.
     */
    public String[] getCaption() {
        return caption;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getChangePriceEndTime() {
        return changePriceEndTime;
    }

    /**
     * Returns "0" if setChannelId was never called.
     */
    public String getChannelId() {
        return channelId;
    }

    public String getChargeable() {
        return chargeable;
    }

    public String getComboChooseCount() {
        return comboChooseCount;
    }

    /**
     * Returns the same list object held in the public field, not a copy.
     */
    public ArrayList<ComboProductDetail> getComboProducts() {
        return comboProducts;
    }

    public String getComboType() {
        return comboType;
    }

    public String getCopy() {
        return copy;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    /**
     * Returns "3" if setCurrencyId was never called.
     */
    public String getCurrencyId() {
        return currencyId;
    }

    /**
     * Returns the array itself, so replacing an element changes the episodes this bean holds.
     */
    public AlbumDetailBean[] getDetail() {
        return detail;
    }

    public String getDirection() {
        return direction;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getEpubSize() {
        return epubSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getImagesZipSize() {
        return imagesZipSize;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageDesc() {
        return languageDesc;
    }

    public String getLargeCoverImageUrl() {
        return largeCoverImageUrl;
    }

    public LoanDetail getLoan() {
        return loan;
    }

    public String getLoanable() {
        return loanable;
    }

    public String getMagazineId() {
        return magazineId;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public String getMagazineSeries() {
        return magazineSeries;
    }

    /**
     * mediaId is a string here, while mediaType is an int and AlbumDetailBean stores its own
     * mediaId as an int.
     */
    public String getMediaId() {
        return mediaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public String getOnShelfDate() {
        return onShelfDate;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPaperPrice() {
        return paperPrice;
    }

    public String getPhysicalDescription() {
        return physicalDescription;
    }

    public int getPlayTime() {
        return playTime;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getRating() {
        return rating;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public String getReadable() {
        return readable;
    }

    public String getRenewable() {
        return renewable;
    }

    public String getReservable() {
        return reservable;
    }

    public ReservationDetail getReservation() {
        return reservation;
    }

    public String getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getToc() {
        return toc;
    }

    public String getTotalPage() {
        return totalPage;
    }

    /**
     * Returns the public field, which other code may also have written directly.
     */
    public int getTotalSize() {
        return totalSize;
    }

    /**
     * Returns "N" if setTriable was never called.
     */
    public String getTriable() {
        return triable;
    }

    public int getTryfrom() {
        return tryfrom;
    }

    public int getTryto() {
        return tryto;
    }

    public String getType() {
        return type;
    }

    public String getmAbstract() {
        return mAbstract;
    }

    public boolean isCheckAlreadyBuy() {
        return checkAlreadyBuy;
    }

    public boolean isHideSpinner() {
        return hideSpinner;
    }

    public boolean isMagazineProgram() {
        return magazineProgram;
    }

    /**
     * Reads the isTrack field; the matching setter is named setTrack.
     */
    public boolean isTrack() {
        return isTrack;
    }

    public void setAllowTrack(boolean allowTrack) {
        this.allowTrack = allowTrack;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPrisaria(String prisaria) {
        this.prisaria = prisaria;
    }

    public void setCaption(String[] caption) {
        this.caption = caption;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setChangePriceEndTime(String changePriceEndTime) {
        this.changePriceEndTime = changePriceEndTime;
    }

    /**
     * Passing null replaces the "0" default, so getChannelId can then return null.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChargeable(String chargeable) {
        this.chargeable = chargeable;
    }

    public void setCheckAlreadyBuy(boolean checkAlreadyBuy) {
        this.checkAlreadyBuy = checkAlreadyBuy;
    }

    public void setComboChooseCount(String comboChooseCount) {
        this.comboChooseCount = comboChooseCount;
    }

    public void setComboProducts(ArrayList<ComboProductDetail> comboProducts) {
        this.comboProducts = comboProducts;
    }

    public void setComboType(String comboType) {
        this.comboType = comboType;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    /**
     * Passing null replaces the "3" default with null.
     */
    public void setCurrencyId(String currencyId) {
        this.currencyId = currencyId;
    }

    public void setDetail(AlbumDetailBean[] detail) {
        this.detail = detail;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    /**
     * Setting null here replaces the empty-string default, so getEpubSize can then return null.
     */
    public void setEpubSize(String epubSize) {
        this.epubSize = epubSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setHideSpinner(boolean hideSpinner) {
        this.hideSpinner = hideSpinner;
    }

    public void setImagesZipSize(String imagesZipSize) {
        this.imagesZipSize = imagesZipSize;
    }

    public void setKeywords(String[] keywords) {
        this.keywords = keywords;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageDesc(String languageDesc) {
        this.languageDesc = languageDesc;
    }

    public void setLargeCoverImageUrl(String largeCoverImageUrl) {
        this.largeCoverImageUrl = largeCoverImageUrl;
    }

    public void setLoan(LoanDetail loan) {
        this.loan = loan;
    }

    public void setLoanable(String loanable) {
        this.loanable = loanable;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setMagazineName(String magazineName) {
        this.magazineName = magazineName;
    }

    public void setMagazineProgram(boolean magazineProgram) {
        this.magazineProgram = magazineProgram;
    }

    public void setMagazineSeries(String magazineSeries) {
        this.magazineSeries = magazineSeries;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
    }

    public void setOnShelfDate(String onShelfDate) {
        this.onShelfDate = onShelfDate;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPaperPrice(String paperPrice) {
        this.paperPrice = paperPrice;
    }

    public void setPhysicalDescription(String physicalDescription) {
        this.physicalDescription = physicalDescription;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setReadable(String readable) {
        this.readable = readable;
    }

    public void setRenewable(String renewable) {
        this.renewable = renewable;
    }

    public void setReservable(String reservable) {
        this.reservable = reservable;
    }

    public void setReservation(ReservationDetail reservation) {
        this.reservation = reservation;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setToc(String toc) {
        this.toc = toc;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * Named setTrack rather than setIsTrack, yet it writes the isTrack field.
     */
    public void setTrack(boolean track) {
        isTrack = track;
    }

    /**
     * Passing null replaces the "N" default with null.
     */
    public void setTriable(String triable) {
        this.triable = triable;
    }

    public void setTryfrom(int tryfrom) {
        this.tryfrom = tryfrom;
    }

    public void setTryto(int tryto) {
        this.tryto = tryto;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setmAbstract(String mAbstract) {
        this.mAbstract = mAbstract;
    }
}
