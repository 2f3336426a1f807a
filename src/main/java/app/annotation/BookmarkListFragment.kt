/*
 * Builds the bookmark list page for one book. onCreate fills the shared bookmarks field, either
 * from a list passed under "bookmark" or from NoteStore, keeps only entries typed "bookmark" and
 * sorts them by chapter number. onCreateView then attaches BookmarkAdapter, which reads bookmarks
 * and the optional tocData to give each row a chapter title. Row clicks and long clicks go to
 * listeners built with this fragment.
 */
package app.annotation

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.prisaria.listeners.ItemClickListener
import app.epub.html.NoteStore
import app.model.ItemRecordList
import app.reader.bookmark.Bookmark
import app.reader.notes.DeleteBookmarkFragment
import app.util.ListUtils
import app.util.ViewUtils
import com.caldenor.library.R

class BookmarkListFragment : DeleteBookmarkFragment() {

    var listView: ListView? = null
    @JvmField var adapter: BookmarkAdapter? = null
    /**
     * Stays null when the fragment has no arguments; BookmarkAdapter.getCount treats null and
     * empty alike and reports zero rows.
     */
    @JvmField var bookmarks: ArrayList<Bookmark>? = null
    var emptyText: TextView? = null
    /**
     * Optional table of contents; when it is null, every row gets a numbered chapter label instead
     * of a title from the contents.
     */
    var tocData: ItemRecordList? = null
    var itemClickListener: AdapterView.OnItemClickListener = ItemClickListener(this)
    var itemLongClickListener: AdapterView.OnItemLongClickListener = BookmarkLongClickListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments

        if (args == null) {
            ViewUtils.setVisibleOrGone(true, emptyText)
            return
        }

        // Allocated before the early return below, so an empty source still leaves an empty,
        // non-null list for the adapter.
        bookmarks = ArrayList()

        val data: ArrayList<Bookmark>
        // Without a passed list, entries are read from NoteStore under the key documentId + "_" +
        // productId, for example "d7_p3".
        if (args.getSerializable("bookmark") == null) {
            val productId = args.getString("productId")
            val documentId = args.getString("documentId")

            data = NoteStore.loadNotes(documentId + "_" + productId)
        } else {
            data = args.getSerializable("bookmark") as ArrayList<Bookmark>
        }

        if (data.size == 0) {
            ViewUtils.setVisibleOrGone(true, emptyText)
            return
        }

        if (args.getSerializable("EPUB_TOCDATA") != null) {
            tocData = args.getSerializable("EPUB_TOCDATA") as ItemRecordList
        }

        // The source can also hold notes and highlights, so only entries whose type is exactly
        // "bookmark" are kept.
        for (bookmark in data) {
            if (bookmark.type == "bookmark") {
                bookmarks!!.add(bookmark)
            }
        }

        //按照章節排序書籤
        ListUtils.sort(bookmarks!!, BookmarkComparator())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_epub_bookmark_list, container, false)

        listView = layout.findViewById(R.id.epub_list)
        emptyText = layout.findViewById(R.id.tv_empty_msg)

        if (emptyText != null) {
            emptyText!!.setText(R.string.UseBookmarkToRecord)
        }

        adapter = BookmarkAdapter()
        listView?.setAdapter(adapter)
        listView?.setOnItemClickListener(itemClickListener)
        listView?.setOnItemLongClickListener(itemLongClickListener)
        return layout
    }

    inner class BookmarkAdapter : BaseAdapter() {

        override fun getCount(): Int {
            // Runs on every count query, so the empty message is shown or hidden to match the
            // current size of bookmarks.
            val isShowEmpty = bookmarks == null || bookmarks!!.size == 0
            ViewUtils.setVisibleOrGone(isShowEmpty, emptyText)
            return if (!isShowEmpty) bookmarks!!.size else 0
        }

        override fun getItem(position: Int): Any {
            return bookmarks!![position]
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var rowView = convertView
            val holder: ItemHolder

            // Rows are recycled: a new row stores its ItemHolder as the view tag, and a reused row
            // reads it back instead of looking up the text view again.
            if (convertView == null) {
                holder = ItemHolder()
                rowView = LayoutInflater.from(activity).inflate(R.layout.epub_bookmark_item, null)
                holder.textView = rowView!!.findViewById(R.id.bookmark_item_booktitle)
                rowView.setTag(holder)
            } else {
                holder = rowView!!.getTag() as ItemHolder
            }

            holder.textView!!.setVisibility(View.VISIBLE)

            val bookmark = bookmarks!![position]
            // chapter must be a non-null decimal string; a null value throws from the non-null
            // assertion and any other text makes parseInt throw.
            val chapter = Integer.parseInt(bookmark.chapter!!)

            var chapterName: String?
            if (tocData != null) {
                val handler = Handler()
                val items = tocData!!.items
                val title = getString(R.string.epub_chapter)

                // The first contents item whose total equals the chapter number supplies the row
                // title and ends the method early; for chapter 4, an item with total 4 wins.
                for (tocItemRecord in items) {
                    if (tocItemRecord.total == chapter) {
                        chapterName = tocItemRecord.description
                        holder.textView!!.text = chapterName
                        return rowView
                    }
                }

                //沒找到
                chapterName = String.format(title, (chapter + 1).toString())
                holder.textView!!.text = chapterName
            } else {
                val title = getString(R.string.epub_chapter)
                chapterName = String.format(title, (chapter + 1).toString())
                holder.textView!!.text = chapterName
            }

            return rowView
        }

        inner class ItemHolder {
            var textView: TextView? = null
        }
    }

    internal class BookmarkComparator : Comparator<Bookmark> {
        override fun compare(bookmark1: Bookmark, bookmark2: Bookmark): Int {
            // Compares parsed integers, so chapter "9" sorts before "10", which a plain string
            // comparison would reverse.
            return compareValues<Int>(Integer.parseInt(bookmark1.chapter!!), Integer.parseInt(bookmark2.chapter!!))
        }
    }

    companion object {
        /** Default position of the list, read by ReaderTocActivity when it builds this page. */
        const val DEFAULT_INDEX = 0
    }
}
