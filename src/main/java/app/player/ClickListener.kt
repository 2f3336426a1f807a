/*
 * Routes many unrelated UI clicks through one View.OnClickListener. Each constructor stores three
 * captured values in owner, target and extra and fixes kind from 0 to 13. onClick switches on
 * kind, casts the fields back to the types that constructor took, and runs that action. The
 * actions cover the danmaku switch with its saved preference and analytics, the player's bottom
 * sheet, redemption confirmation, a full-screen cover, detail, billing and digest screens, an
 * album reload, a background bookcase delete and hiding share views. The trailing constructors
 * turn IntRef or plain-string arguments into the sd forms and delegate, so those callers still
 * land on kinds 1, 2 and 12.
 */
package app.player

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.account.LoginManager
import app.bookcase2.BookDeleteTask
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.MediaCardViewHolder
import app.click.SheetItemClickListener
import dialog.ConfirmDialogFragment
import app.digest.ChooseSubscribeFragment
import app.media.ActionClickListener
import app.reader3.SharePopup
import app.redeem.RedeemCallback
import app.contentstore.model.ContentStoreItemInfo
import app.util.AnalyticsTracker
import app.util.DeviceUtils
import app.util.ImageLoader

import com.example.pubushow.BaseControlBar
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.example.pubushow.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.caldenor.RedeemNowActivity
import com.caldenor.prisaria.DigestArticleListDetailActivity
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.MediaRackAlbumActivity
import com.caldenor.prisaria.fragment.allyoucanscroll.DigestCategoryListFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.view.LBSAdMatchView
import com.caldenor.epubreader.epubReaderMVP.EpubReaderSearchActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.member.LoginType
import com.caldenor.network.beans.AlbumDetailBean
import com.caldenor.network.beans.sub.DigestLBSBeanSingleData
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.DrawCropView
import com.caldenor.view.UnconnectView

import java.lang.ref.WeakReference
import java.util.concurrent.Executors

import master.flame.danmaku.ui.widget.DanmakuView

/**
 * The fields are assigned once per constructor and never changed, so each cast in onClick matches
 * the types that the constructor for that kind accepted; kind 13 is the only kind that reaches the
 * else branch.
 */
class ClickListener : View.OnClickListener {

    // selects which click action onClick runs
    @JvmField
    val kind: Int

    // object the action belongs to
    @JvmField
    val owner: Any

    // first captured value of the action
    @JvmField
    val target: Any?

    // second captured value of the action
    @JvmField
    val extra: Any

