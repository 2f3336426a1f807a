/*
 * Lists the items of one media album, identified by the "mid" extra, in a vertical RecyclerView.
 * onCreate reads the title, mid, bookListType and channelId extras, sets the list padding and
 * hands loading to a UiDispatchTask on a single-thread executor together with a LoadingView. If
 * loading fails, showUnconnectedView replaces the loading view with an UnconnectView whose reload
 * listener carries the same mid. AlbumAdapter binds each AlbumItemInfo to a title, a rounded
 * duration, a progress percentage and a Glide-loaded cover. A result from request 100 that carries
 * "setroot" is passed back to the caller, and the activity then closes.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ViewActionClickListener
import app.account.ContentSyncManager
import app.player.ClickListener
import app.redeem.UiDispatchTask
import app.util.DeviceUtils
import com.bumptech.glide.Glide
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.view.LoadingView
import com.caldenor.view.UnconnectView
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.Executors

class MediaRackAlbumActivity : BasePubuActivity() {

    /**
     * Set to this activity in onCreate.
     */
    var instance: MediaRackAlbumActivity? = null

    var bookListType = DEFAULT_INT
    var channelId = "0"

    inner class AlbumAdapter(var items: ArrayList<AlbumItemInfo>)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Never changed, so every row reports view type 1 and uses the same layout.
         */
        private var viewType:Int = 1
        /** The screen the adapter belongs to (MediaProgressUpdater refreshes its list through it). */
        val activity: MediaRackAlbumActivity get() = this@MediaRackAlbumActivity

        inner class AlbumViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var coverImage: ImageView = itemView.findViewById(R.id.iv_album_ing)
            var titleText: TextView = itemView.findViewById<TextView>(R.id.tv_album_item_title)
            var playTimeText: TextView = itemView.findViewById<TextView>(R.id.tv_playtime)
            var progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.pbReadingProgress)
        }

        override fun getItemCount() = items.size
        override fun getItemViewType(position: Int) = viewType

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.media_album_item, parent, false)
            return AlbumViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Rows with a foreign holder or an out-of-range position are left unbound.
            if(holder !is AlbumViewHolder) return
            if(items.isEmpty()) return
            if(position >= items.size) return
            holder.titleText.text = items[position].title

            val formatBuilder = StringBuilder()
            val formatter = Formatter(formatBuilder, Locale.getDefault())
            //總播放時間四捨五入到秒，顯示為 h:mm:ss 或 mm:ss
            val totalSeconds = (items[position].totalPlayTime + 500) / 1000
            val seconds = totalSeconds % 60
            val minutes = totalSeconds / 60 % 60
            val hours = totalSeconds / 3600
            formatBuilder.setLength(0)
            val timelapse = if (hours > 0L) {
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
            } else {
                formatter.format("%02d:%02d", minutes, seconds).toString()
            }
            holder.playTimeText.text = timelapse

            // Creates the shared ContentSyncManager the first time a row binds.
            if (ContentSyncManager.instance == null) {
                ContentSyncManager.instance = ContentSyncManager()
            }
            // A zero total gives 0 directly; otherwise 30,000 of 120,000 ms gives 25.
            holder.progressBar.progress = if (items[position].totalPlayTime == 0L) 0
            else (items[position].progressTime.toFloat()/items[position].totalPlayTime.toFloat() * 100).toInt()

            val imageUrl = items[position].albumImage
            holder.itemView.context.
            getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE)

            // Loads the cover center-cropped and falls back to the default cover on error.
            Glide.with(this@MediaRackAlbumActivity.context)
                .load(imageUrl)
                .centerCrop()
                .error(R.drawable.default_pubushow_cover)
                .into(holder.coverImage)

            // The listener receives the position as it was when the row was bound.
            holder.itemView.setOnClickListener(ViewActionClickListener(this@MediaRackAlbumActivity, position, this))
        }


    }

    fun updateListPadding() {
        // Only large screens are padded. getOrientation returning 1 takes the 16dp branch, and
        // every other value gets 96dp on both sides.
        if(!DeviceUtils.isLargeScreen(this)) return
        val landscape = DeviceUtils.getOrientation(this) == 1
        if (landscape) {
            findViewById<RecyclerView>(R.id.rv_media_items).setPadding(
                DeviceUtils.dpToPixelsFloat(this, 16f).toInt(),
                0,
                DeviceUtils.dpToPixelsFloat(this, 16f).toInt(),
                0
            )
        } else {
            findViewById<RecyclerView>(R.id.rv_media_items).setPadding(DeviceUtils.dpToPixelsFloat(this, 96f).toInt(),
                0,
                DeviceUtils.dpToPixelsFloat(this, 96f).toInt(),
                0)
        }
    }

    fun showUnconnectedView(context: Context, mid: String, loadingView: LoadingView) {
        // The loading view is removed first so the UnconnectView takes its place in
        // fl_inflate_view.
        findViewById<FrameLayout>(R.id.fl_inflate_view).removeView(loadingView)
        val unconnectView = UnconnectView(context)
        // Clickable, so taps on it don't reach the views beneath.
        unconnectView.isClickable = true
        unconnectView.setBackgroundColor(Color.WHITE)
        findViewById<FrameLayout>(R.id.fl_inflate_view).addView(unconnectView)
        unconnectView.setReloadListener(ClickListener(this, unconnectView, mid))
    }

    fun loadAlbumItems(mid:String, reloadFlag:Boolean) {
        val loadingView = LoadingView(context)

        // Each call creates its own executor. shutdown() lets the submitted task run to completion
        // and then ends the thread.
        val execPool = Executors.newSingleThreadExecutor()
        execPool.submit(UiDispatchTask(this,reloadFlag, mid, loadingView))
        execPool.shutdown()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            // Only request 100 is handled, and only a reply carrying "setroot" is forwarded as
            // RESULT_OK with the same data.
            100 -> if (data != null) {

                if (data.hasExtra("setroot")) {

                    //回覆含setroot時，回傳結果並關閉此頁
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
            else -> {}//不做任何事
        }


    }

    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)
        // Padding is recomputed here because the orientation may have changed.
        updateListPadding()

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        instance = this
        setContentView(R.layout.activity_media_rack_album)
        // Missing title or mid extras become empty strings.
        val roomeTitle =  if(intent.getStringExtra("title") != null) intent.getStringExtra("title")!! else ""
        val mediaAlbumMid = if(intent.getStringExtra("mid") != null) intent.getStringExtra("mid")!! else ""
        bookListType = intent.getIntExtra("bookListType", bookListType)

        // channelId keeps "0" unless the extra is present, and the !! throws if the extra holds no
        // string.
        channelId =if(intent.hasExtra("channelId")) intent.getStringExtra("channelId")!!
        else channelId


        findViewById<BaseGlobalToolBar>(R.id.title_bar).setBtnBackMode(roomeTitle)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        findViewById<RecyclerView>(R.id.rv_media_items)?.let {
            it.layoutManager = layoutManager
        }

        updateListPadding()
        // The first load passes reloadFlag as true.
        loadAlbumItems(mediaAlbumMid, true)
    }

    /**
     * progressTime and totalPlayTime are mutable and, as the adapter reads them, in milliseconds.
     */
    data class AlbumItemInfo(
            val albumMid:String,
            val mid: String,
            val seq: Int,
            val title: String,
            val albumImage: String,
            var progressTime: Long,
            var totalPlayTime: Long
            )

    companion object {
        const val DEFAULT_INT = 0
    }
}
