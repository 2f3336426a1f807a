/*
 * Routes clicks from many player, store, reader and member-center views through one
 * View.OnClickListener class. Each public constructor stores a fixed kind number with the two
 * objects that kind needs. onClick switches on that number, casts target and argument back to
 * those types and runs the matching action. Most actions update views or start an activity or a
 * background task. Several read the "setting" preferences and the login state to choose between a
 * billing screen and another path, and an instance keeps no state beyond its three fields, which
 * never change after construction.
 */
package app.player

import account.LbsManager
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import app.subtitle.SendBarrageTask
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.MediaCardViewHolder
import com.example.pubushow.BaseControlBar
import android.app.Dialog
import com.example.pubushow.R
import com.example.pubushow.VideoShowPIPView
import com.example.pubushow.VideoShowView
import com.example.pubushow.bottomview.RelateVideoListView
import com.example.pubushow.bottomview.VideoDanmakuReplyView
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.DigestContentActivity
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.member.LoginType
import com.caldenor.network.beans.BookDetailBean
import com.caldenor.network.beans.DigestTrendsBean
import com.caldenor.quadero.view.JPGView
import com.caldenor.view.NormalTooltipPopupView
import app.contentstore.model.ContentStoreItemInfo
import app.digest.DigestArticleFragment
import kotlin.jvm.internal.Ref
import app.account.LoginManager
import app.memberui.RedeemTask
import app.network.DigestPrefs
import app.ui.PublisherTemplateFragment
import app.reader3.SharePopup
import app.store.DigestAdapter
import app.subtitle.BarrageSendCallback
import app.util.AnalyticsTracker
import app.util.DeviceUtils
import app.util.ProgressDialogHelper
import java.lang.ref.WeakReference
import java.util.concurrent.Executors

/**
 * The constructor is private, so kind is only set by the public constructors below. Each of them
 * passes a fixed number from 0 to 18 with a matching target and argument, and onClick relies on
 * this pairing for its unchecked casts.
 */
