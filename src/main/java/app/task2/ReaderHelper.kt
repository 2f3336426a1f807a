/*
 * Helpers for a book reader screen: saving and uploading reading progress, mapping page color
 * styles to hex colors, turning a two-item pager's scroll offset into a page index, and building a
 * note-editing dialog. Progress goes two ways: locally into SharedPreferences files and
 * BookcaseCache, and to the server on a new thread, through the shared single-thread executor, or
 * synchronously in updateProgress. The executor is created lazily and built again after
 * saveAndShutdown shuts it down. showNoteDialog stores its edit fields and cancel flag on the
 * instance, so each call replaces the previous dialog's references.
 */
package app.task2

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Handler
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.LoginManager
import app.api.ApiBase
import app.api.ServerApi
import app.bookcase.BookcaseCache
import app.bookmark.MarkSync
import app.crop.PubuDialogBuilder
import app.epub.html.BookNavUtils
import app.logging.ErrorLogger
import app.media.ActionClickListener
import app.player.ClickDispatcher2
import app.util.NetworkChecker
import app.util.PermissionTool
import app.util.ToastUtils
import com.caldenor.base.BaseReaderActivity
import com.caldenor.beans.BookInfoBean
import com.caldenor.beans.CommonBean
import com.caldenor.epubreader.book.NAEpubbook
import com.caldenor.library.R
import com.caldenor.network.NetworkClient
import com.caldenor.network.beans.sub.ElementDetail
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair

class ReaderHelper {
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    var handler: Handler = Handler(android.os.Looper.getMainLooper())
    /**
     * These two hold the edit fields of the most recent showNoteDialog call and stay null until
     * one is built.
     */
    var titleEdit: EditText? = null
    var contentEdit: EditText? = null
    /**
     * Copied from isCancel by showNoteDialog; false until then.
     */
    var cancelMode: Boolean = false
    /**
     * Single-thread executor, so queued saves run one at a time in submission order; replaced
     * whenever it is found null or shut down.
     */
    var executor: ExecutorService? = null

    /**
     * Returns index unchanged unless the adapter holds exactly two items and the holder at index
     * is laid out; then the page is the horizontal scroll offset divided by that item's width,
     * rounded to the nearest whole number.
     */
    fun toPageIndex(view: RecyclerView, index: Int): Int {
        var result = index;
        if (view.adapter == null) {
            return index
        }
        // With two items the index is derived from the horizontal scroll offset
        if (view.adapter!!.itemCount == 2) {
            if (view.findViewHolderForAdapterPosition(index) == null) {
                return index
            }
            val width = view.findViewHolderForAdapterPosition(index)!!.itemView.measuredWidth
            val position = view.computeHorizontalScrollOffset()
            // Example: offset 1620 px over width 1080 px gives 1.5, which rounds to 2; offset 500
            // gives 0.46, which rounds to 0.
            result = Math.round(position.toDouble() / width).toInt()
        }
        return result
    }

    /**
     * Returns true when connected; otherwise shows the need-network toast and returns false, so
     * callers can stop with one check.
     */
    fun checkNetwork(context: Context): Boolean {
        if (!NetworkChecker.getInstance().isConnected(context)) {
            ToastUtils.showToast(context, context.getString(R.string.neednetwork), 20)
            return false
        }
        return true
    }

    /**
     * The comparisons are case-sensitive, and any style other than the three names gets the WHITE
     * value because the default equals that branch.
     */
    fun getPageBackgroundColor(readerPageColorStyle: String): String {
        var backgroundColor = "#F6F6F6"
        if (readerPageColorStyle == "WHITE") {
            backgroundColor = "#F6F6F6"
        } else if (readerPageColorStyle == "BLACK") {
            backgroundColor = "#000000"
        } else if (readerPageColorStyle == "BEIGE") {
            backgroundColor = "#e2cbb0"
        }
        return backgroundColor
    }

