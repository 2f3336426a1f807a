/*
 * When the trends list arrives, reads the cache count for the held result and checks whether the
 * requested range is cached, then posts TrendsLoadTask to the activity's UI thread.
 */
package app.digest

import android.app.Activity
import app.digest.trends.TrendsLoadTask
import app.trends.TrendItem
import com.caldenor.network.Result
import com.caldenor.network.beans.DigestTrendsBean
import kotlin.jvm.internal.Ref

class TrendsResultCallback(val fragment: DigestArticleFragment, val continuation: collections.ResultHolder<Result<DigestTrendsBean>>, val rangeStart: Int, val rangeEnd: Int) : (ArrayList<TrendItem>) -> Unit {
    override fun invoke(list: ArrayList<TrendItem>) {
        val estimatedCount =
            fragment.cache.countFor(continuation.value)
        val hasRange = fragment.cache.hasRange(rangeStart, rangeEnd)
        // If the fragment has no activity by the time the list arrives, the list is dropped
        // without any UI update.
        if (fragment.activity != null) {
            val activity: Activity = fragment.activity!!
            activity.runOnUiThread(
                TrendsLoadTask(
                    fragment,
                    list,
                    hasRange,
                    estimatedCount
                )
            )
        }
        return
    }
}
