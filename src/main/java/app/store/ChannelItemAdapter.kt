/*
 * Fills a grid of channel media cells, each with a square cover, a title and an action label. Each
 * list entry is a map that holds its item under the string form of its own position. The action
 * label depends on channelType: for 2 it checks local purchase records and shows play, read or the
 * formatted price; for 7 and 1 it asks PermissionTool about a channel and shows play or a
 * subscribe prompt. Taps go to a MultiTypeClickListener built from this adapter and the row
 * position.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.network.beans.sub.QueryResultDetail

import account.PriceFormatter
import app.bookshelf.folder.DatabaseHolder
import app.click.MultiTypeClickListener
import app.util.ImageLoader
import app.util.PermissionTool

class ChannelItemAdapter(
    var context: Context,
    var activity: MediaDetailActivity,
    val channelType: Int,
    val channelId:String,
    var mediaList: List<Map<String, QueryResultDetail>>?)
    : BaseAdapter() {

    val inflater: LayoutInflater
    companion object{
        const val DEFAULT_ITEM_TYPE = 0
    }

    init {
        this.inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        // The count follows the outer list, so mediaList must be set before the grid asks for it.
        return mediaList!!.size
    }

    override fun getItem(position: Int): Any {
        return 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, _convertView: View?, parent: ViewGroup?): View {

        var grid = _convertView

        // A recycled cell is reused when one is passed in; otherwise a new one is inflated with no
        // parent.
        if(grid == null) {
            grid = this.inflater.inflate(R.layout.ez_book, null)
        }

        // The listener is replaced on every bind so that a reused cell reports its current
        // position, not the one it was built for.
        grid.setOnClickListener(MultiTypeClickListener(this, position))

        val titleText = grid.findViewById<TextView>(R.id.txtBookTitle)
        val coverImage = grid.findViewById<ImageView>(R.id.imgBook)
        val bookZone = grid.findViewById<RelativeLayout>(R.id.rlBookZone)
        val actionText = grid.findViewById<TextView>(R.id.txtBookAction)

        if (coverImage != null && bookZone != null) {

            // The cover and its zone both take the app's content width on each axis, giving a
            // square cover, for example 300 by 300 px.
            coverImage.layoutParams.height = MainApp.instance.contentWidth
            coverImage.layoutParams.width = MainApp.instance.contentWidth
            coverImage.scaleType = ImageView.ScaleType.FIT_CENTER
            coverImage.requestLayout()
            bookZone.layoutParams.width = MainApp.instance.contentWidth
            bookZone.requestLayout()

            // The entry is read under the key equal to the position as text, so row 3 reads key
            // "3" of map 3.
            ImageLoader.loadUrlWithStorageCheckStrict(context,
                mediaList!![position][position.toString()]!!.largeCoverImageUrl,
                coverImage, com.caldenor.library.R.drawable.default_pubushow_cover)

        }

        titleText.text = mediaList!![position][position.toString()]!!.title as CharSequence?

        if (channelType == 2) {

            val item = mediaList!![position][position.toString()]
            var isPurchased = false

            val purchased1 = DatabaseHolder.findByDocumentId(item!!.documentId)
            // The product id lookup runs only when the document id finds nothing, and a hit on
            // either one counts as purchased.
            val purchased2 = if (purchased1 == null) DatabaseHolder.findByProductId(item.productId) else null

            if (purchased1 != null || purchased2 != null) {
                isPurchased = true
            }

            if (isPurchased) {
                // Purchased items of type "6" or "7" get the play label, and all others get the
                // read label.
                if (item.type.equals("6") || item.type.equals("7")) {
                    actionText.text = context.getString(com.caldenor.library.R.string.yt_player_play)
                } else {
                    actionText.text = context.resources.getString(com.caldenor.library.R.string.read)

                }
            } else {
                actionText.text = PriceFormatter.formatDetailPrice(context, item)
            }


        } else if (channelType == 7) {
            // A true result shows the play label and a false one shows the subscribe prompt, both
            // checked against this adapter's channelId.
            if (PermissionTool.isChannelExpired(channelId)) {
                actionText.setText(com.caldenor.library.R.string.yt_player_play)
            } else {
                actionText.setText(com.caldenor.library.R.string.actionSubscribeChannel)
            }
        } else if (channelType == 1) {
            // This branch checks the fixed id "1" instead of channelId; any other channelType
            // leaves the label as it was.
            if (PermissionTool.isChannelExpired("1")) {
                actionText.setText(com.caldenor.library.R.string.yt_player_play)
            } else {
                actionText.setText(com.caldenor.library.R.string.subscribeBuffet)
            }
        }

        return grid
    }
}