    /**
     * Same three styles as getPageBackgroundColor; any other name keeps the black default used for
     * WHITE.
     */
    fun getPageTextColor(readerPageColorStyle: String): String {
        var textColor = "#000000"
        if (readerPageColorStyle == "WHITE") {
            textColor = "#000000"
        } else if (readerPageColorStyle == "BLACK") {
            textColor = "#999999"
        } else if (readerPageColorStyle == "BEIGE") {
            textColor = "#3e2917"
        }
        return textColor
    }

    /**
     * Normalizes the page, may record a page view through MarkSync, then, when online and logged
     * in, starts a new thread running ReturnBookTask with the position; nothing waits for it.
     */
    fun uploadProgress(context: Context, pageNumber: Int, position: Float, bookModel: ElementDetail) {
        var page = pageNumber
        // Page 0 becomes 1 and any negative page becomes 0; for example -3 gives 0, so the record
        // check below, whose first branch needs page > 0, can then pass only through readerCount
        // 3.
        if (page == 0) {
            page = 1
        }
        if (page < 0) {
            page = 0
        }
        // Recorded when readerCount is 3, or when isChannelExpired holds for the channel, the page
        // is positive, the channel id is not "0", readerCount is not 8 and the book is not a
        // preview.
        if ((PermissionTool.isChannelExpired(bookModel.getChannelId()) &&
                        (page > 0 && bookModel.getChannelId() != "0" && BaseReaderActivity.readerCount != 8 && !BookInfoBean.preViewBook)) ||
                BaseReaderActivity.readerCount == 3) {
            MarkSync.recordPageView(bookModel, page)
        }
        if (NetworkChecker.getInstance().isConnected(context) && LoginManager.getInstance().hasLoginInfo(context)) {
            val runnable = ReturnBookTask(bookModel, position, this, context)
            val thread = Thread(runnable)
            thread.start()
        }
    }

    /**
     * Builds a new executor if none exists or the last one was shut down, then queues
     * ActionRunnable and returns at once.
     */
    fun saveProgressAsync(context: Context, bookModel: ElementDetail, position: Int) {
        if (executor == null || executor!!.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
        }
        if (executor != null) {
            executor?.submit(ActionRunnable(this, context, bookModel, position))
        }
    }

    /**
     * Does nothing offline or when elementId is null; types 69905 and 139810 each select a request
     * below, and any other type sends nothing.
     */
    fun updateProgress(context: Context, type: Int, elementId: String?, position: Float) {
        if (NetworkChecker.getInstance().isConnected(context) && elementId != null) {
            if (type != 69905) {
                if (type == 139810) {
                    val serverApi = ServerApi.getInstance()
                    val str = position.toString()
                    val list = ArrayList<NameValuePair>()
                    list.add(BasicNameValuePair("elementId", elementId))
                    list.add(BasicNameValuePair("pageNumber", str))
                    list.add(BasicNameValuePair("token", CommonBean.getToken()))
                    list.add(BasicNameValuePair("validTime", CommonBean.getValidTime().toString()))
                    // The replace call binds to the path literal only, filling {elementId} before
                    // the host, the query with position and elementId, and the token suffix are
                    // joined on.
                    val url =
                            "https://" + ApiBase.baseUrl + "/api/mobile/3.0/element/{elementId}/position".replace("{elementId}", elementId) + "?position=" + str + "&elementId=" + elementId + CommonBean.getToken_URL_()
                    try {
                        // Runs synchronously on the calling thread; any exception is printed and
                        // logged but not rethrown, so callers see no failure.
                        NetworkClient.doPutParams(url, list, "", "application/x-www-form-urlencoded;charset=UTF-8")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ErrorLogger.e("updateEpubProgress!!")
                    }
                }
            } else {
                // Math.round on a Float rounds half up to an Int, so 12.5 becomes 13 and 12.4
                // becomes 12.
                val integer = Math.round(position)
                ServerApi.getInstance().getElementPage(elementId, integer.toString())
            }
        }
    }