class ClickDispatcher3 private constructor(
    private val kind: Int,
    private val target: Any,
    private val argument: Any?
) : View.OnClickListener {

    constructor(image: ImageView, controlBar: BaseControlBar):
        this(0, image, controlBar)

    /**
     * The lambda is stored as target and the control bar as argument, the reverse of the parameter
     * order.
     */
    constructor(controlBar: BaseControlBar, callback: () -> Unit):
        this(1, callback, controlBar)

    constructor(pip: VideoShowPIPView, showView: VideoShowView):
        this(2, pip, showView)

    constructor(listView: RelateVideoListView, videoId: String):
        this(3, listView, videoId)

    constructor(danmakuView: VideoDanmakuReplyView, barrageList: ArrayList<*>):
        this(4, danmakuView, barrageList)

    /**
     * The action may be null, in which case a click only dismisses the dialog.
     */
    constructor(dialog: Dialog, action: (() -> Unit)?):
        this(5, dialog, action)

    constructor(activity: MediaDetailActivity, bookDetail: BookDetailBean):
        this(6, activity, bookDetail)

    constructor(adapter: DigestAdapter, trend: DigestTrendsBean.DataBean):
        this(7, adapter, trend)

    constructor(itemInfo: ContentStoreItemInfo, holder: BookCardHolder):
        this(8, itemInfo, holder)

    constructor(holder: MediaCardViewHolder, itemInfo: ContentStoreItemInfo):
        this(9, holder, itemInfo)

    constructor(fragment: PublisherTemplateFragment, context: Context):
        this(10, fragment, context)

    /**
     * The position is held in a Ref.IntRef and read at click time, so whatever is written to it
     * after construction is the value used.
     */
    constructor(adapter: DigestArticleFragment.ArticleAdapter, posRef: Ref.IntRef):
        this(11, adapter, posRef)

    constructor(adapter: BookcaseAdapter, context: Context):
        this(12, adapter, context)

    /**
     * The channel id goes in as target and the activity as argument.
     */
    constructor(channelId: String, activity: Activity):
        this(13, channelId, activity)

    constructor(activity: PubuMemberCenterActivity, alertRef: Ref.ObjectRef<*>):
        this(14, activity, alertRef)

    constructor(input: EditText, activity: PubuMemberCenterActivity):
        this(15, input, activity)

    constructor(context: Context, activity: Activity):
        this(16, context, activity)

    /**
     * The view is held weakly, so this listener does not keep the JPGView alive; if it has been
     * collected, a click does nothing.
     */
    constructor(viewRef: WeakReference<JPGView>, sharePopup: SharePopup):
        this(17, viewRef, sharePopup)

    /**
     * The key names the boolean entry in the "tooltips" preferences that a click on this tooltip
     * sets to false.
     */
    constructor(tooltipView: NormalTooltipPopupView, key: String):
        this(18, tooltipView, key)

    /**
     * Each branch reads target and argument with the types its kind was built with; kind 8 returns
     * early once it has handed an intent, or null, to the holder's callback.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val image = target as ImageView
                val controlBar = argument as BaseControlBar

                // The image's context must be an Activity, since the orientation request below is
                // made on it.
                val activity = image.context as Activity
                // The orientation is read once, before any analytics call, so the switch below
                // flips away from the orientation the activity had at the moment of the click.
                val isPortraitResource = DeviceUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT

                // Analytics reads the orientation again from the control bar's context rather than
                // reusing the value above.
                val barContext: Context = controlBar.context

                // Analytics is sent only when a video name is set. The orientation picks which of
                // the two event categories is used. The switch below runs either way.
                if (AddProductTask.videoName.isNotEmpty()) {
                    if (DeviceUtils.getOrientation(barContext) == Configuration.ORIENTATION_PORTRAIT) {
                        AnalyticsTracker.getInstance().sendEvent(
                            barContext,
                            "\u76f4\u5c4f\u64ad\u653e\u5668",
                            "\u9ede\u64ca\u7e2e\u5c0f",
                            AddProductTask.videoName + "/" + AddProductTask.videoId
                        )
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(
                            barContext,
                            "\u5168\u5c4f\u64ad\u653e\u5668",
                            "\u9ede\u64ca\u7e2e\u5c0f",
                            AddProductTask.videoName + "/" + AddProductTask.videoId
                        )
                    }
                }

                // Switch to the opposite orientation
                if (isPortraitResource) {
                    // The SENSOR variants keep the chosen orientation but let the sensor pick
                    // between its two directions.
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } else {
                    activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
            }

            // Same analytics rule as kind 0 with a different action string; here the orientation
            // only picks the category and no orientation change is requested.
            1 -> {
                val controlBar = argument as BaseControlBar
                @Suppress("UNCHECKED_CAST")
                val action = target as () -> Unit

                val context: Context = controlBar.context

                if (AddProductTask.videoName.isNotEmpty()) {
                    if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        AnalyticsTracker.getInstance().sendEvent(
                            context,
                            "\u76f4\u5c4f\u64ad\u653e\u5668",
                            "\u9ede\u64ca\u5b50\u756b\u9762\u958b",
                            AddProductTask.videoName + "/" + AddProductTask.videoId
                        )
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(
                            context,
                            "\u5168\u5c4f\u64ad\u653e\u5668",
                            "\u9ede\u64ca\u5b50\u756b\u9762\u958b",
                            AddProductTask.videoName + "/" + AddProductTask.videoId
                        )
                    }
                }

                // The callback runs after the analytics step, whether or not a video name is set.
                action.invoke()
            }

            2 -> {
                val pip = target as VideoShowPIPView
                val showView = argument as VideoShowView

                // Only click modes 3 and 2 change anything; any other mode leaves playback and the
                // button as they are.
                when (pip.currentClickMode) {
                    // Mode 3 pauses and shows the play icon, then sets both modes to 2, so the
                    // next click takes the other branch and resumes; the pair toggles between 3
                    // and 2.
                    3 -> {
                        showView.pausePlayback()
                        pip.playPauseButton?.setImageResource(R.drawable.ic_playermini_reader_play_white)
                        pip.currentClickMode = 2
                        pip.currentVideoMode = 2
                    }

                    2 -> {
                        showView.resumePlayback()
                        pip.playPauseButton?.setImageResource(R.drawable.ic_playermini_reader_pause_white)
                        pip.currentClickMode = 3
                        pip.currentVideoMode = 3
                    }
                }
            }

            3 -> {
                val listView = target as RelateVideoListView
                val videoId = argument as String

                // The list is loaded for the video id captured when the listener was made, not one
                // read at click time.
                listView.loadRelatedList(videoId)
            }

            4 -> {
                val danmakuView = target as VideoDanmakuReplyView
                val barrageList = argument as ArrayList<*>

                // Nothing is sent for empty text; danmakuEditText must be set, as the !! throws
                // otherwise.
                if (danmakuView.danmakuEditText!!.text.isNotEmpty()) {
                    // The send control is turned off before the task is queued, and nothing in
                    // this method turns it back on.
                    danmakuView.setSendClickable(false)
                    val mid = danmakuView.mid
                    val content = danmakuView.danmakuEditText!!.text.toString()
                    val userName = danmakuView.userName
                    // Text, user name, mid and the current playback position are read here on the
                    // calling thread, then SendBarrageTask runs on a new single-thread executor
                    // with a callback holding the view and the barrage list.
                    val executor = Executors.newSingleThreadExecutor()
                    executor.submit(
                        SendBarrageTask(
                            danmakuView.viewShowModel,
                            mid,
                            danmakuView.mIsLoadAPI,
                            content,
                            danmakuView.baseControlBar!!.getCurrentVideoPosition(),
                            userName,
                            BarrageSendCallback(danmakuView, barrageList)
                        )
                    )
                    // shutdown lets the queued task finish but accepts no more, so the executor's
                    // thread ends after this one send.
                    executor.shutdown()
                }
            }

            5 -> {
                val dialog = target as Dialog
                @Suppress("UNCHECKED_CAST")
                val action = argument as (() -> Unit)?

                dialog.dismiss()
                // The dialog is dismissed before the optional action runs.
                action?.invoke()
            }

            6 -> {
                val activity = target as MediaDetailActivity
                val bookDetail = argument as BookDetailBean

                // The activity's fields are read at click time and passed with the book detail and
                // a fixed last argument of 2.
                activity.detailHelper.openTrackDetail(
                    activity.unusedString,
                    bookDetail,
                    activity,
                    activity.appContext,
                    activity.channelId,
                    2
                )
            }

            7 -> {
                val adapter = target as DigestAdapter
                val trend = argument as DigestTrendsBean.DataBean

                // Both ids are passed as strings and editor mode is turned off.
                val intent = Intent().apply {
                    setClass(adapter.context, DigestContentActivity::class.java)
                    putExtra("digest_id_key", trend.id.toString())
                    putExtra("digest_product_id", trend.productId.toString())
                    putExtra("isEditorMode", false)
                }

                // The intent is not started here; it is handed with both ids and the trend to
                // saveFirstDigestId.
                LbsManager(adapter.context).saveFirstDigestId(
                    intent,
                    trend.productId.toString(),
                    trend.id.toString(),
                    trend
                )
            }

            8 -> {
                val itemInfo = target as ContentStoreItemInfo
                val holder = argument as BookCardHolder

                // Only items with bookListType 3 go through the subscription check; every other
                // type goes straight to the detail intent below.
                if (itemInfo.bookListType == 3) {
                    val context = holder.itemView.context
                    val preference = context.getSharedPreferences("setting", Context.MODE_PRIVATE)

                    // 3 when logged out, 2 when the permission is "0", otherwise 1
                    val isSubscribed = if (LoginManager.getInstance().hasLoginInfo(context)) {
                        val permission = preference.getString("permission", "0") == "0"
                        if (permission) 2 else 1
                    } else {
                        3
                    }

                    // Worked cases: logged out gives 3, logged in with permission "0" or no saved
                    // permission gives 2, logged in with any other permission gives 1. Only 1
                    // skips this block and reaches the detail intent.
                    if (isSubscribed != 1) {
                        val intent = Intent()
                        val itemContext = holder.itemView.context
                        val itemPreference = itemContext.getSharedPreferences("setting", Context.MODE_PRIVATE)

                        // The state is read again from the item view's context; with unchanged
                        // preferences and login state it gives the same number as above.
                        val itemSubscribed = if (LoginManager.getInstance().hasLoginInfo(itemContext)) {
                            val permission = itemPreference.getString("permission", "0") == "0"
                            if (permission) 2 else 1
                        } else {
                            3
                        }

                        // Example: a logged-out user whose login type is not GT_SSO gets the
                        // billing activity through the holder callback, while a GT_SSO login falls
                        // through to the null callback below.
                        if (itemSubscribed != 1 && LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
                            intent.setClass(
                                holder.itemView.context,
                                GoogleInAppBillingActivity::class.java
                            )
                            holder.clickCallback(intent)
                            return
                        }

                        // The callback takes a null intent although its type is declared non-null.
                        @Suppress("UNCHECKED_CAST")
                        (holder.clickCallback as (Intent?) -> Unit)(null)
                        return
                    }
                }

                // Reached by subscribed users of type 3 and by every other bookListType; the
                // holder builds the detail intent with no automatic button action.
                val intent = holder.buildDetailIntent(
                    holder.itemView.context,
                    BookCardHolder.ButtonAction.NONE,
                    itemInfo.productId,
                    itemInfo.magazineSeries,
                    itemInfo.magazineId,
                    itemInfo.bookListType,
                    itemInfo.categoryId,
                    itemInfo.channelId
                )
                holder.clickCallback(intent)
            }

            9 -> {
                val holder = target as MediaCardViewHolder
                val itemInfo = argument as ContentStoreItemInfo

                // The extras copy the item's type, product id, list type and channel id, with
                // ButtonAction.NONE as the automatic action.
                val intent = Intent().apply {
                    setClass(
                        holder.containerView.context,
                        MediaDetailActivity::class.java
                    )
                    putExtra("type", itemInfo.type)
                    putExtra(
                        "autoButtonAction",
                        BookCardHolder.ButtonAction.NONE
                    )
                    putExtra("productId", itemInfo.productId)
                    putExtra("bookListType", itemInfo.bookListType)
                    putExtra("channelId", itemInfo.channelId)
                }

                val context = holder.containerView.context
                // The event category is a fixed prefix plus the title saved under
                // SP_MEDIA_CURRENT_CATEGORY_TITLE in SP_PUBU_SHOW, and the label is the item
                // title.
                AnalyticsTracker.getInstance().sendEvent(
                    context,
                    "\u5f71\u97f3/" + context
                        .getSharedPreferences(
                            "SP_PUBU_SHOW",
                            Context.MODE_PRIVATE
                        )!!
                        .getString("SP_MEDIA_CURRENT_CATEGORY_TITLE", "")!!,
                    "\u9ede\u64ca",
                    itemInfo.title
                )
                // The intent goes to the holder's callback rather than being started here, after
                // the analytics event is sent.
                holder.intentCallback(intent)
            }

            10 -> {
                val fragment = target as PublisherTemplateFragment
                val context = argument as Context

                // The branch tests the state before the click: collapsed shows the open icon,
                // makes the web view visible and slides the content open; expanded swaps the icon
                // back, hides the web view with GONE and slides it closed.
                if (!fragment.expanded) {
                    fragment.moreInfoIcon?.setImageDrawable(
                        context.getDrawable(com.caldenor.library.R.drawable.icon_more_open)
                    )

                    fragment.webView?.visibility = View.VISIBLE

                    fragment.slideContent(context, true)
                } else {
                    fragment.moreInfoIcon?.setImageDrawable(
                        context.getDrawable(com.caldenor.library.R.drawable.icon_more)
                    )

                    fragment.webView?.visibility = View.GONE

                    fragment.slideContent(context, false)
                }

                // The flag flips only after the views change, so the next click takes the other
                // branch.
                fragment.expanded = !fragment.expanded
            }

            11 -> {
                val adapter = target as DigestArticleFragment.ArticleAdapter
                val posRef = argument as Ref.IntRef

                // The detail opens only while the stored clicked flag is false, and the flag is
                // then set to true, so a second click finds it true and does nothing; isClicked
                // must be non-null because of the !!.
                if (!DigestPrefs(adapter.context).isClicked!!) {
                    // posRef.element is read at click time and must be a valid index into
                    // trendsList.
                    val itemData = adapter.trendsList[posRef.element].dataBean
                    adapter.createDetailIntent(itemData, posRef.element, true)
                    DigestPrefs(adapter.context).setClicked(true)
                }
            }

            12 -> {
                val adapter = target as BookcaseAdapter
                val context = argument as Context

                // Any loading dialog is closed first; the context must be an Activity, and the
                // wireless settings screen is then started with request code 0.
                if (adapter.loadingDialog != null) {
                    adapter.loadingDialog!!.dismiss()
                }

                (context as Activity).startActivityForResult(
                    Intent("android.settings.WIRELESS_SETTINGS"),
                    0
                )
            }

            13 -> {
                val channelId = target as String
                val activity = argument as Activity

                // The intent carries the channel id and only gets a target class if the billing
                // path is chosen.
                val intent = Intent().apply {
                    putExtra("channelId", channelId)
                }

                val preference = activity.getSharedPreferences("setting", Context.MODE_PRIVATE)

                // 3 when logged out, 2 when the permission is "0", otherwise 1
                val isSubscribed = if (LoginManager.getInstance().hasLoginInfo(activity)) {
                    val permission = preference.getString("permission", "0") == "0"
                    if (permission) 2 else 1
                } else {
                    3
                }

                // Same rule as kind 8: a non-subscribed state (2 or 3) without a GT_SSO login, for
                // example a logged-out user, opens billing with request code 100; subscribed users
                // and GT_SSO logins go to startPolicyCheck.
                if (isSubscribed != 1 && LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
                    intent.setClass(activity, GoogleInAppBillingActivity::class.java)
                    activity.startActivityForResult(intent, 100)
                } else {
                    BaseGlobalActivity.startPolicyCheck(activity, activity, false, null)
                }
            }

            14 -> {
                val activity = target as PubuMemberCenterActivity
                val alertRef = argument as Ref.ObjectRef<*>

                // A new ProgressDialogHelper replaces any earlier one on each click, shows the
                // loading text and is made non-cancelable after it is shown.
                activity.secondaryProgress = ProgressDialogHelper()
                activity.secondaryProgress?.createDialog(
                    activity,
                    activity.resources.getString(com.caldenor.apt.priviren.R.string.loading)
                )
                activity.secondaryProgress?.showDialog()
                activity.secondaryProgress?.setDialogCancelable(false)

                val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
                // TaskRunnable2 runs on its own single-thread executor, which is shut down right
                // after the submit so its thread ends with the task.
                executor.submit(TaskRunnable2(activity))
                executor.shutdown()

                // The alert held in the reference is dismissed if one is set; it must be an
                // AlertDialog for this cast to succeed.
                if (alertRef.element != null) {
                    (alertRef.element as AlertDialog).dismiss()
                }
            }

            15 -> {
                val input = target as EditText
                val activity = argument as PubuMemberCenterActivity

                // Only an empty string shows the toast; text made of spaces is not empty and is
                // sent to RedeemTask as it stands.
                if (input.text.toString().isEmpty()) {
                    Toast.makeText(
                        activity.appContext,
                        activity.appContext.resources.getString(R.string.EnterCouponHere),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    activity.progressHelper?.showDialog()

                    val executor = java.util.concurrent.Executors.newSingleThreadExecutor()
                    // The coupon text and a fixed 0 go to RedeemTask with the presenter off the
                    // calling thread; the progress dialog shown just before is not hidden in this
                    // method.
                    executor.submit(
                        RedeemTask(
                            activity.presenter,
                            input.text.toString(),
                            0
                        )
                    )
                    executor.shutdown()

                    // The coupon dialog is closed right after queueing, without waiting for the
                    // redeem result.
                    activity.alertDialog?.dismiss()
                }
            }

            16 -> {
                val context = target as Context
                val activity = argument as Activity

                val intent = Intent().apply {
                    setClass(context, LoginActivity::class.java)
                }

                // The login screen is started for a result with request code 400.
                activity.startActivityForResult(intent, 400)
            }

            17 -> {
                @Suppress("UNCHECKED_CAST")
                val viewRef = target as WeakReference<JPGView>
                val sharePopup = argument as SharePopup

                // Nothing happens if the view has been collected; otherwise the popup is marked as
                // sharing before it is hidden, and the view's measured flag is cleared afterwards.
                if (viewRef.get() != null) {
                    sharePopup.isSharing = true
                    // The popup gets a fresh weak reference to the same view.
                    sharePopup.hidePopup(WeakReference(viewRef.get()!!))
                    viewRef.get()!!.measured = false
                }
            }

            else -> {
                // Only kind 18 reaches this branch, since the constructors set no other value.
                val tooltipView = target as NormalTooltipPopupView
                val key = argument as String

                // false is stored under the tooltip's key with apply, which writes to disk in the
                // background; the tooltip is then hidden and clickScaleLock set.
                tooltipView.context.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(key, false)
                    .apply()
                tooltipView.setVisibility(View.GONE)
                tooltipView.clickScaleLock = true
            }
        }
    }
}
