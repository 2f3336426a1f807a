package com.caldenor.beans;

import com.caldenor.network.Result;
import com.caldenor.network.beans.DigestArticleLocationsBean;
import com.caldenor.network.beans.DigestBookCardProductBean;

import java.io.Serializable;
import java.util.ArrayList;

import androidx.core.util.Pair;

/**
 * One block of a digest article: its tag (paragraph, "Head", "adx", "hide", a location...), the
 * text, the links found in it (pairs of link text and address), and what a location or book-card
 * block shows.
 */
public class DigestArticleTagContentBean implements Serializable {
    private String tag;
    private String content;
    private ArrayList<Pair> map;
    private boolean firstTag;
    private boolean fromOrderList;
    private DigestArticleLocationsBean digestArticleLocationsBean;
    private Result<DigestBookCardProductBean> digestBookCardProductBean;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Pair> getMap() {
        return map;
    }

    public void setMap(ArrayList<Pair> map) {
        this.map = map;
    }

    public boolean isFirstTag() {
        return firstTag;
    }

    public void setFirstTag(boolean firstTag) {
        this.firstTag = firstTag;
    }

    public boolean isFromOrderList() {
        return fromOrderList;
    }

    public void setFromOrderList(boolean fromOrderList) {
        this.fromOrderList = fromOrderList;
    }

    public DigestArticleLocationsBean getDigestArticleLocationsBean() {
        return digestArticleLocationsBean;
    }

    public void setDigestArticleLocationsBean(DigestArticleLocationsBean digestArticleLocationsBean) {
        this.digestArticleLocationsBean = digestArticleLocationsBean;
    }

    public Result<DigestBookCardProductBean> getDigestBookCardProductBean() {
        return digestBookCardProductBean;
    }

    public void setDigestBookCardProductBean(Result<DigestBookCardProductBean> digestBookCardProductBean) {
        this.digestBookCardProductBean = digestBookCardProductBean;
    }
}
