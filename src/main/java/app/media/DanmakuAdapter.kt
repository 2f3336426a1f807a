package app.media

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.player.DanmakuInfo

/**
 * Vertical list of a video's barrages in the reply view: one row per barrage with the sender's
 * name over the text. The list is shared with its owner, which adds to it and notifies.
 */
class DanmakuAdapter(val items: ArrayList<DanmakuInfo>) : RecyclerView.Adapter<DanmakuAdapter.DanmakuViewHolder>() {

    class DanmakuViewHolder(val row: LinearLayout, val nameView: TextView, val contentView: TextView) :
        RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DanmakuViewHolder {
        val row = LinearLayout(parent.context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val nameView = TextView(parent.context)
        val contentView = TextView(parent.context)
        row.addView(nameView)
        row.addView(contentView)
        return DanmakuViewHolder(row, nameView, contentView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DanmakuViewHolder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.title
        holder.contentView.text = item.content
    }
}
