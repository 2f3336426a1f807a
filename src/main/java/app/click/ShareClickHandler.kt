/*
 * Shares a video from its info view. It first dismisses the subtitle sheet's progress dialog.
 * Then, only when video details are present, it builds a Branch object with the description and a
 * link whose deeplink path carries the video's mid. It requests a short URL for that link, passing
 * the title, description and activity to a Bookmark callback.
 */
package app.click

import android.app.Activity
import android.content.Context
import com.example.pubushow.bottomview.VideoInfoView
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.util.LinkProperties

class ShareClickHandler(
    private val sheet: SubtitleSheet,
    private val context: Context
): Function2<Boolean, VideoInfoView.VideoInfoDescription?, Unit> {
    override fun invoke(close: Boolean, videoInfo: VideoInfoView.VideoInfoDescription?) {
        sheet.sheetController.dismissDialog()
        videoInfo?.let {
            // The cast throws ClassCastException unless the given context is an Activity.
            val ctx = context as Activity
            val mid = it.mid
            val title = it.title
            val desc = it.tvDescription
            val buo = BranchUniversalObject().apply {
                setContentDescription(desc)
            }
            val lp = LinkProperties()
            lp.addControlParameter("\$deeplink_path", "video-show://${mid}")
            buo.generateShortUrl(ctx, lp, Bookmark(title, desc, ctx))
        }
    }
}
