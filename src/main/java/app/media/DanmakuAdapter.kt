package app.media

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.DanmakuInfo
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.util.Util
import java.util.Formatter
import java.util.Locale

/**
 * Vertical list of a video's danmaku: one row per entry with the sender's icon and name, the
 * comment and the video position it belongs to. The list is read live, so entries added to it
 * show after a notify.
 */
class DanmakuAdapter(private val context: Context, private val danmakuList: ArrayList<DanmakuInfo>) :
    RecyclerView.Adapter<DanmakuAdapter.DanmakuHolder>() {

    class DanmakuHolder(
        row: LinearLayout,
        val iconView: ImageView,
        val nameView: TextView,
        val contentView: TextView,
        val timeView: TextView
    ) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanmakuHolder {
        val density = context.resources.displayMetrics.density
        val padding = (8 * density).toInt()
        val iconSize = (36 * density).toInt()
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val iconView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        row.addView(iconView, LinearLayout.LayoutParams(iconSize, iconSize))
        val texts = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val nameView = TextView(context)
        val contentView = TextView(context)
        texts.addView(nameView)
        texts.addView(contentView)
        row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { marginStart = padding })
        val timeView = TextView(context)
        row.addView(timeView)
        return DanmakuHolder(row, iconView, nameView, contentView, timeView)
    }

    override fun onBindViewHolder(holder: DanmakuHolder, position: Int) {
        val danmaku = danmakuList[position]
        holder.nameView.text = danmaku.title
        holder.contentView.text = danmaku.content
        val formatBuilder = StringBuilder()
        holder.timeView.text = Util.getStringForTime(formatBuilder, Formatter(formatBuilder, Locale.getDefault()), danmaku.showTime)
        Glide.with(context).load(danmaku.userIcon).circleCrop().into(holder.iconView)
    }

    override fun getItemCount(): Int = danmakuList.size
}