    /**
     * Queues ElementActionTask and then shuts the executor down; shutdown lets already queued
     * tasks finish but rejects new ones, and the next save call builds a fresh executor.
     */
    fun saveAndShutdown(context: Context, bookModel: ElementDetail, flag: Boolean, position: Int) {
        if (executor == null || executor!!.isShutdown) {
            executor = Executors.newSingleThreadExecutor()
        }
        if (executor != null) {
            executor?.submit(ElementActionTask(this, context, flag, bookModel, position))
        }
        if (executor != null) {
            executor?.shutdown()
        }
    }

    /**
     * Builds a note dialog with the title and content fields prefilled and returns the shown
     * dialog, or null if anything throws while building.
     */
    fun showNoteDialog(context: Context, title: String?, content: String?, isCancel: Boolean, action: (String?, String?) -> Unit, callback: () -> Unit): AlertDialog? {
        var builder: PubuDialogBuilder? = null
        try {
            this.cancelMode = isCancel
            builder = PubuDialogBuilder(context)
            val contentFrame = LinearLayout(context)
            builder.setTitle(context.resources.getString(R.string.Note))

            contentFrame.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            contentFrame.orientation = LinearLayout.VERTICAL
            val titleText = TextView(context)
            val contentText = TextView(context)

            val titleEdit = EditText(context)
            // Kept on the instance as well as passed to ActionClickListener, so the fields stay
            // reachable after this call returns.
            this.titleEdit = titleEdit
            val contentEdit = EditText(context)
            this.contentEdit = contentEdit
            titleEdit.setText(title)
            contentEdit.setText(content)

            titleText.setText(R.string.text_title)
            contentText.setText(R.string.text_content)

            contentEdit.setEms(25)
            contentEdit.height = 400
            contentEdit.gravity = Gravity.TOP

            titleEdit.setBackgroundResource(R.drawable.bk_signin_input)
            contentEdit.setBackgroundResource(R.drawable.bk_signin_input)
            // Runs after the fixed sizes above: in portrait it sets them again, in landscape it
            // keeps them and makes the content single-line.
            styleEditTexts(context, titleEdit, contentEdit)
            contentFrame.addView(titleText)
            contentFrame.addView(titleEdit)
            contentFrame.addView(contentText)
            contentFrame.addView(contentEdit)
            builder.addCustomContent(contentFrame)

            builder.setOkButton(context.getString(R.string.btn_onboardexperience_dialog_success),
                    ActionClickListener(titleEdit, contentEdit, context, action))
            var string = context.getString(R.string.Delete)
            // The negative button reads Cancel when isCancel is true and Delete otherwise; either
            // way its click goes to callback through ClickDispatcher2.
            if (isCancel) {
                string = context.getString(R.string.Cancel)
            }
            builder.setCancelButton(string, ClickDispatcher2(callback))
            // callback and isCancel are also handed to CancelCallback for when the dialog itself
            // is cancelled.
            builder.setOnCancelListener(CancelCallback(isCancel, callback))

        } catch (e: Exception) {
            ErrorLogger.e("catch exception!!291 showNoteDialog")
            ErrorLogger.d(context, e)
            e.printStackTrace()
            // Clearing the builder makes the return below yield null instead of showing a
            // half-built dialog.
            builder = null
        }
        return builder?.show()
    }

    /**
     * Portrait gives a single-line title 100 px tall; landscape leaves the title multi-line and
     * makes the content single-line. Both fields get padding_large on every side, truncated from
     * float to whole pixels.
     */
    fun styleEditTexts(context: Context, titleEdit: EditText, contentEdit: EditText) {
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            titleEdit.height = 100
            titleEdit.setSingleLine()
            contentEdit.setEms(25)
            contentEdit.height = 400
        } else {
            contentEdit.setSingleLine()
        }

