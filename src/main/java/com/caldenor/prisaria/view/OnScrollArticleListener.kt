/*
 * Shows a loading bar in the last list item when a scroll state change finds the RecyclerView at
 * its end, and hides the bar once the article manager stops loading. onScrollStateChanged finds
 * the last visible position. If that is the final item and the manager has not set noMoreData, it
 * shows the bar in that item and posts a HideLoadingViewRunnable after 3000 ms. That runnable
 * polls the manager's loading flag through the shared Handler and calls hideLoadingView once the
 * flag is false. The listener only reads the manager's flags and starts no load itself.
 */
package com.caldenor.prisaria.view

import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import account.DigestArticleManager
import app.store.DigestAdapter
import com.caldenor.apt.priviren.R
import com.caldenor.view.PubuGridLayoutManager

class OnScrollArticleListener(manager: DigestArticleManager) : RecyclerView.OnScrollListener() {

    var mManager: DigestArticleManager? = manager
    var lastPositions: IntArray? = null
    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that builds this
     * listener, and the runnables run on that thread.
     */
    val handler = Handler()
    /**
     * Holds only the most recently posted runnable, because each qualifying state change posts a
     * new one.
     */
    var hideLoadingRunnable: HideLoadingViewRunnable? = null

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager != null) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            var lastVisiableItem = 0
            if (layoutManager is StaggeredGridLayoutManager) {
                if (lastPositions == null)
                    // Allocated once and reused; if the span count later grows, the library's
                    // size check throws.
                    lastPositions = IntArray(layoutManager.spanCount)
                // last visible position of each span, taking the layout direction into account
                layoutManager.findLastVisibleItemPositions(lastPositions)
                // The elvis is needed because a mutable property cannot be smart-cast; the result
                // is the highest of the per-span positions.
                lastVisiableItem = findMax(lastPositions ?: return)
            } else if (layoutManager is PubuGridLayoutManager) {
                // Any other layout manager leaves the position at 0, so the check below passes
                // only when the list has at most one item.
                lastVisiableItem = layoutManager.findLastVisibleItemPosition()
            }

            // With 20 items the last index is 19, so this branch runs once any span shows position
            // 19.
            if (visibleItemCount > 0 && lastVisiableItem >= totalItemCount - 1) {
                if (recyclerView.getAdapter() != null && mManager != null) {
                    // Requires at least two adapter items.
                    if (recyclerView.getAdapter()!!.itemCount - 1 > 0 && recyclerView.layoutManager != null) {
                        // Null when that position has no laid-out view.
                        if (recyclerView.layoutManager!!.findViewByPosition(lastVisiableItem) != null) {
                            if (!mManager!!.noMoreData) {
                                val v = recyclerView.layoutManager!!.findViewByPosition(lastVisiableItem)
                                // The item view at that position must contain
                                // R.id.loadingProgressBar; otherwise findViewById returns null and
                                // this line throws.
                                v!!.findViewById<View>(R.id.loadingProgressBar).visibility = View.VISIBLE
                                val runnable = HideLoadingViewRunnable(this, mManager!!, recyclerView, handler)
                                hideLoadingRunnable = runnable
                                // The first check of the loading flag happens 3000 ms later; after
                                // that the runnable re-posts itself with no delay.
                                handler.postDelayed(runnable, 3000)
                            }
                        }
                    }
                }
            }

        }


    }

    /**
     * Returns the largest entry, so [7, 9, 8] gives 9; an empty array throws at positions[0].
     */
    private fun findMax(positions: IntArray): Int {
        var max = positions[0]
        for (value in positions) {
            if (value > max) {
                max = value
            }
        }
        return max
    }

    /**
     * Works on the adapter's last position, not the scrolled-to one. It does nothing for adapters
     * other than DigestAdapter, for a last item with no laid-out view, or for an item without the
     * bar.
     */
    fun hideLoadingView(ryclerviewArticle: RecyclerView) {
        if (ryclerviewArticle.adapter !is DigestAdapter) {
            return
        }
        val adapter = ryclerviewArticle.adapter as DigestAdapter
        if (adapter.itemCount - 1 >= 0 && ryclerviewArticle.layoutManager != null) {
            if (ryclerviewArticle.layoutManager!!.findViewByPosition(adapter.itemCount - 1) != null) {
                val v = ryclerviewArticle.layoutManager!!.findViewByPosition(adapter.itemCount - 1)
                if (v!!.findViewById<View>(R.id.loadingProgressBar) != null) {
                    val v2 = ryclerviewArticle.layoutManager!!.findViewByPosition(adapter.itemCount - 1)
                    v2!!.findViewById<View>(R.id.loadingProgressBar).visibility = View.GONE
                }
            }
        }
    }

    class HideLoadingViewRunnable(internal var onScrollListener: OnScrollArticleListener, internal var manager: DigestArticleManager, internal var recyclerView: RecyclerView, internal var handler: Handler) : Runnable {
        override fun run() {
            // While loading, the runnable re-queues itself at the back of the message queue and
            // checks again on the next pass.
            if (!manager.loading) {
                onScrollListener.hideLoadingView(recyclerView)
                // Removing it here drops any other pending post of this same runnable object.
                handler.removeCallbacks(this)
                return
            }
            // Removed before posting, so at most one copy of this runnable is pending at a time.
            handler.removeCallbacks(this)
            handler.post(this)
        }
    }


}
