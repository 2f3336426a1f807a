package app.subtitle

import app.player.DanmakuInfo
import com.example.pubushow.bottomview.VideoDanmakuReplyView

/**
 * Result of SendBarrageTask for the reply view: a sent barrage joins the list and the input is
 * cleared; either way the send button is enabled again (it was disabled when sending started).
 */
class BarrageSendCallback(
    private val danmakuView: VideoDanmakuReplyView,
    private val barrageList: ArrayList<*>
) : (Boolean, DanmakuInfo) -> Unit {
    override fun invoke(sent: Boolean, info: DanmakuInfo) {
        if (sent) {
            @Suppress("UNCHECKED_CAST")
            (barrageList as ArrayList<DanmakuInfo>).add(info)
            danmakuView.danmakuEditText?.setText("")
            danmakuView.danmakuVerticalRecyclerViewAdapter?.notifyDataSetChanged()
            danmakuView.verticalLayoutManager?.scrollToPosition(barrageList.size - 1)
        }
        danmakuView.setSendClickable(true)
    }
}
