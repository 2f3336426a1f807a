package com.caldenor.beans;

/**
 * The running referral programme (GET referral/1.0/referProgram); absent texts stay null.
 */
public class ReferProgramBean {
    private long referProgramId;
    private String title;
    private String shareMeta;
    private String shareMetaEng;
    private String terms;
    private String termsEng;
    private String shareUrl;
    private String startTime;
    private String endTime;
    private long referralUnit;
    private long refereeUnit;
    private String advertising;
    private String advertisingEng;
    private boolean isNew;

    public long getReferProgramId() {
        return referProgramId;
    }

    public void setReferProgramId(long referProgramId) {
        this.referProgramId = referProgramId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareMeta() {
        return shareMeta;
    }

    public void setShareMeta(String shareMeta) {
        this.shareMeta = shareMeta;
    }

    public String getShareMetaEng() {
        return shareMetaEng;
    }

    public void setShareMetaEng(String shareMetaEng) {
        this.shareMetaEng = shareMetaEng;
    }

    public String getTerms() {
        return terms;
    }

    public void setTerms(String terms) {
        this.terms = terms;
    }

    public String getTermsEng() {
        return termsEng;
    }

    public void setTermsEng(String termsEng) {
        this.termsEng = termsEng;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getReferralUnit() {
        return referralUnit;
    }

    public void setReferralUnit(long referralUnit) {
        this.referralUnit = referralUnit;
    }

    public long getRefereeUnit() {
        return refereeUnit;
    }

    public void setRefereeUnit(long refereeUnit) {
        this.refereeUnit = refereeUnit;
    }

    public String getAdvertising() {
        return advertising;
    }

    public void setAdvertising(String advertising) {
        this.advertising = advertising;
    }

    public String getAdvertisingEng() {
        return advertisingEng;
    }

    public void setAdvertisingEng(String advertisingEng) {
        this.advertisingEng = advertisingEng;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
