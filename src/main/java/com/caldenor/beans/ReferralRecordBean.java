package com.caldenor.beans;

/**
 * One referral record (GET referral/1.0/referralRecord): who, when and the days earned.
 */
public class ReferralRecordBean {
    private String name;
    private String startTime;
    private String endTime;
    private String email;
    private String nickname;
    private long day;
    private boolean referee;
    private String refereeIcon;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getDay() {
        return day;
    }

    public void setDay(long day) {
        this.day = day;
    }

    public boolean isReferee() {
        return referee;
    }

    public void setReferee(boolean referee) {
        this.referee = referee;
    }

    public String getRefereeIcon() {
        return refereeIcon;
    }

    public void setRefereeIcon(String refereeIcon) {
        this.refereeIcon = refereeIcon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