    /**
     * Kind 0 is the danmaku toggle; target may be null and is handed as is to
     * setBarrageSwitchState together with the icon.
     */
    constructor(owner: BaseControlBar, target: DanmakuView?, extra: ImageView) {
        kind = 0
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 1 opens the player's bottom sheet for the media id in target; the value that onClick
     * reads from extra picks how the cardboard row is shown.
     */
    constructor(owner: BaseControlBar, target: String, extra: sd.q_2) {
        kind = 1
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 2: the value read from extra indexes the adapter's dataList, so it must be a valid
     * position when the click happens.
     */
    constructor(owner: RedeemNowActivity.RedeemAdapter, target: RedeemNowActivity, extra: sd.q_2) {
        kind = 2
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 3 shows the cover at the URL in extra full screen; target is only checked for being
     * destroyed.
     */
    constructor(owner: Context, target: MediaDetailActivity, extra: String) {
        kind = 3
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 4 opens a new detail screen for the album, copying type and list type from the detail
     * activity in extra.
     */
    constructor(owner: Context, target: AlbumDetailBean, extra: MediaDetailActivity) {
        kind = 4
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 5 removes the no-connection view and retries loading the album whose id is in extra.
     */
    constructor(owner: MediaRackAlbumActivity, target: UnconnectView, extra: String) {
        kind = 5
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 6 builds a detail intent from the item info and the button action held by target.
     */
    constructor(owner: BookCardHolder, target: sd.s_2<*>, extra: ContentStoreItemInfo) {
        kind = 6
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 7 decides between the policy callback and the billing screen for the channel id in
     * extra.
     */
    constructor(owner: BookCardHolder, target: View, extra: String) {
        kind = 7
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 8 uses the same decision as kind 7, but through the media holder's intentCallback.
     */
    constructor(owner: MediaCardViewHolder, target: View, extra: String) {
        kind = 8
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 9 opens the article list for the category item in extra.
     */
    constructor(owner: DigestCategoryListFragment, target: RecyclerView.ViewHolder, extra: ChooseSubscribeFragment.CategoryListItem) {
        kind = 9
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 10 deletes the bookcase element in target in the background; extra is passed on to the
     * delete task.
     */
    constructor(owner: BookcaseAdapter, target: ElementDetail, extra: Function0<Unit>) {
        kind = 10
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 11 hands the activity, the ad data and the clicked view to the ad view.
     */
    constructor(owner: LBSAdMatchView, target: Activity, extra: DigestLBSBeanSingleData) {
        kind = 11
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 12 reports a search hit: target holds the matched text and extra the chapter.
     */
    constructor(owner: EpubReaderSearchActivity.SearchResultAdapter, target: sd.s_2<*>, extra: String) {
        kind = 12
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kind 13 hides the share popup's views, which it holds only through weak references.
     */
    constructor(owner: SharePopup, target: WeakReference<*>, extra: WeakReference<*>) {
        kind = 13
        this.owner = owner
        this.target = target
        this.extra = extra
    }

    /**
     * Kinds 3 and 11 read the clicked view v. Kinds 7 and 8 shadow it with their own target view,
     * and the other kinds ignore it.
     */
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val bar = owner as BaseControlBar
                val danmuView = target as DanmakuView?
                val icon = extra as ImageView
                // The flag is flipped first, so the saved preference, the switch state and the
                // tracked action below all see the new value.
                val shouldBeOpen = !bar.showDanmakuView
                bar.showDanmakuView = shouldBeOpen
                val context = bar.context
                // apply() writes the preference in the background, so the click is not held up by
                // disk I/O.
                context.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE)!!
                    .edit().putBoolean("IsOpenSwitchDanmaku", bar.showDanmakuView).apply()
                // The view and icon are updated from the flag just saved, which keeps the UI and
                // the preference in step.
                bar.setBarrageSwitchState(bar.showDanmakuView, danmuView, icon)
                val barContext = bar.context
                // The open branch sends the open action and the else branch the close action, and
                // both use the same category and label rules.
                if (bar.showDanmakuView) {
                    // Nothing is tracked while videoName is empty. The label joins videoName and
                    // videoId, e.g. "5" and "12" give "5/12".
                    if (AddProductTask.videoName.length != 0) {
                        // Portrait reports under the first category, any other value under
                        // the second.
                        if (DeviceUtils.getOrientation(barContext) == Configuration.ORIENTATION_PORTRAIT) {
                            val tracker: AnalyticsTracker
                            val category: String
                            val action: String
                            val label: String
                            tracker = AnalyticsTracker.getInstance()
                            category = "直屏播放器"
                            action = "點擊彈幕開"
                            label = AddProductTask.videoName + "/" + AddProductTask.videoId
                            tracker.sendEvent(barContext, category, action, label)
                        } else {
                            val tracker: AnalyticsTracker
                            val category: String
                            val action: String
                            val label: String
                            tracker = AnalyticsTracker.getInstance()
                            category = "全屏播放器"
                            action = "點擊彈幕開"
                            label = AddProductTask.videoName + "/" + AddProductTask.videoId
                            tracker.sendEvent(barContext, category, action, label)
                        }
                    }
                } else if (AddProductTask.videoName.length != 0) {
                    // As in the open branch, portrait reports under the first category and any
                    // other orientation under the second.
                    if (DeviceUtils.getOrientation(barContext) == Configuration.ORIENTATION_PORTRAIT) {
                        val tracker: AnalyticsTracker
                        val category: String
                        val action: String
                        val label: String
                        tracker = AnalyticsTracker.getInstance()
                        category = "直屏播放器"
                        action = "點擊彈幕關"
                        label = AddProductTask.videoName + "/" + AddProductTask.videoId
                        tracker.sendEvent(barContext, category, action, label)
                    } else {
                        val tracker: AnalyticsTracker
                        val category: String
                        val action: String
                        val label: String
                        tracker = AnalyticsTracker.getInstance()
                        category = "全屏播放器"
                        action = "點擊彈幕關"
                        label = AddProductTask.videoName + "/" + AddProductTask.videoId
                        tracker.sendEvent(barContext, category, action, label)
                    }
                }
            }
            1 -> {
                val bar = owner as BaseControlBar
                val mid = target as String
                val mediaType = extra as sd.q_2
                // This value alone decides the cardboard row further down.
                val videoType = mediaType.a
                val context = bar.context
                val subtitleInfoList = bar.subtitleInfoList
                val subtitleCallBack = bar.subtitleCallBack
                val qualityInfoList = bar.qualityInfoList
                val qualityCallBack = bar.qualityCallBack
                val cardboardCallBack = bar.cardBoardCallBack
                val moreHintManager = bar.moreManager
                // A new dialog is built on every click. Cancelling it asks the bar to schedule
                // hiding itself again.
                val sharePopup = BottomSheetDialog(context)
                sharePopup.setOnCancelListener { bar.scheduleHideControlBar() }
                val root = View.inflate(context, com.example.pubushow.R.layout.bottom_sheet_dialog, null)
                val rlShare = root.findViewById<android.widget.RelativeLayout>(com.example.pubushow.R.id.rl_share)
                val rlSubtitle = root.findViewById<android.widget.RelativeLayout>(com.example.pubushow.R.id.rl_subtitle)
                val tvSubtitle = root.findViewById<android.widget.TextView>(com.example.pubushow.R.id.tv_subtitle)
                val rlQuality = root.findViewById<android.widget.RelativeLayout>(com.example.pubushow.R.id.rl_quality)
                val rlVr = root.findViewById<android.widget.RelativeLayout>(com.example.pubushow.R.id.rl_cardboard)
                val tvVr = root.findViewById<android.widget.TextView>(com.example.pubushow.R.id.tv_cardboard)
                // The share row captures the dialog, hint manager and media id, so a share can
                // close the sheet and refer to this media.
                rlShare.setOnClickListener(ActionClickListener(sharePopup, context, moreHintManager, mid))
                // A null or empty list only greys the row. It still gets its listener on the next
                // line.
                if (subtitleInfoList == null || subtitleInfoList.isEmpty()) {
                    rlSubtitle.setBackground(context.getResources().getDrawable(android.R.color.background_light))
                    tvSubtitle.setTextColor(Color.parseColor("#BBBBBB"))
                }
                // Subtitle and quality rows use two SheetItemClickListener constructors whose
                // arguments differ in order; keep each order matched to its overload.
                rlSubtitle.setOnClickListener(SheetItemClickListener(subtitleInfoList, context, sharePopup, subtitleCallBack, moreHintManager, bar))
                rlQuality.setOnClickListener(SheetItemClickListener(sharePopup, qualityInfoList, qualityCallBack, moreHintManager, context, bar))
                // Values 0 and 1 remove the cardboard row, 2 shows it, and any
                // other value leaves it as inflated.
                if (videoType == 0 || videoType == 1) {
                    rlVr.setVisibility(View.GONE)
                } else if (videoType == 2) {
                    rlVr.setVisibility(View.VISIBLE)
                    // On large screens the row is greyed and given no listener, so tapping it does
                    // nothing.
                    if (DeviceUtils.isLargeScreen(context)) {
                        rlVr.setBackground(context.getResources().getDrawable(android.R.color.background_light))
                        tvVr.setTextColor(Color.parseColor("#BBBBBB"))
                    } else {
                        rlVr.setOnClickListener(ClickDispatcher3(sharePopup, cardboardCallBack))
                    }
                }
                // The content is set before show. After setContentView the root sits inside the
                // dialog's bottom-sheet container, which is the view BottomSheetBehavior.from
                // needs.
                sharePopup.setContentView(root)
                sharePopup.setCancelable(true)
                sharePopup.show()
                val parent = root.getParent() as View
                // Forcing STATE_EXPANDED opens the whole sheet at once, so it does not stop at its
                // peek height.
                BottomSheetBehavior.from(parent).setState(BottomSheetBehavior.STATE_EXPANDED)
            }
            2 -> {
                val a = owner as RedeemNowActivity.RedeemAdapter
                val r = target as RedeemNowActivity
                val pos = extra as sd.q_2
                // Tracking comes before the dialog. The label joins id and title with a comma,
                // e.g. id 7 and title "A" give "7,A". The action text depends on isFromCheckout.
                val tracker = AnalyticsTracker.getInstance()
                val ti = a.tvideoInterface
                val isFromCheckout = r.isFromCheckout
                val prodId = a.dataList.get(pos.a).id.toString()
                val prodName = a.dataList.get(pos.a).title
                tracker.sendEvent(ti, "P點",
                    if (isFromCheckout) "P點商城/兌換" else "快速兌換儲值金/兌換",
                    prodId + "," + prodName)

                val activity = a.tvideoInterface
                val redeemName = a.dataList.get(pos.a).title
                // The user id is read from the login singleton at click time, not when the
                // listener was built.
                val userId = LoginManager.getInstance().userData.userId
                val redeemId = a.dataList.get(pos.a).id.toString()
                val fromCheckout = r.isFromCheckout

                // The dialog is shown through the adapter's activity's fragment manager. Its
                // title, message and buttons come from string resources, and the message is the
                // redeem text followed by the item title.
                val dl: ConfirmDialogFragment
                dl = ConfirmDialogFragment()
                dl.showSingle(r.context.getString(R.string.app_name), r.context.getString(com.caldenor.library.R.string.pt_redeem) + redeemName, r.context.getString(com.caldenor.apt.priviren.R.string.OK), r.context.getString(R.string.Cancel), activity.supportFragmentManager)
                // The listener is attached right after showSingle and carries the same row's id
                // and the checkout flag into RedeemCallback.
                dl.listener = RedeemCallback(r, userId, redeemId, fromCheckout, activity)
            }
            3 -> {
                val ctx = owner as Context
                val activity = target as MediaDetailActivity
                val coverUrl = extra as String
                // A full-screen, title-less black dialog holds one ImageView sized -1 by -1, which
                // is MATCH_PARENT both ways. Tapping the image dismisses it.
                val immersiveDialog = Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                val iv = ImageView(ctx)
                iv.setLayoutParams(ViewGroup.LayoutParams(-1, -1))
                iv.setOnClickListener { immersiveDialog.dismiss() }
                // When the activity is already destroyed the load is skipped, but the dialog is
                // still shown with an empty image.
                if (!activity.isDestroyed()) {
                    ImageLoader.loadUrlWithStorageCheckStrict(v!!.getContext(), coverUrl, iv, com.caldenor.library.R.drawable.default_book)
                }
                immersiveDialog.setContentView(iv)
                immersiveDialog.show()
            }
            4 -> {
                val ctx = owner as Context
                val album = target as AlbumDetailBean
                val detailActivity = extra as MediaDetailActivity
                // channelId is always "1" here. The result comes back to the existing detail
                // activity.
                val intent = Intent(ctx, MediaDetailActivity::class.java)
                intent.putExtra("productId", album.mediaId.toString())
                intent.putExtra("type", detailActivity.type)
                intent.putExtra("channelId", "1")
                intent.putExtra("bookListType", detailActivity.bookListType)
                // The result comes back to detailActivity with request code 100.
                detailActivity.startActivityForResult(intent, 100)
            }
            5 -> {
                val activity = owner as MediaRackAlbumActivity
                val unconnectView = target as UnconnectView
                val albumId = extra as String
                // The no-connection view is removed from fl_inflate_view before the reload, so it
                // does not stay on top of the new items.
                val container = activity.findViewById<FrameLayout>(com.caldenor.prisaria.R.id.fl_inflate_view)
                container.removeView(unconnectView)
                activity.loadAlbumItems(albumId, true)
            }
            6 -> {
                val holder = owner as BookCardHolder
                val action = target as sd.s_2<*>
                val info = extra as ContentStoreItemInfo
                val context = holder.itemView.context
                // The button action is cast from the value held by target. The item info supplies
                // ids, list type, category and channel.
                val intent = holder.buildDetailIntent(
                    context,
                    action.a as BookCardHolder.ButtonAction,
                    info.productId,
                    info.magazineSeries,
                    info.magazineId,
                    info.bookListType,
                    info.categoryId,
                    info.channelId
                )
                holder.clickCallback(intent)
            }
            7 -> {
                val holder = owner as BookCardHolder
                val v = target as View
                val cid = extra as String
                val ctx = v.getContext()
                // permission is stored as a string with "0" as its default. Any other stored value
                // counts as permission, and it only counts when logged in.
                val spGet = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE)
                val isLoggedIn = LoginManager.getInstance().hasLoginInfo(ctx)
                // For example, logged in with permission "1" gives state 1 and the null-intent
                // callback. Logged in with "0" gives state 2 and the billing screen, unless the
                // login type is GT_SSO.
                val canSeeVip = isLoggedIn && spGet.getString("permission", "0") != "0"
                // 1: logged in with permission, 2: logged in without, 3: not logged in
                val loginState = if (isLoggedIn) (if (canSeeVip) 1 else 2) else 3
                if (loginState == 1 || LoginManager.getInstance().userData.loginType == LoginType.GT_SSO) {
                    // The holder's callback takes a null intent (the policy check) although its
                    // type is declared non-null.
                    @Suppress("UNCHECKED_CAST")
                    (holder.clickCallback as (Intent?) -> Unit)(null)
                } else {
                    // The billing screen receives the channel id captured by this listener.
                    val intent = Intent(v.getContext(), GoogleInAppBillingActivity::class.java)
                    intent.putExtra("channelId", cid)
                    holder.clickCallback(intent)
                }
            }
            8 -> {
                val holder = owner as MediaCardViewHolder
                val v = target as View
                val cid = extra as String
                val ctx = v.getContext()
                // The preference file, key and default match kind 7, so both holders reach the
                // same decision for the same user.
                val spGet = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE)
                val isLoggedIn = LoginManager.getInstance().hasLoginInfo(ctx)
                val canSeeVip = isLoggedIn && spGet.getString("permission", "0") != "0"
                // 1: logged in with permission, 2: logged in without, 3: not logged in
                val loginState = if (isLoggedIn) (if (canSeeVip) 1 else 2) else 3
                if (loginState == 1 || LoginManager.getInstance().userData.loginType == LoginType.GT_SSO) {
                    @Suppress("UNCHECKED_CAST")
                    (holder.intentCallback as (Intent?) -> Unit)(null)
                } else {
                    val intent = Intent(v.getContext(), GoogleInAppBillingActivity::class.java)
                    intent.putExtra("channelId", cid)
                    holder.intentCallback(intent)
                }
            }
            9 -> {
                val fragment = owner as DigestCategoryListFragment
                val holder = target as RecyclerView.ViewHolder
                val categoryItem = extra as ChooseSubscribeFragment.CategoryListItem

                // activity is a getter on the fragment, so it is read again into a local and
                // null-checked before starting the screen.
                if (fragment.activity != null) {
                    val intent = Intent()
                    intent.setClass(holder.itemView.context, DigestArticleListDetailActivity::class.java)
                    // Type 4 is sent with the category id and with the category name as the
                    // keywords extra.
                    intent.putExtra("digeat_type_intent", 4)
                    intent.putExtra("categoryid_key", categoryItem.digestCategoryList.getId())
                    intent.putExtra("keywords_intent_key", categoryItem.digestCategoryList.getName())
                    val activity = fragment.activity
                    if (activity != null) {
                        activity.startActivity(intent)
                    }
                }
            }
            10 -> {
                val adapter = owner as BookcaseAdapter
                val item = target as ElementDetail
                @Suppress("UNCHECKED_CAST")
                val callback = extra as Function0<Unit>
                val context = adapter.context
                // Without a context on the adapter the click does nothing and no thread is
                // created.
                if (context != null) {
                    // Each click gets its own single-thread executor, so the delete runs off the
                    // main thread. shutdown() after submit lets the queued task finish and then
                    // ends the thread.
                    val executorService = Executors.newSingleThreadExecutor()
                    executorService.submit(BookDeleteTask(item, adapter, callback))
                    executorService.shutdown()
                }
            }
            // All the work is done by the ad view. The clicked view must be non-null here.
            11 -> {
                (owner as LBSAdMatchView).onGetItNowClick(target as Activity, extra as DigestLBSBeanSingleData, v!!)
            }
            12 -> {
                val adapter = owner as EpubReaderSearchActivity.SearchResultAdapter
                val content = target as sd.s_2<*>
                val chapter = extra as String
                // A null listener drops the click silently. Otherwise the matched text and the
                // chapter are passed as a pair.
                adapter.listener?.onPair(content.a as String, chapter)
            }
            else -> {
                val popup = owner as SharePopup
                val viewRef = target as WeakReference<*>
                val drawViewRef = extra as WeakReference<*>
                // isSharing is set before the popup is hidden.
                popup.isSharing = true
                @Suppress("UNCHECKED_CAST")
                popup.hidePopup(viewRef as WeakReference<View>)
                // The views are held weakly, so this listener does not keep them from collection;
                // a cleared reference skips the hide.
                if (drawViewRef.get() != null) {
                    (drawViewRef.get()!! as DrawCropView).setVisibility(View.GONE)
                }
            }
        }
    }

    /** Same as the sd.q_2 form, for callers holding a kotlin Ref.IntRef (its value is copied). */
    constructor(owner: RedeemNowActivity.RedeemAdapter, target: RedeemNowActivity, extra: kotlin.jvm.internal.Ref.IntRef) :
        this(owner, target, sd.q_2().apply { a = extra.element })

    /** Same as the sd.q_2 form, for callers holding a kotlin Ref.IntRef (its value is copied). */
    constructor(owner: BaseControlBar, target: String, extra: kotlin.jvm.internal.Ref.IntRef) :
        this(owner, target, sd.q_2().apply { a = extra.element })

    /** Same as the sd.s_2 form, for callers holding the search-result text itself. */
    constructor(owner: EpubReaderSearchActivity.SearchResultAdapter, target: String, extra: String) :
        this(owner, sd.s_2<String>().apply { a = target }, extra)
}
