package app.model;

import account.DigestArticleManager;
import com.caldenor.network.beans.DigestTrendsBean;

/** One digest article of a trends list: its bean, and the media (image/video) read from its content. */
public class TrendItem {
    public final DigestTrendsBean.DataBean dataBean;
    /** Null until the article content has been read. */
    public DigestArticleManager.MediaItemData media;

    public TrendItem(DigestTrendsBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    /** The same bean, under the name the bookcase favourites list reads. */
    public DigestTrendsBean.DataBean getData() {
        return dataBean;
    }
}
