/*
 * Builds and binds the parts of a book detail page. It fetches the detail bean, renders a grid of
 * comments, and turns category, search and media metadata text into clickable links. It also
 * launches follow-up screens for content groups, track detail, search and login. Launched screens
 * mostly use request code 100, while openTrackDetail can instead finish the activity with result
 * 200. The class keeps no state of its own: shared state lives in PreferenceStore, EventHub and
 * VideoShowManager, which bindMediaSearchLink uses to restore the window after a full-page video
 * closes.
 */
package app.bookcase5

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.access.EventHub
import app.api.PrisaRiaApi
import app.api.RetailApi
import app.prisaria.category.CategoryContentType
import app.bookcase6.UiStyles
import app.media.ActionClickListener
import app.network.PreferenceStore
import app.player.ClickDispatcher3
import app.player.VideoShowManager
import app.util.AnalyticsTracker
import app.util.AppUtils
import app.util.BugReportLogger
import app.util.CategoryManager
import app.util.DeviceUtils
import app.util.DialogManager
import app.util.ImageLoader
import com.caldenor.base.BaseReaderActivity
import com.caldenor.bookInfo.CommentModel
import com.caldenor.bookInfo.CommentType
import com.caldenor.prisaria.CategorySubActivity
import com.caldenor.prisaria.ContentGroupLikeActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.TrackDetailActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.library.R
import com.caldenor.network.Result
import com.caldenor.network.beans.BookDetailBean

class BookDetailHelper {
    /**
     * Accepts only integer strings strictly between 1000 and 4070. For example, "2023" passes,
     * while "1000", "4070", "abc" and null all return false.
     */
    fun isValidYear(year: String?): Boolean {
        if (year != null && AppUtils.isInteger(year)) {
            val y = year.toInt()
            if (y > 1000 && y < 4070) {
                return true
            }
        }
        return false
    }

    /**
     * List types 1, 6 and 7 load from PrisaRiaApi.getMediaDetail. Every other type loads from
     * RetailApi.getBookDetail.
     */
    fun loadBookDetail(bookListType: Int, productId: String): BookDetailBean? {
        val result: Result<BookDetailBean> =
            if (bookListType == 1 || bookListType == 6 || bookListType == 7) {
                PrisaRiaApi.getInstance().getMediaDetail(productId)
            } else {
                RetailApi.getInstance().getBookDetail(productId)
            }
        // A failed result and a successful result without a bean both give null, so callers need
        // only a null check.
        return if (result.isSuccess && result.resultBean != null) {
            result.resultBean
        } else {
            null
        }
    }

    fun openContentGroup(activity: Activity, context: Context, searchContentType: CategoryContentType?, magazineProductId: String?, magazineSeries: String?, bookListType: Int, channelId: String) {
        // Nothing happens without a product id. A null series is sent as an empty string, so the
        // opened screen always receives a magazineSeries extra.
        if (magazineProductId != null) {
            val intent = Intent()
                    intent.setClass(context, ContentGroupLikeActivity::class.java)
                    intent.putExtra("productId", magazineProductId)
                    intent.putExtra("bookListType", bookListType)
                    intent.putExtra("channelId", channelId)
                    intent.putExtra("searchContentType", searchContentType)
                    if (magazineSeries != null) {
                        intent.putExtra("magazineSeries", magazineSeries)
                    } else {
                        intent.putExtra("magazineSeries", "")
                    }
                    activity.startActivityForResult(intent, 100)
        }
    }

    fun showNewMediaBadge(context: Context?, type: String) {
        // A null context makes this a no-op. Types "6" and "7" set has_new_media in the
        // preferences held statically by PreferenceStore, written asynchronously by apply. Every
        // other type sets the flag on the new PreferenceStore instance instead.
        if (context != null) {
            val preferenceStore = PreferenceStore(context)
            if (type == "6" || type == "7") {
                var mSharedPreferences = PreferenceStore.sharedPreferences
                // If the static preferences have not been created, the media flag is not written.
                if (mSharedPreferences != null) {
                    mSharedPreferences.edit().putBoolean("has_new_media", true)
                        .apply()
                }
            } else {
                preferenceStore.flag = true

            }
        }
    }

