/*
 * Shows purchased books as a checkable download list, where each row can pick EPUB or PDF. The
 * constructor builds fileTypes, one format string per item at the same index, defaulting to "epub"
 * when the type is missing or lists both formats. Binding paints the check state from
 * checkedPositions. Each row's spinner, shown only for items offering both formats, writes its
 * choice back into fileTypes. selectAll and unSelectAll rewrite the checked set and report the
 * count to the listener, and getSelectedItems copies each checked row's chosen format into its
 * bean.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.click.ViewActionClickListener
import app.util.ImageLoader

import com.caldenor.apt.priviren.R
import com.caldenor.shopping.ShoppingBean

@SuppressLint("InflateParams")
class PurchasedDownloadAdapter(
    listOfItems: ArrayList<ShoppingBean>,
    val context: Context,
    var listener: OnPurchasedItemSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: ArrayList<ShoppingBean> = listOfItems
    /**
     * Holds row indices, not items, so it stays valid only while items keeps its order.
     */
    val checkedPositions: ArrayList<Int> = ArrayList()

    /**
     * Kept index-aligned with items: exactly one entry is added per element, so fileTypes[i] is
     * always the format for items[i].
     */
    var fileTypes: ArrayList<String> = ArrayList()

    init {

        for (element in listOfItems) {
            if (element.fileType == null) {
                fileTypes.add("epub")
                continue
            }

            // An item offering both formats starts as "epub", which matches spinner index 0.
            if (element.fileType.isPdfAndEpub()) {
                fileTypes.add("epub")
            } else {
                fileTypes.add(element.fileType)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(
                R.layout.download_purchased_adapter_itemview,
                viewGroup,
                false
            )
        return PurchasedViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        if (viewHolder is PurchasedViewHolder) {

            // The check state is repainted from checkedPositions on every bind, because holders
            // are reused across rows.
            val isChecked = checkedPositions.contains(position)
            viewHolder.updateCheckState(isChecked)

            viewHolder.rootLayout.setOnClickListener(ViewActionClickListener(this, position, viewHolder))

            items[position].let {

                viewHolder.titleText.text = it.title

                ImageLoader.loadUrlWithStorageCheckStrict(
                    context,
                    (it.coverImageUrl),
                    viewHolder.coverImage,
                    com.caldenor.library.R.drawable.default_book
                )


                if (it.fileType != null) {

                    // The format picker is shown only when both formats are on offer; a
                    // single-format item downloads its own type.
                    if (it.fileType.isPdfAndEpub()) {

                        viewHolder.typeLayout.visibility = View.VISIBLE
                    } else {
                        viewHolder.typeLayout.visibility = View.GONE
                    }
                } else {
                    viewHolder.typeLayout.visibility = View.GONE
                }

                viewHolder.typeSpinner.adapter = FileTypeSpinnerAdapter(context)

                // The listener is rebound each time so that the lambda writes into the current
                // position of fileTypes; 0 maps to "epub" and 1 to "pdf".
                viewHolder.typeSpinner.onItemSelectedListener =
                    FileTypeSelectListener { itemSelected ->
                        when (itemSelected) {
                            0 -> {
                                fileTypes[position] = "epub"
                            }
                            1 -> {
                                fileTypes[position] = "pdf"
                            }
                        }
                    }

                // The spinner is restored from fileTypes without animation, so a row set to "pdf"
                // shows index 1 after scrolling back into view.
                viewHolder.typeSpinner.setSelection(if (fileTypes.getOrNull(position) == "pdf") 1 else 0, false)

            }
        }
    }

    inner class FileTypeSelectListener(val callback: (Int)->Unit): AdapterView.OnItemSelectedListener {

        override fun onItemSelected(
            parent: AdapterView<*>?,
            view: View?,
            position: Int,
            id: Long
        ) {
            callback(position)
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }

    }

    fun String.isPdfAndEpub(): Boolean {
        // ignoreCase is false, so "pdf/epub" matches but "PDF/EPUB" does not.
        return this.contains("pdf", false) && this.contains("epub", false)
    }

    inner class PurchasedViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val rootLayout = view.findViewById<RelativeLayout>(R.id.rl_download_purchased)!!
        val checkIcon = view.findViewById<ImageView>(R.id.iv_item_check)!!
        val coverImage = view.findViewById<ImageView>(com.caldenor.library.R.id.iv_bookcover)!!
        val titleText = view.findViewById<TextView>(R.id.tv_book_title)!!
        val typeLayout = view.findViewById<LinearLayout>(R.id.llselecttype)!!
        val typeSpinner = view.findViewById<Spinner>(R.id.spinnertype)!!

        /**
         * Checked rows get a tinted background and the on icon; unchecked rows get white and the
         * off icon.
         */
        fun updateCheckState(isChecked: Boolean) {

            if (isChecked) {
                rootLayout.setBackgroundColor(Color.parseColor("#FFF9E3"))
                checkIcon.setImageResource(com.example.pubushow.R.drawable.check_on)
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"))
                checkIcon.setImageResource(com.example.pubushow.R.drawable.check_off)
            }

        }

    }

    /**
     * Offers exactly two entries, EPUB at index 0 and PDF at index 1, matching the index mapping
     * in FileTypeSelectListener.
     */
    class FileTypeSpinnerAdapter(val context: Context) : BaseAdapter() {

        override fun getItem(p0: Int): Any {
            return "nothing"
        }

        override fun getItemId(p0: Int): Long {
            return 0
        }

        override fun getCount(): Int {
            return 2
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // convertView is ignored and a fresh row is inflated each call; BaseAdapter's dropdown
            // view also comes from here.
            val cv = LayoutInflater.from(context).inflate(R.layout.spinner_row, null)

            val textView = cv.findViewById<TextView>(R.id.txtWeekSelect)

            when (position) {
                0 -> {
                    textView.text = "EPUB"
                }
                1 -> {
                    textView.text = "PDF"
                }
                else -> {
                    textView.text = "EPUB"
                }
            }
            return cv
        }
    }


    /** Checks every row and reports the new count to the listener. */
    fun selectAll() {
        checkedPositions.clear()
        // This fills every index, so a 5-item list stores 0 to 4 and reports 5.
        checkedPositions.addAll(items.indices)
        notifyDataSetChanged()
        listener.onSelected(checkedPositions.size)
    }

    /** Unchecks every row and reports the new count to the listener. */
    fun unSelectAll() {
        checkedPositions.clear()
        notifyDataSetChanged()
        listener.onSelected(checkedPositions.size)
    }

    /** Checked items in list order, each carrying the download format chosen for its row. */
    fun getSelectedItems(): ArrayList<ShoppingBean> {
        val selected = ArrayList<ShoppingBean>()
        // Walking indices keeps the result in list order; contains scans the checked list for each
        // row.
        for (position in items.indices) {
            if (checkedPositions.contains(position)) {
                // This writes into the shared bean itself, so items[position] keeps the chosen
                // type after the call, for example "pdf" for a row switched to PDF.
                items[position].setFileType(fileTypes[position])
                selected.add(items[position])
            }
        }
        return selected
    }
}
