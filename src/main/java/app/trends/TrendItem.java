package app.trends;

import com.caldenor.network.beans.DigestTrendsBean;

import java.io.Serializable;

import account.DigestArticleManager;

/**
 * One digest article in a trends list: the server bean, the media preview worked out from its
 * content (null until loaded, and for articles without media), and whether the user has it in
 * favorites.
 */
public class TrendItem implements Serializable {
    public DigestTrendsBean.DataBean dataBean;
    public DigestArticleManager.MediaItemData media;
    public boolean favorite;

    public TrendItem(DigestTrendsBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public DigestTrendsBean.DataBean getData() {
        return dataBean;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
