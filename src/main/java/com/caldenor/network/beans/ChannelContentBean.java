/*
 * Holds three text values for a channel: a prisaria total, a magazine series total and a modify
 * time. All stay null until set, and none is parsed into a number or a time here.
 */
package com.caldenor.network.beans;

public class ChannelContentBean {
    private String prisariaTotal, magazineSeriesTotal, modifyTime;

    public String getPrisariaTotal() {
        return prisariaTotal;
    }

    public String getMagazineSeriesTotal() {
        return magazineSeriesTotal;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setPrisariaTotal(String prisariaTotal) {
        this.prisariaTotal = prisariaTotal;
    }

    public void setMagazineSeriesTotal(String magazineSeriesTotal) {
        this.magazineSeriesTotal = magazineSeriesTotal;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }
}
