package app.model

import com.caldenor.network.beans.DigestTrendsBean

/** One digest article of a trends list, wrapping its bean. */
class TrendItem(@JvmField val dataBean: DigestTrendsBean.DataBean) {
    /** The same bean, under the name the bookcase favourites list reads. */
    val data: DigestTrendsBean.DataBean
        get() = dataBean
}
