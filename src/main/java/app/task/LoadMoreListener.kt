package app.task

import androidx.recyclerview.widget.RecyclerView
import com.example.pubushow.bottomview.RelateVideoListView
import java.util.concurrent.Executors

/**
 * Scroll listener of the related-video list: a downward scroll that reaches the end of the list
 * loads the next page, starting after the videos already listed. Only one load runs at a time.
 */
class LoadMoreListener(private val view: RelateVideoListView) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0 || view.loading || recyclerView.canScrollVertically(1)) return
        view.loading = true
        val executor = Executors.newSingleThreadExecutor()
        executor.submit(DispatchTask(view, view.mid, view.imageModelArrayList.size))
        executor.shutdown()
    }
}
