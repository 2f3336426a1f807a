/*
 * Callback that takes a media id and a progress time, writes the time onto every item in the
 * owner's list with that id, then redraws the whole media list.
 */
package com.caldenor.prisaria

import androidx.recyclerview.widget.RecyclerView

class MediaProgressUpdater(private val owner: MediaRackAlbumActivity.AlbumAdapter) : (String, Long) -> Unit {

    override fun invoke(mid: String, progressTime: Long) {
        for (bean in owner.items) {
            if (bean.mid == mid) {
                bean.progressTime = progressTime
            }
        }
        // The refresh is skipped if no adapter is attached to the media list yet. The adapter used
        // is whichever one the activity's list holds.
        if (owner.activity.findViewById<RecyclerView>(R.id.rv_media_items).adapter != null) {
            owner.activity.findViewById<RecyclerView>(R.id.rv_media_items).adapter!!.notifyDataSetChanged()
        }
    }
}