        titleEdit.setPadding(context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt())
        contentEdit.setPadding(context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt(),
                context.resources.getDimension(R.dimen.padding_large).toInt())
    }

    /**
     * Writes chapter, page, computed progress and total pages into a per-book preferences file,
     * stamps the modified time there and in the shared progress file, then updates the book model
     * and BookcaseCache.
     */
    fun saveReadingProgress(context: Context, totalPage: Int, chapter: Int, page: Int, offset: Double, count: Int, epubbook: NAEpubbook) {
        // With zero total pages nothing is written or cached.
        if (totalPage == 0) {
            return
        }
        val pre: SharedPreferences
        val editPre: SharedPreferences.Editor
        // Library-channel books key the file by documentId, others by elementId, each joined with
        // productId as INK_<id>_<productId>.
        if (epubbook.bookmodel.getChannelId().equals("library")) {
            pre = context.getSharedPreferences("INK_" + epubbook.documentId + "_" + epubbook.productId, Context.MODE_PRIVATE)
        } else {
            pre = context.getSharedPreferences("INK_" + epubbook.elementId + "_" + epubbook.productId, Context.MODE_PRIVATE)
        }
        editPre = pre.edit()
        editPre.putString("Epub_Chapter", "" + chapter)
        editPre.putString("Epub_Page", "" + page)
        // Progress comes from offset, count and chapter; the same call is repeated below for the
        // model, so both get one value while those inputs are unchanged.
        editPre.putString("Epub_Position", BookNavUtils.computeBookProgress(epubbook, offset, count, chapter).toString())
        editPre.putString("Epub_total_Page", "" + totalPage)

        val calendar = Calendar.getInstance()
        // Minute precision in the default locale and time zone, so saves within the same minute
        // share one stamp.
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val modified = simpleDateFormat.format(calendar.time)

        editPre.putString(epubbook.bookmodel.getCoverImageName() + "_MTime", modified) //update modified date
        // commit writes synchronously, so this file is on disk before the shared file and cache
        // are touched.
        editPre.commit()

        // The shared progress file gets the same stamp under the cover-image key that
        // saveProgressLocally also writes.
        val pre2 = context.getSharedPreferences("progress", Context.MODE_PRIVATE)
        val editPre2 = pre2.edit()
        editPre2.putString(epubbook.bookmodel.getCoverImageName() + "_MTime", modified) //update modified date
        editPre2.commit()

        epubbook.bookmodel.setModified(modified)
        epubbook.bookmodel.setPosition(BookNavUtils.computeBookProgress(epubbook, offset, count, chapter).toString())
        BookcaseCache.updateBook(context, epubbook.bookmodel, false)
    }

    /**
     * Stores the page number and modified stamp in the shared progress file, both keyed by the
     * cover image name, and mirrors them onto the model and BookcaseCache.
     */
    fun saveProgressLocally(context: Context, model: ElementDetail, pagenumber: Int) {

        val pre: SharedPreferences
        val editPre: SharedPreferences.Editor
        pre = context.getSharedPreferences("progress", Context.MODE_PRIVATE)
        editPre = pre.edit()

        val calendar = Calendar.getInstance()
        val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm")
        val modified = simpleDateFormat.format(calendar.time)
        editPre.putString(model?.getCoverImageName() + "_MTime", modified)
        // The page is stored as its string form, for example 42 as "42".
        editPre.putString(model?.getCoverImageName(), "" + pagenumber)
        model?.setModified(modified)
        model?.setPageNumber(pagenumber.toString())
        // The cache is updated before commit, so the model changes reach it ahead of the
        // preference write.
        BookcaseCache.updateBook(context, model, false)
        editPre.commit()

    }

    // Name the epub reader's progress callers use.
    fun updateReadingProgress(context: Context, totalPage: Int, chapter: Int, page: Int, offset: Double, count: Int, epubbook: NAEpubbook) =
        saveReadingProgress(context, totalPage, chapter, page, offset, count, epubbook)
}
