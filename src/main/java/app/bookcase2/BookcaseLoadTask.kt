/*
 * Loads the bookcase list on a worker thread and hands display work to the UI thread. run picks
 * between the in-memory BookcaseCache list and the copy read from file, partitions it, creates the
 * fragment's BookcaseAdapter if none exists and stores the filtered books on the fragment.
 * BookcaseLoadUiTask then gives those books to the adapter and, when run created the adapter,
 * attaches it to the RecyclerView.
 */
package app.bookcase2

import app.bookcase.BookcaseCache
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.network.beans.sub.ElementDetail

class BookcaseLoadTask(private val fragment: BookcaseItemsModuleFragment) : Runnable {

    override fun run() {
        val cache = BookcaseCache
        val appContext = fragment.context
        var list: ArrayList<ElementDetail>? = BookcaseCache.bookList
        // bookList must be non-null here. The file copy is used only when its first elementId
        // differs from the in-memory one: memory starting with "A" and file with "B" uses the file
        // list, while both "A" keeps memory. An empty memory list, or an empty or missing file
        // list, stops the load.
        if (!list!!.isEmpty()) {
            val elementId = list[0].elementId
            val fileList: ArrayList<ElementDetail>? = cache.readBookListFromFile(appContext)
            list = if (fileList != null && !fileList.isEmpty()) {
                if (elementId != fileList[0].elementId) fileList else list
            } else {
                null
            }
        } else {
            list = null
        }

        if (list == null) {
            return
        }

        val linkedHashMap = cache.partitionContentList(list)
        var adapterCreated = false
        if (fragment.activity != null && fragment.contentAdapter == null && fragment.bookcaseDataManager != null) {
            fragment.contentAdapter = BookcaseAdapter(
                fragment.bookcaseDataManager!!,
                fragment.contentType,
                fragment.activity!!,
                appContext,
                fragment.folderName,
                fragment.bookcaseActListener
            )
            adapterCreated = true
        }

        fragment.contentAdapter?.let { fragment.bookList = it.getFilteredBooks(fragment.contentType, linkedHashMap) }

        fragment.activity?.runOnUiThread(BookcaseLoadUiTask(fragment, adapterCreated))
    }

    private class BookcaseLoadUiTask(
        private val fragment: BookcaseItemsModuleFragment,
        private val adapterCreated: Boolean
    ) : Runnable {
        override fun run() {
            if (fragment.bookList == null && fragment.contentAdapter == null) return
            fragment.contentAdapter?.setBooks(fragment.bookList!!)
            try {
                // Only the run that created the adapter attaches it and turns off item animations;
                // later loads just refresh the data.
                if (adapterCreated) {
                    fragment.booksRecyclerView?.adapter = fragment.contentAdapter
                    fragment.booksRecyclerView?.itemAnimator = null
                }
                fragment.contentAdapter?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