    fun openTrackDetail(
        publisher: String,
        detail: BookDetailBean,
        activity: Activity,
        context: Context,
        channelId: String,
        bookListType: Int
    ) {
        val intent = Intent()
        // When the given publisher is the book's own, no new screen opens. The activity finishes
        // with result 200 and passes the tracked state back to its caller.
        if (publisher == detail.publisher) {
            intent.putExtra("formBookDetail", true)
            intent.putExtra("tracked", detail.isTrack)
            activity.setResult(200, intent)
            activity.finish()
        } else {
            // Any other publisher is logged as an analytics event under the book's category path,
            // labelled with publisher and title joined by a hyphen. TrackDetailActivity is then
            // opened for the book's owner id.
            AnalyticsTracker.getInstance().sendEvent(
                context,
                CategoryManager.getInstance().getCategoryPath(detail.categoryId),
                "追蹤書店",
                detail.publisher + "-" + detail.title
            )
            intent.setClass(context, TrackDetailActivity::class.java)
            intent.putExtra("bookListType", bookListType)
            intent.putExtra("publisherId", detail.ownerId)
            intent.putExtra("publisherName", detail.publisher)
            intent.putExtra("tracked", detail.isTrack)
            intent.putExtra("formBookDetail", true)
            intent.putExtra("channelId", channelId)
            intent.putExtra("productId", detail.productId)
            activity.startActivityForResult(intent, 100)
        }
    }

