/*
 * Searches an EPUB book's chapters for a keyword and returns the chosen hit to the caller. The
 * activity serves chapter text to SearchPageCache through pageCount and textForPage, and onStart
 * primes that cache for the book's document id, showing the progress bar until it is ready. A
 * toolbar search calls SearchPageCache.searchAll, whose callback posts either a results runnable
 * or a no-results runnable on the UI thread. Each result pairs zero-based chapter index text with
 * a snippet, bound by SearchResultAdapter. onPair hands chapter, keyword and book back through
 * setResult and closes the activity.
 */
package com.caldenor.epubreader.epubReaderMVP

import account.DispatchRunnable
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.library.R
import com.caldenor.view.RecyclerViewEmptySupport
import app.epub.PageTextSource
import app.epub.SearchPageCache
import app.epub.StringPairListener
import app.player.ClickListener
import app.player.MultiTaskRunnable
import app.task.ShowLoadingTask
import app.util.AppUtils

class EpubReaderSearchActivity : Activity(), PageTextSource, StringPairListener {
    lateinit var titleBar: BaseGlobalToolBar
    lateinit var searchResultText: TextView
    lateinit var searchContentList: RecyclerViewEmptySupport
    lateinit var loadingProgressBar: ProgressBar
    /**
     * Stays null without an "EpubBook" extra; pageCount is then 0 and onStart skips the cache.
     */
    var epubBook: NAEpubbook? = null

    override fun pageCount(): Int {
        return this.epubBook?.totalChapters ?: 0
    }

    /**
     * The caller must match result code 11291 and read the book under "EPubBook", spelled
     * differently from the "EpubBook" key read in onCreate.
     */
    override fun onPair(keyword: String, chapter: String) {
        val intent = Intent()
        intent.putExtra("chapter", chapter)
        intent.putExtra("keyword", keyword)
        intent.putExtra("EPubBook", this.epubBook)
        setResult(11291, intent)
        finish()
    }

    /**
     * Text comes decrypted from the book, laid out for portrait when orientation is 1
     * (Configuration.ORIENTATION_PORTRAIT) and for landscape otherwise.
     */
    override fun textForPage(i: Int): String? {
        if (this.epubBook == null) return null
        return this.epubBook?.provideDecryptedHTMLContentForEpubContentManager(
            i,
            resources.configuration.orientation == 1
        )
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The cast throws if the extra exists but is not an NAEpubbook.
        if (intent.hasExtra("EpubBook")) {
            this.epubBook = intent.getSerializableExtra("EpubBook") as NAEpubbook
        }
        setContentView(R.layout.epub_search_layout)
        val relativeLayout = findViewById<View>(R.id.epub_search_view) as RelativeLayout
        titleBar = findViewById<View>(R.id.title_bar) as BaseGlobalToolBar
        searchResultText = findViewById<View>(R.id.tv_search_result) as TextView
        searchContentList =
            findViewById<View>(R.id.rv_search_content) as RecyclerViewEmptySupport
        loadingProgressBar = findViewById<View>(R.id.loadingProgressBar) as ProgressBar
        titleBar.setTocBtnSearchBackMode(SearchSubmitListener(this))
        val colorRes = R.color.app_status_toc_bar_orange
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(Int.MIN_VALUE)
        window.statusBarColor = resources.getColor(colorRes)
    }

    public override fun onStart() {
        super.onStart()
        if (epubBook != null) {
            // init runs on every start, including returns from other activities, before
            // isAllCached is asked.
            SearchPageCache.init(this, epubBook!!.documentId)
            if (!SearchPageCache.isAllCached()) {
                loadingProgressBar.visibility = View.VISIBLE
                // runOnUiThread lets the ready callback arrive on any thread.
                SearchPageCache.runWhenReady {
                    runOnUiThread(
                        ShowLoadingTask(this@EpubReaderSearchActivity)
                    )
                }
            }
        }
    }

    class SearchSubmitListener(val activity: EpubReaderSearchActivity) :
        BaseGlobalToolBar.OnSearchSubmitListener {
        override fun onSearch(keyword: String?) {
            // Null or empty input is ignored without feedback; input that AppUtils.isBlank rejects
            // gets a toast instead.
            if (keyword == null || keyword.isEmpty()) {
                return
            }
            if (AppUtils.isBlank(keyword)) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.PleaseWriteDownYourMessage),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            activity.loadingProgressBar.visibility = View.VISIBLE
                SearchPageCache.searchAll(
                        keyword
                ) { result: ArrayList<Pair<String, String>> ->
                            val task: Runnable = if (result.size > 0) {
                                MultiTaskRunnable(this, result, keyword)
                            } else {
                                DispatchRunnable(this, keyword)
                            }
                            activity.runOnUiThread(task)
                        }
        }
    }

    class SearchResultAdapter(
            val results: ArrayList<Pair<String, String>>,
            var listener: StringPairListener,
            val keyword: String,
            val activity: EpubReaderSearchActivity
    ) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return results.size
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            val pair = results[i]
            val first = pair.first
            val content = pair.second
            // Offsets for the highlight below are measured in this ellipsis-framed text.
            val snippet = "..." + content + "..."
            // first is a zero-based chapter index as text, shown one-based: "4" becomes chapter 5;
            // non-numeric text throws NumberFormatException.
            val format = String.format(
                activity.getString(R.string.epub_chapter),
                *arrayOf<Any>((first.toInt() + 1).toString())
            )
            viewHolder as ResultViewHolder
            viewHolder.titleView.text = format
            val color = activity.resources.getColor(R.color.txt_orange)
            var highlighted: Spannable? = null
            // Matching is case-sensitive and only the first occurrence is coloured: for "...red
            // cat..." and keyword "cat", indexOf is 7 and the span covers 7 to 10. Without a
            // match, highlighted stays null and the row gets null result text.
            if (snippet.contains(keyword)) {
                val indexOf = snippet.indexOf(keyword)
                val length = keyword.length + indexOf
                val spannableString: Spannable = SpannableString(snippet)
                // Start equals end only for an empty keyword, which onSearch already rejects.
                if (indexOf != length) {
                    spannableString.setSpan(
                            ForegroundColorSpan(color), indexOf, length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                highlighted = spannableString
            }

            viewHolder.resultView.text = highlighted
            viewHolder.itemView.setOnClickListener(ClickListener(this, content, first))
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, /*unused*/ viewType: Int): RecyclerView.ViewHolder {
            val inflate =
                    LayoutInflater.from(activity).inflate(R.layout.reader_search_item, viewGroup, false)
            return ResultViewHolder(inflate)
        }

        class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var titleView: TextView
            var resultView: TextView

            /**
             * Looks up the title and snippet views once per holder and hides the page-number view
             * in every row.
             */
            init {
                titleView = view.findViewById<View>(R.id.tv_title) as TextView
                resultView = view.findViewById<View>(R.id.tv_search_result) as TextView
                (view.findViewById<View>(R.id.tv_page_number) as TextView).visibility = View.GONE
            }
        }
    }
}
