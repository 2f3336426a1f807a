/*
 * Receives a loaded trends list, reads the total count from the held result, and computes a flag
 * from page and pageSize. While the fragment is attached, it runs TrendsLoadTask with these on the
 * UI thread.
 */
package app.bookcase2

import app.digest.trends.TrendsLoadTask
import app.trends.TrendItem
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.network.Result
import com.caldenor.network.beans.DigestTrendsBean
import kotlin.jvm.internal.Ref
import java.util.ArrayList

internal class DigestTrendsCallback(private val fragment: DigestFavoriteFragment, private val resultHolder: Ref.ObjectRef<Result<DigestTrendsBean>>, private val page: Int, private val pageSize: Int) : (ArrayList<*>) -> Unit {

    override fun invoke(list: ArrayList<*>) {
        // resultHolder must already hold a result; the !! throws on an empty holder.
        val total = fragment.articleListState.getTotalCount(resultHolder.element!!)
        val isLoaded = fragment.articleListState.isAnyNonZero(page, pageSize)
        if (fragment.activity != null) {
            // The list is cast unchecked to TrendItem elements.
            fragment.activity!!.runOnUiThread(TrendsLoadTask(fragment, total, list as ArrayList<TrendItem>, isLoaded))
        }
    }
}