    /**
     * Fills linearComment with up to visibleCommentCount rows of width w, skipping rows that end
     * up hidden, while the total label counts every comment in the list. For example, take
     * visibleCommentCount 3 and five comments where the second is another user's private comment.
     * Rows 0, 2 and 3 are added, and the fifth comment is never inflated.
     */
    fun renderComments(
        context: Context,
        activity: Activity,
        detail: BookDetailBean,
        commentDetail: ArrayList<CommentModel>,
        linearComment: GridLayout,
        visibleCommentCount: Int,
        txtCommentTotal: TextView,
        txtNoComment: TextView,
        currentUserId: String,
        gridTotal: Int,
        w: Int
    ) {
        // An empty list removes the click listener and hides the total label. The visibility of
        // txtNoComment is left as it was.
        if (commentDetail.size > 0) {
            txtNoComment.visibility = View.GONE
            linearComment.setOnClickListener(
                ActionClickListener(
                    context,
                    detail,
                    activity,
                    this
                )
            )
            txtCommentTotal.visibility = View.VISIBLE
            txtCommentTotal.text =
                context.resources.getString(R.string.txtBookCommentTotal) + "(" + commentDetail.size + ")"
            // pos walks the list while remains counts the grid slots still to fill, and the loop
            // ends when either runs out. A visibleCommentCount of 0 or less therefore adds no rows
            // and leaves existing ones in place.
            var pos = 0
            var remains = visibleCommentCount
            while (remains > 0 && pos < commentDetail.size) {
                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getPrivateType() = " + commentDetail[pos].getPrivateType()
                )
                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getIsVisibility = " + commentDetail[pos].isVisible
                )
                val params: GridLayout.LayoutParams = GridLayout.LayoutParams()
                // Old rows are cleared on every pass until the first row is added, so a run of
                // leading hidden comments clears the grid repeatedly.
                if (remains == visibleCommentCount) {
                    linearComment.removeAllViews()
                }
                // The row is inflated without a parent, so it takes its layout parameters from
                // params below rather than from the layout file.
                val v: View = LayoutInflater.from(context)
                    .inflate(com.caldenor.apt.priviren.R.layout.comment_row, null)
                val item =
                    v as ViewGroup
                val imgIcon = item.findViewById<View>(com.caldenor.apt.priviren.R.id.imgIcon) as ImageView
                val txtName = item.findViewById<View>(com.caldenor.apt.priviren.R.id.txtCommentUserName) as TextView
                val txtDate = item.findViewById<View>(com.caldenor.apt.priviren.R.id.txtCommentTime) as TextView
                val txtMessage = item.findViewById<View>(com.caldenor.apt.priviren.R.id.txtCommentContent) as TextView
                txtMessage.maxLines = 2
                val rlResponseBar =
                    item.findViewById<View>(com.caldenor.apt.priviren.R.id.rlResponseBar) as RelativeLayout
                rlResponseBar.visibility = View.GONE

                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getPicture() = " + commentDetail[pos].picture
                )
                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getNickname() = " + commentDetail[pos].nickname
                )
                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getMessage() = " + commentDetail[pos].message
                )
                BugReportLogger.logWarning(
                    "",
                    "commentDetail.get(pos).getDateline() = " + commentDetail[pos].dateline
                )

                try {
                    // A hidden commenter shows a masked name and the default picture. Otherwise
                    // the avatar is loaded only while the activity is not destroyed. An
                    // OutOfMemoryError during this step is caught, so the row is still built.
                    if (commentDetail[pos].isHide) {
                        txtName.text = "******"
                        imgIcon.setImageResource(com.example.pubushow.R.drawable.comment_default_pic)
                    } else {
                        txtName.text = commentDetail[pos].nickname
                        if (!activity.isDestroyed) {
                            ImageLoader.loadUrlCached(
                                context,
                                commentDetail[pos].picture,
                                imgIcon,
                                com.example.pubushow.R.drawable.comment_default_pic
                            )
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                item.visibility = View.VISIBLE
                // Comments from other users show their text only when visible. A private one is
                // set to GONE and so is skipped, a reader-only one shows a notice, and any other
                // type keeps the layout's default text. The current user's own comments always
                // show the full message, with each <br/> turned into a line break.
                if (commentDetail[pos].userId != currentUserId) {
                    if (commentDetail[pos].isVisible) {
                        var msg = commentDetail[pos].message
                        msg = msg.replace("<br/>", "\n")
                        txtMessage.text = msg
                    } else {
                        if (commentDetail[pos].privateType == CommentType.PRIVATE) {
                            txtMessage.setText(R.string.txt_comment_is_private)
                            item.visibility = View.GONE
                        } else if (commentDetail[pos].privateType == CommentType.ONLY_READER) {
                            txtMessage.setText(R.string.txt_comment_is_reader_only)
                        }
                    }
                } else {
                    var msg = commentDetail[pos].message
                    msg = msg.replace("<br/>", "\n")
                    txtMessage.text = msg
                }
                txtDate.text = commentDetail[pos].dateline
                val realPos = visibleCommentCount - remains
                val curRow = realPos / gridTotal
                val curCol = realPos % gridTotal
                // Every row gets the same fixed width w, wraps its height and is centred in its
                // cell.
                params.width = w
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                params.setGravity(Gravity.CENTER)
                item.layoutParams = params
                // Hidden comments are skipped and do not count toward the shown total
                if (item.visibility == View.VISIBLE) {
                    linearComment.addView(item)
                    remains--
                }
                pos++
            }
        } else {
            linearComment.setOnClickListener(null)
            txtCommentTotal.visibility = View.GONE
        }
    }

    fun bindCategoryLink(
        context: Context,
        activity: Activity,
        bookListType: Int,
        text: String?,
        textView: TextView,
        title: String,
        rootCategory: String,
        category: String,
        productId: String
    ) {
        // A null text leaves the view untouched.
        if (text != null) {
            val spans: ArrayList<AppUtils.SpanItem> = ArrayList()
            val keySpan = AppUtils.SpanItem()
            keySpan.text = text
            // The click opens CategorySubActivity. List type 3 is sent as 12, and every other type
            // is sent as it is.
            keySpan.span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(activity, CategorySubActivity::class.java)
                    if (bookListType == 3) {
                        intent.putExtra("bookListType", 12)
                    } else {
                        intent.putExtra("bookListType", bookListType)
                    }
                    intent.putExtra("category", category)
                    intent.putExtra("rootCategory", rootCategory)
                    intent.putExtra("ftitle", text)
                    activity.startActivityForResult(intent, 100)
                    // List types 1, 3 and 12 get one event label, and type 2 gets another. For any
                    // other type, or when the category path or product id is empty, no analytics
                    // event is sent.
                    var productType = ""
                    if (bookListType == 1 ||
                        bookListType == 3 ||
                        bookListType == 12
                    ) {
                        productType = "飽讀產品頁點擊類別"
                    }
                    if (bookListType == 2) {
                        productType = "零售產品頁點擊類別"
                    }
                    val categoryPath =
                        CategoryManager.getInstance().getCategoryPath(category)
                    if (productType.isNotEmpty()) {
                        if (categoryPath.isNotEmpty() && productId.isNotEmpty()) {
                            AnalyticsTracker.getInstance().sendEvent(
                                context,
                                categoryPath,
                                productType,
                                productId
                            )
                        }
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spans.add(keySpan)
            // The view shows title followed by text, and the clickable span is registered for the
            // text part only.
            AppUtils.setTextIfNotNull(textView, title + text)
            AppUtils.highlightLinks(
                context,
                textView,
                R.color.txt_menu_gray,
                com.caldenor.apt.priviren.R.color.txt_orange,
                spans
            )
        }
    }

    fun bindSearchLink(
        context: Context,
        activity: Activity,
        searchContentType: CategoryContentType?,
        text: String?,
        textView: TextView,
        title: String
    ) {
        // Follows the same pattern as bindCategoryLink. Here the click opens SearchActivity with
        // the text as keyword and the given content type.
        if (text != null) {
            val spans: ArrayList<AppUtils.SpanItem> = ArrayList()
            val keySpan = AppUtils.SpanItem()
            keySpan.text = text
            keySpan.span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(context, SearchActivity::class.java)
                    intent.putExtra("keyword", text)
                    intent.putExtra("searchContentType", searchContentType)
                    activity.startActivityForResult(intent, 100)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }
            spans.add(keySpan)
            AppUtils.setTextIfNotNull(textView, title + text)
            AppUtils.highlightLinks(
                context,
                textView,
                R.color.txt_menu_gray,
                com.caldenor.apt.priviren.R.color.txt_orange,
                spans
            )
        }
    }

    /**
     * Styling goes through UiStyles.setStyledText, and the search always covers books and media.
     * The search screen is started without requesting a result.
     */
    fun bindMediaSearchLink(context: Context, activity:Activity, text: String?, textView: TextView?, title: String?) {
        val spans: ArrayList<AppUtils.SpanItem> = ArrayList()
        val keySpan = AppUtils.SpanItem()
        keySpan.text = text
        keySpan.span = object : AppUtils.NoUnderlineSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, SearchActivity::class.java)
                intent.putExtra("searchContentType", CategoryContentType.BOOK_AND_MEDIA)
                intent.putExtra("keyword", text)
                activity.startActivity(intent)
                // Restores the window state once the full-page video is closed
                val eve = object: EventHub.ChangeListener {
                    override fun onChanged(needUnlock: Boolean) {
                        if (activity is Activity) {
                            val uiParent =
                                activity.getWindow().getDecorView().findViewById<View>(android.R.id.content) as ViewGroup
                            // The content view gets stable, fullscreen-capable layout flags with
                            // sticky immersive mode, while the fullscreen and keep-screen-on
                            // window flags are cleared.
                            uiParent.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                            activity.getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                            activity.getWindow()
                                .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

                            // The full-page view is detached and the showing flag reset, so
                            // VideoShowManager treats the video as closed.
                            if (VideoShowManager.fullPageView != null) {
                                uiParent.removeView(VideoShowManager.fullPageView)
                            }

                            VideoShowManager.fullPageShowing = false

                            // Reader activities keep their orientation. Other screens return to
                            // user orientation on large screens and to portrait otherwise.
                            if (activity !is BaseReaderActivity && activity !is EPubReaderActivity) {
                                if (DeviceUtils.isLargeScreen(activity)) {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER)
                                } else {
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                }
                            }
                            // These callbacks run last. The one set in
                            // BookDetailController.openBookReader re-enables the activity menu.
                            VideoShowManager.closeVideoViewListener?.invoke()
                            VideoShowManager.fullPageHiddenListener?.invoke()
                        }
                    }
                }
                // Clearing first leaves this listener as the only EventHub task, so each click
                // replaces listeners registered by earlier clicks or other code.
                EventHub.getInstance().tasks.clear()
                EventHub.getInstance().tasks.add(eve)
            }
        }
        spans.add(keySpan)
        UiStyles.setStyledText(context, textView, title + text, spans)
    }

    /**
     * Asks the user to log in through DialogManager, using an empty title and continue and cancel
     * labels. ClickDispatcher3 is given as the first click handler and null as the second.
     */
    fun showLoginPrompt(context: Context, activity: Activity) {
        DialogManager.getInstance().showDialog(
            context, "",
            context.resources.getString(R.string.plzlogin),
            context.resources.getString(R.string.actionContinue),
            context.resources.getString(com.example.pubushow.R.string.Cancel),
            ClickDispatcher3(context, activity), null
        )
    }
}
