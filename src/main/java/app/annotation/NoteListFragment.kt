/*
 * Lists the notes and highlights saved for one book in a RecyclerView. onCreateView checks that a
 * "bookmark" list was passed, reloads the entries from NoteStore, keeps the note, new_note and
 * highlight types, sorts them by chapter and wraps each in a NoteItem with non-null strings and a
 * chapter label. NoteAdapter picks a note or highlight row layout from each item's type, marks the
 * selected text with highlightColor, and hands the fragment and row position to the click and
 * long-click listeners.
 */
package app.annotation

import android.app.AlertDialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.MultiTypeClickListener
import app.epub.html.NoteStore
import app.reader.bookmark.Bookmark
import app.util.ListUtils
import app.util.ViewUtils
import com.caldenor.library.R
import com.caldenor.view.RecyclerViewEmptySupport

class NoteListFragment : Fragment() {

    /**
     * Filled only in onCreateView, and stays null when the arguments fail the check there.
     */
    var notes: ArrayList<Bookmark>? = null

    lateinit var tvEmptyMsg: TextView

    lateinit var recyclerviewNote: RecyclerViewEmptySupport

    @JvmField var dialog: AlertDialog? = null

    /**
     * Background color of the span that marks the selected passage in every row.
     */
    val highlightColor: Int = Color.parseColor("#ffed99")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_epub_booknote_list, container, false)
        tvEmptyMsg = view.findViewById(R.id.tv_empty_msg)
        recyclerviewNote = view.findViewById(R.id.epub_note_list)
        tvEmptyMsg.setText(R.string.ReaderLongPressNotes)
        val args = arguments

        // The passed list only serves as a gate: a missing argument bundle, a missing value or a
        // value that is not an ArrayList shows the empty message and returns with no adapter.
        if (args == null || args.getSerializable("bookmark") == null || args!!.getSerializable(
                        "bookmark") !is ArrayList<*>) {
            ViewUtils.setVisibleOrGone(true, tvEmptyMsg)

            return view
        }

        notes = ArrayList()
        val productId = args.getString("productId")
        val documentId = args.getString("documentId")
        // Rows come from NoteStore under the key documentId + "_" + productId, not from the list
        // passed in the arguments.
        val data = NoteStore.loadNotes(documentId + "_" + productId)

        if (notes == null || context == null) {
            return view
        }

        for (bookmark in data) {
            val type = bookmark.type
            if (type == "note" || type == "new_note" || type == "highlight") {
                notes?.add(bookmark) ?: continue
            }
        }

        //按照章節排序筆記
        ListUtils.sort(notes!!, NoteComparator())

        // Copies each entry into a NoteItem and turns null strings into "", so the adapter can
        // join and measure them without null checks.
        val items = ArrayList<NoteItem>()
        for (bookmark in notes!!) {
            val noteItem = NoteItem()
            noteItem.type = bookmark.type ?: ""
            noteItem.bookmark = bookmark
            noteItem.selectText = bookmark.selectText ?: ""
            noteItem.noteText = bookmark.noteText ?: ""
            noteItem.noteTitle = bookmark.noteTitle ?: ""

            // Labels count from one, so stored chapter "0" becomes the epub_chapter format filled
            // with "1"; parseInt throws if chapter is not a decimal integer.
            val chapter = Integer.parseInt(bookmark.chapter) + 1
            val title = getString(R.string.epub_chapter)
            noteItem.chapterLabel = String.format(title, chapter.toString())

            items.add(noteItem)
        }

        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The value 1 equals RecyclerView.VERTICAL, the same orientation passed to the
        // constructor.
        layoutManager.setOrientation(1)
        recyclerviewNote.setLayoutManager(layoutManager)
        recyclerviewNote.setEmptyView(tvEmptyMsg)
        recyclerviewNote.setAdapter(NoteAdapter(items))
        return view
    }

    override fun onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu()
        dialog = null
    }

    inner class NoteItem {
        var type = ""
        var selectText = ""
        var noteText = ""
        var noteTitle = ""
        var chapterLabel = ""
        var bookmark: Bookmark? = null
    }

    inner class NoteAdapter(val data: ArrayList<NoteItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Type 0 selects the note layout and 1 the highlight layout; any other type falls back to
         * 0 and renders as a note.
         */
        override fun getItemViewType(i: Int): Int {
            val type = data[i].type
            return if (type == "note" || type == "new_note") {
                0
            } else if (type == "highlight") {
                1
            } else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Positions outside the list are ignored, so binding never indexes past data.
            if (data.isEmpty() || position < 0 || position >= data.size) return

            val item = data[position]

            val backgroundColorSpan = BackgroundColorSpan(highlightColor)
            // "\\t" is the two-character sequence backslash plus t, not a tab character; the
            // literal text a\tb becomes "ab".
            val selectText = item.selectText.replace("\\t", "")
            val s = SpannableStringBuilder(selectText)
            // The span covers the whole text and is set only when there is text to cover.
            if (selectText.isNotEmpty()) {
                s.setSpan(backgroundColorSpan, 0, selectText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (holder is SelectTextHolder) {
                holder.selectTitleView.text = s
                holder.chapterView.text = item.chapterLabel
            }

            if (holder is NoteHolder) {
                holder.titleView.text = s

                // The note area is hidden only when both title and text are empty; otherwise it
                // shows the title, a line break and then the text, so a missing title leaves a
                // blank first line.
                ViewUtils.setVisibleOrGone(!(TextUtils.isEmpty(item.noteTitle) && TextUtils.isEmpty(
                        item.noteText)), holder.noteView)
                holder.noteView.text = item.noteTitle + "\n" + item.noteText
            }

            // Both listeners receive the position known at bind time and are replaced each time
            // the row is bound again.
            holder.itemView.setOnClickListener(MultiTypeClickListener(this@NoteListFragment, position))
            holder.itemView.setOnLongClickListener(
                    HighlightLongClickListener(this@NoteListFragment, holder, item, this, position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

            // Mirrors getItemViewType: 0 inflates the note layout, and any other value inflates
            // the highlight layout.
            if (viewType == 0) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.epub_note_item, parent, false)
                return NoteHolder(view)
            } else { //默認選中的高亮文字
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.epub_select_text_item, parent, false)
                return SelectTextHolder(view)
            }
        }

        inner class SelectTextHolder(view: View) : RecyclerView.ViewHolder(view) {
            var chapterView: TextView
            var selectTitleView: TextView

            init {
                chapterView = view.findViewById(R.id.tv_chapter_title)
                selectTitleView = view.findViewById(R.id.tv_select_title)
            }
        }

        inner class NoteHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TextView
            var noteView: TextView

            init {
                titleView = view.findViewById(R.id.tv_select_title)
                noteView = view.findViewById(R.id.tv_note_content)
            }
        }
    }

    internal class NoteComparator : Comparator<Bookmark> {
        override fun compare(bookmark1: Bookmark, bookmark2: Bookmark): Int {
            // Compares parsed integers, so chapter "9" sorts before "10"; a chapter that is not a
            // decimal integer makes parseInt throw.
            return compareValues<Int>(Integer.parseInt(bookmark1.chapter), Integer.parseInt(bookmark2.chapter))
        }
    }

    companion object {
        /** Default position of the list, read by ReaderTocActivity when it builds this page. */
        const val DEFAULT_INDEX = 0
    }
}
