/*
 * Shows a bottom sheet dialog with a title and a list of choices, optionally followed by a Close
 * row. Tapping a choice reports its name and position through onItemClick and dismisses the sheet.
 * Cancelling the dialog or tapping Close instead posts ActionRunnable2 on the parent view after
 * 200 ms. The sheet opens collapsed with a peek height of 182 dp.
 */
package app.click

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.player.ActionRunnable2
import app.subtitle.SubtitleLoader
import app.util.DeviceUtils
import app.util.ProgressDialogHelper
import com.example.pubushow.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior

class SubtitleSheet() {
    /**
     * uiName is the row text, and isChoose decides whether that row shows the check icon.
     */
    data class BottomSheetInfo(val uiName: String, var isChoose: Boolean, val itemType: String)
    val sheetSupport = SubtitleLoader()
    /**
     * ShareClickHandler dismisses its dialog through this helper.
     */
    val sheetController = ProgressDialogHelper()

    fun showSheet(showCloseItem: Boolean, titleText: String, context: Context, bottomSheetParent: View,
                  data: ArrayList<BottomSheetInfo>, onItemClick: (String, Int) -> Unit
    ): View {
        val dialog = BottomSheetDialog(context)
        /**
         * Cancelling by back press or an outside tap posts ActionRunnable2; a plain dismiss does
         * not trigger this listener, so the Close row posts the runnable itself.
         */
        dialog.setOnCancelListener { bottomSheetParent.postDelayed(ActionRunnable2(bottomSheetParent), 200) }

        val contentView = View.inflate(context, R.layout.bottom_sheet_subtitle_dialog, null)
        val titleTextView = contentView.findViewById<TextView>(R.id.tv_bottom_sheet_title)
        titleTextView.text = titleText

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        /**
         * The trailing lambda becomes onClose; it returns postDelayed's Boolean, which is true
         * when the runnable was queued.
         */
        val adapter = SheetAdapter(showCloseItem, dialog, data, onItemClick){
            bottomSheetParent.postDelayed(ActionRunnable2(bottomSheetParent), 200)
        }
        recyclerView.adapter = adapter

        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.show()

        /**
         * The behaviour comes from the container that setContentView wrapped the content in, so it
         * can only be looked up after the content is set.
         */
        val bottomSheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior.setPeekHeight(
            DeviceUtils.dpToPixelsFloat(contentView.context, 182f).toInt()
        )

        return contentView
    }

    class SheetAdapter(
        val showCloseItem: Boolean,
        val dialog: BottomSheetDialog,
        val items: ArrayList<BottomSheetInfo>,
        val onItemClick: (String, Int) -> Unit,
        val onClose: () -> Boolean
    ): RecyclerView.Adapter<SheetViewHolder>(){
        /**
         * Starts true, so the Close row is drawn checked unless a chosen item was bound before it
         * or an item was tapped.
         */
        var  hasCheckedItem = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val itemView = layoutInflater.inflate(R.layout.bottom_sheet_subtitle_item_dialog, parent, false)
            return SheetViewHolder(itemView)
        }

        /**
         * One extra row for Close; for example, 3 items give 4 rows when showCloseItem is set.
         */
        override fun getItemCount() = if (showCloseItem) items.size + 1 else items.size

        override fun onBindViewHolder(holder: SheetViewHolder, position: Int) {
            // With no items nothing is bound at all, so even the Close row stays blank.
            if (items.isEmpty() || position >= items.size + 1 || position < 0) {
                return
            }
            // With 3 items, positions 0 to 2 are choices and position 3 is the Close row.
            if (showCloseItem && position >= items.size){
                // the close item comes after the list items
                if (hasCheckedItem) {
                    holder.iconView.setBackgroundResource(R.drawable.icon_signin_checkin)
                } else {
                    // clear the check icon
                    holder.iconView.setBackgroundResource(0)
                }
                holder.titleView.text = dialog.context.getString(R.string.close)
                holder.contentLayout.setOnClickListener(MultiTypeClickListener(this, position))
                return
            }
            var isColored = items[position].isChoose
            if (isColored) {
                holder.iconView.setBackgroundResource(R.drawable.icon_signin_checkin)
            } else {
                holder.iconView.setBackgroundResource(0)
            }
            if (items[position].isChoose) {
                // A chosen item moves the check away from the Close row, provided it is bound
                // first.
                hasCheckedItem = false
            }
            holder.titleView.text = items[position].uiName
            holder.contentLayout.setOnClickListener(ViewActionClickListener(this, position, holder))
        }

        /**
         * The position is the one captured at bind time, and it indexes items directly.
         */
        private class ViewActionClickListener(val adapter: SheetAdapter, val position: Int, val holder: SheetViewHolder)
            :View.OnClickListener {
            override fun onClick(v: View?) {
                adapter.onItemClick(adapter.items[position].uiName, position)
                holder.iconView.setBackgroundResource(R.drawable.icon_signin_checkin)
                // Rebinding all rows redraws their icons from each isChoose, which this listener
                // does not change, so only the caller's onItemClick can move the check.
                adapter.notifyDataSetChanged()

                // a chosen item clears the check on the close item
                if (adapter.showCloseItem && adapter.hasCheckedItem){
                    adapter.hasCheckedItem = false
                }
                adapter.dialog.dismiss()
            }
        }

        /**
         * Runs onClose, which schedules ActionRunnable2, and then dismisses; the stored position
         * is not read.
         */
        private class MultiTypeClickListener(val adapter: SheetAdapter, val position: Int)
            :View.OnClickListener {
            override fun onClick(v: View?) {
                adapter.onClose.invoke()
                adapter.dialog.dismiss()
            }
        }
    }

    /**
     * The icon, title and clickable container are looked up once for each row view.
     */
    class SheetViewHolder(itemViw: View):RecyclerView.ViewHolder(itemViw){
        val iconView: ImageView = itemView.findViewById(R.id.iv_ok)
        val titleView: TextView = itemView.findViewById(R.id.tv_title)
        val contentLayout: ConstraintLayout = itemView.findViewById(R.id.ll_content_dialog)
    }
}
