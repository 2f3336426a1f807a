package app.task

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.media.DanmakuAdapter
import app.player.DanmakuInfo
import com.example.pubushow.bottomview.VideoDanmakuReplyView

/**
 * Gets the barrage fetch of a VideoDanmakuReplyView on the loader's handler thread. Fetched
 * barrages are added to the view's list; the list is then shown, or the empty view when it
 * holds none.
 */
class SendCompleteCallback(private val view: VideoDanmakuReplyView) : (Boolean, ArrayList<DanmakuInfo>) -> Unit {

    override fun invoke(isSuccess: Boolean, barrages: ArrayList<DanmakuInfo>) {
        if (isSuccess) view.mbarrageList.addAll(barrages)
        val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        val adapter = DanmakuAdapter(view.mbarrageList)
        view.verticalLayoutManager = layoutManager
        view.danmakuVerticalRecyclerViewAdapter = adapter
        view.recyclerView?.layoutManager = layoutManager
        view.recyclerView?.adapter = adapter
        view.emptyView?.visibility = if (view.mbarrageList.isEmpty()) View.VISIBLE else View.GONE
    }
}
