package app.player

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.core.app.ActivityCompat
import app.account.LoginManager
import app.cover.PlaybackState
import app.digest.ChooseSubscribeFragment
import app.digest.DigestArticleFragment
import app.priviren.util.CallbackRegistry
import app.network.PreferenceStore
import app.reader.ReadingSettingsFragment
import app.bookcase6.UiStyles
import app.ui.ChannelDetailFragment
import app.util.AnalyticsTracker
import app.util.DeviceInfo
import app.util.DeviceUtils
import app.bookshelf.ui.MediaCardViewHolder
import dialog.ConfirmDialogFragment
import com.android.billingclient.api.BillingFlowParams
import com.example.pubushow.BaseControlBar
import com.example.pubushow.CustomVRPlayerControlView
import com.example.pubushow.SwitchTapButtonsView
import com.example.pubushow.VideoShowActivity
import com.google.android.gms.auth.api.Auth
import com.caldenor.allreaders.ReaderTocActivity
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.DownloadPurchasedSelectionActivity
import com.caldenor.prisaria.PublisherTemplateActivity
import com.caldenor.prisaria.SettingActivity
import com.caldenor.prisaria.ShoppingCartActivity
import com.caldenor.prisaria.WebviewActivity
import app.store.PurchasedDownloadAdapter
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import com.caldenor.prisaria.fragment.myfavorite.MyPubuFavoriteFragment
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.prisaria.view.OwnPTStoreBtnTapsView
import com.caldenor.prisaria.view.SearchTimeSortPopWindow
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.priviren.PriviRenLoginActivity
import com.caldenor.priviren.PriviRenWebSSOLoginActivity
import com.caldenor.library.R
import com.caldenor.network.beans.sub.ActionData
import com.caldenor.quadero.QuadeRoActivity

/**
 * A single click listener that stores a numeric code and a target object. Each secondary
 * constructor pairs exactly one code from 0 to 26 with one target type, and onClick switches on
 * that code to cast the target back and run that type's action. The code and the target must
 * always match each other, because a mismatched pair would throw ClassCastException when the click
 * happens.
 */
class ClickDispatcher private constructor(val   type: Int, val  target: Any) : View.OnClickListener {

    /**
     * Code 18 takes any Activity. Kotlin picks the most specific overload, so an activity type
     * with its own constructor below gets its own code, and only other activities land on code 18.
     */
    constructor(activity: Activity) : this(18, activity)

    constructor(fragment: ChannelDetailFragment) : this(8, fragment)

    constructor(listener: BaseControlBar.PrevNextListener) : this(0, listener)

    constructor(controlView: CustomVRPlayerControlView) : this(1, controlView)

    constructor(buttonsView: SwitchTapButtonsView) : this(2, buttonsView)

    constructor(activity: VideoShowActivity) : this(3, activity)

    constructor(activity: DownloadPurchasedSelectionActivity) : this(4, activity)

    constructor(activity: PublisherTemplateActivity) : this(5, activity)

    constructor(activity: ShoppingCartActivity) : this(6, activity)

    constructor(fragment: AllYouCanScrollFragment) : this(9, fragment)

    constructor(fragment: DigestFavoriteFragment) : this(12, fragment)

    constructor(adapter: BookcaseAdapter) : this(13, adapter)

    constructor(fragment: MyPubuContentFragment) : this(14, fragment)

    constructor(fragment: MyPubuFavoriteFragment) : this(15, fragment)

    constructor(activity: PubuMemberCenterActivity) : this(19, activity)

    constructor(tapsView: OwnPTStoreBtnTapsView) : this(20, tapsView)

    constructor(popWindow: SearchTimeSortPopWindow) : this(21, popWindow)

    constructor(activity: EPubReaderActivity) : this(23, activity)

    constructor(activity: GoogleInAppBillingActivity) : this(24, activity)

    constructor(activity: PriviRenLoginActivity) : this(25, activity)

    constructor(activity: QuadeRoActivity) : this(26, activity)

    constructor(fragment: DigestArticleFragment) : this(10, fragment)

    constructor(fragment: ChooseSubscribeFragment) : this(11, fragment)

    constructor(fragment: ReadingSettingsFragment) : this(16, fragment)

    /**
     * Code 17 wraps a plain no-argument lambda, which the code 17 branch invokes unchanged on each
     * click.
     */
    constructor(okCallBack: () -> Unit) : this(17, okCallBack)

    constructor(dialog: ConfirmDialogFragment) : this(22, dialog)

    constructor(holder: MediaCardViewHolder) : this(7, holder)

    /**
     * Any code without its own branch falls to else and is cast to QuadeRoActivity. That covers
     * only code 26, from the constructor that takes that activity.
     */
    override fun onClick(v: View) {
        // Each branch is chosen only by the stored code, so the same listener instance behaves the
        // same way for every view it is attached to. Codes 19, 24 and 25 also read the clicked
        // view's id.
        when (type) {
            0 -> {
                // Code 0 forwards the click to the listener's previous-item callback and does
                // nothing else.
                val   listener = target as BaseControlBar.PrevNextListener
                listener.onPrevious()
            }
            1 -> {
                val   play = target as CustomVRPlayerControlView
                // The first-click flag is only ever set here, never cleared. The play-clicked
                // state is then stored through PlaybackState for the view's context.
                if (!play.firstClickedPlayButton) play.firstClickedPlayButton = true
                PlaybackState.setPlayClicked(play.getContext(), true)
                play.setGAFor4G()
                val context = play.getContext()
                // Analytics are sent only when a current title is set. Portrait orientation picks
                // one category label and any other orientation picks the other. The event value
                // joins title and subtitle with a slash, so title "A" and subtitle "B" send "A/B".
                if ( PlaybackTracker.currentTitle.length != 0) {
                    if (DeviceUtils.getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
                        AnalyticsTracker.getInstance().sendEvent(context, "直屏播放器", "點擊播放", PlaybackTracker.currentTitle + "/" +  PlaybackTracker.currentSubtitle)
                    } else {
                        AnalyticsTracker.getInstance().sendEvent(context, "全屏播放器", "點擊播放", PlaybackTracker.currentTitle + "/" +  PlaybackTracker.currentSubtitle)
                    }
                }
                // When isNetworkConnected is true and the stored preference does not allow mobile
                // playback, playback waits on a dialog whose WifiPlayCallback holds this control
                // view. Otherwise playback resumes at once and the control bar hide is scheduled.
                // getPlayButton must be non-null or the !! throws.
                if (DeviceInfo.isNetworkConnected(play.getPlayButton()!!.context) && !PreferenceStore(play.getContext()).isMobilePlayAllowed()) {
                    play.showMobileDataDialog(play.getContext(), WifiPlayCallback(play))
                } else {
                    play.resumePlayback()
                    play.scheduleHideControlBar2()
                }
            }
            2 -> {
                val   view = target as SwitchTapButtonsView
                // Code 2 sets the buttons to state 2 before running the optional second callback,
                // so the callback sees the new state. A null callback is skipped.
                view.setThreeButtons(2)
                view.mSecondCallBack?.invoke()
            }
            3 -> {
                val   activity = target as VideoShowActivity
                // The shared flag is set before playUrl runs, so anything that reads it during
                // that call sees true.
                FlagHolder.enabled = true
                activity.playUrl("118359")
            }
            4 -> {
                val   activity = target as DownloadPurchasedSelectionActivity
                // Code 4 acts only when the list adapter is a PurchasedDownloadAdapter. With any
                // other adapter the click changes nothing, not even the select-all flag.
                if (activity.itemRecyclerView.adapter is PurchasedDownloadAdapter) {
                    activity.selectAllChecked = !activity.selectAllChecked
                    if (activity.selectAllChecked) {
                        activity.selectAllText.text = activity.getString(R.string.select_allbook_cancel)
                    } else {
                        activity.selectAllText.text = activity.getString(R.string.select_allbook)
                    }
                    val adapter = activity.itemRecyclerView.adapter as PurchasedDownloadAdapter
                    val selectAll = activity.selectAllChecked
                    // With an empty item list, the flag and label still flip but no positions
                    // change and the listener is not told. Example: with 3 items, checked
                    // positions {1} and select-all turning on, positions 0 and 2 are added, the
                    // list redraws and onSelected(3) fires. Turning select-all off clears the
                    // positions and reports 0. The contains check keeps a position from being
                    // added twice.
                    if (adapter.items.size >= 1) {
                        if (selectAll) {
                            for (i in 0 until adapter.items.size) {
                                if (!adapter.checkedPositions.contains(i)) {
                                    adapter.checkedPositions.add(i)
                                }
                            }
                        } else {
                            adapter.checkedPositions.clear()
                        }
                        adapter.notifyDataSetChanged()
                        adapter.listener.onSelected(adapter.checkedPositions.size)
                    }
                }
            }
            5 -> {
                val   activity = target as PublisherTemplateActivity
                // Code 5 opens the cart for a result with request code 100, the same code that
                // code 18 uses. The result returns to this activity.
                activity.startActivityForResult(Intent().setClass(activity.context, ShoppingCartActivity::class.java), 100)
            }
            6 -> {
                val   activity = target as ShoppingCartActivity
                // When the cart is empty, code 6 does nothing. Otherwise the visible items get
                // their spinner and already-bought flags cleared, and the toolbar swaps its cancel
                // layout for the delete and back buttons. Then deleteCheckedItems(true) and
                // loadAlreadyBought run, in that order. cartAdapter and visibleItems must be
                // non-null.
                if (!activity.isCartListEmpty()) {
                    activity.cartAdapter!!.notifyDataSetChanged()
                    for (item in activity.cartAdapter!!.visibleItems!!) {
                        item.setHideSpinner(false)
                        item.setCheckAlreadyBuy(false)
                    }
                    val   titleBarHelper = activity.findViewById<BaseGlobalToolBar>(com.caldenor.prisaria.R.id.title_bar)
                    titleBarHelper.cancelLayout.visibility = View.GONE
                    titleBarHelper.deleteButton.visibility = View.VISIBLE
                    titleBarHelper.backButton.visibility = View.VISIBLE
                    activity.deleteCheckedItems(true)
                    activity.loadAlreadyBought()
                }
            }
            7 -> {
                val   holder = target as MediaCardViewHolder
                // Code 7 replays the click on the holder's item view, so that view's own click
                // handling does the work.
                holder.itemView.performClick()
            }
            8 -> {
                val   fragment = target as ChannelDetailFragment
                fragment.returnToRoot()
            }
            9 -> {
                val   fragment = target as AllYouCanScrollFragment
                // Code 9 hides the disconnected-state layout. The layout must exist, or the !!
                // throws.
                fragment.unconnectLayout!!.visibility = View.GONE
            }
            // Codes 8, 10, 11 and 13 each call a single method on their target, with no checks of
            // their own.
            10 -> {
                val   fragment = target as DigestArticleFragment
                fragment.refreshArticles()
            }
            11 -> {
                val   fragment = target as ChooseSubscribeFragment
                fragment.loadCategoryList()
            }
            12 -> {
                val   fragment = target as DigestFavoriteFragment
                // Code 12 marks every selectable item as selected and then redraws once. There is
                // no deselect path, so repeated clicks keep everything selected. A null adapter
                // makes the click a no-op.
                if (fragment.adapter != null) {
                    for (i in 0 until fragment.adapter!!.selectableItems.size) {
                        fragment.adapter!!.selectableItems[i].selected = true
                    }
                }
                if (fragment.adapter != null) {
                    fragment.adapter!!.notifyDataSetChanged()
                }
            }
            13 -> {
                val   adapter = target as BookcaseAdapter
                adapter.loadingDialog?.dismiss()
            }
            14 -> {
                val   fragment = target as MyPubuContentFragment
                // Codes 14 and 15 share the same logic. They ask the host activity for
                // WRITE_EXTERNAL_STORAGE with request code 1, so the answer arrives in that
                // activity's permission callback. A fragment with no activity skips the request.
                if (fragment.getActivity() != null) {
                    ActivityCompat.requestPermissions(fragment.getActivity()!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                }
            }
            15 -> {
                val   fragment = target as MyPubuFavoriteFragment
                if (fragment.getActivity() != null) {
                    ActivityCompat.requestPermissions(fragment.getActivity()!!, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                }
            }
            16 -> {
                val   fragment = target as ReadingSettingsFragment
                // The pop happens only when the host is a SettingActivity. The is-check is what
                // lets the following !! cast succeed.
                if (fragment.getActivity() is SettingActivity) {
                    (fragment.getActivity() as SettingActivity?)!!.popFragment()
                }
            }
            17 -> {
                // The lambda's type is erased at runtime, so this cast is checked only as a
                // Function0. Only the constructor that pairs code 17 with a () -> Unit keeps the
                // call valid.
                @Suppress("UNCHECKED_CAST")
                val   callback = target as () -> Unit
                callback.invoke()
            }
            18 -> {
                val   activity = target as Activity
                // Code 18 repeats the orientation-based analytics of code 1 but sends only the
                // title. It then opens the cart for a result with request code 100.
                if ( PlaybackTracker.currentTitle.length != 0) {
                    if (DeviceUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT)
                        AnalyticsTracker.getInstance().sendEvent(activity, "直屏播放器", "點擊購買完整內容", PlaybackTracker.currentTitle)
                    else
                        AnalyticsTracker.getInstance().sendEvent(activity, "全屏播放器", "點擊購買完整內容", PlaybackTracker.currentTitle)
                }
                activity.startActivityForResult(Intent().setClass(activity, ShoppingCartActivity::class.java), 100)
            }
            19 -> {
                val layoutIds = target as PubuMemberCenterActivity
                // Code 19 acts on the clicked view id. Any id other than these three does nothing.
                when (v.getId()) {
                    com.caldenor.apt.priviren.R.id.ivBack -> layoutIds.finish()
                    com.caldenor.apt.priviren.R.id.ivChkADControl -> {
                        val userId = LoginManager.getInstance().accountInfo.userId
                        // toggleUserAdOn returns the new ad state, which both the checkbox icon
                        // and the analytics call use. The preference file name appends the user
                        // id, so user id "42" gives "pubu_user_ad_pref42". HAS_EVER_ADD_ON is set
                        // to true on every toggle, whichever way it goes. apply writes the value
                        // asynchronously.
                        val isAdOn = layoutIds.adSettings.toggleUserAdOn(layoutIds.context, userId)
                        UiStyles.setCheckBoxIcon(isAdOn, layoutIds.chkAdControl)
                        val prefFn = "pubu_user_ad_pref" + userId
                        val preference = layoutIds.context.applicationContext.getSharedPreferences(prefFn, Context.MODE_PRIVATE)
                        preference.edit().putBoolean("HAS_EVER_ADD_ON", true).apply()
                        AnalyticsTracker.getInstance().trackAdDisplay(layoutIds.context, 1, isAdOn)
                    }
                    com.caldenor.apt.priviren.R.id.ivQuestion -> {
                        // Opens WebviewActivity with an ActionData carrying a fixed URL under the
                        // "actionData" extra key.
                        val intent = Intent()
                        intent.setClass(layoutIds.context, WebviewActivity::class.java)
                        val actionData = ActionData()
                        actionData.url = "https://www.bookshop.example/campaign/game/gachaPoint.html"
                        intent.putExtra("actionData", actionData)
                        layoutIds.startActivity(intent)
                    }
                }
            }
            // Code 20 updates the tap buttons, then runs the optional gain-history callback. Code
            // 21 just hides its pop window.
            20 -> (target as OwnPTStoreBtnTapsView).let { it.setTapButtons(true); it.mGainHistory?.invoke() }
            21 -> (target as SearchTimeSortPopWindow).visibility = View.GONE
            22 -> {
                val   dialog = target as ConfirmDialogFragment
                // Code 22 runs the confirm listener only when one is set, then dismisses the
                // dialog either way. So the dialog always closes, and the listener runs before the
                // dismiss.
                val   confirmListener = dialog.listener
                if (confirmListener != null) {
                    confirmListener.onConfirm()
                }
                dialog.dismiss()
            }
            23 -> {
                val   readerActivity = target as EPubReaderActivity
                // Code 23 hides the tooltip and stores bookmark_agreed as true in the "tooltips"
                // preferences, written asynchronously by apply.
                readerActivity.hideBookmarkTooltip()
                readerActivity.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
                        .edit().putBoolean("bookmark_agreed", true).apply()
            }
            24 -> {
                val   act = target as GoogleInAppBillingActivity
                // Code 24 branches on the clicked view id. Other ids are ignored.
                when (v.getId()) {
                    R.id.btnPrePage -> act.showUnfinishedDialog()
                    // Tells every registered connection listener that the connection is now up,
                    // skipping null entries in the list.
                    R.id.tvBugReport -> for (subListener in CallbackRegistry.getInstance().connectionListeners) {
                        if (subListener != null)
                            subListener.onConnectionChanged(true)
                    }
                    R.id.btnSubscribe -> {
                        // Only the first SKU detail is considered. An empty list gives null and
                        // nothing happens. The billing flow starts only when that SKU's id equals
                        // the fixed string, and billingLifecycle must then be non-null.
                        val sku = if (act.skuDetailsList.isEmpty()) null else act.skuDetailsList[0]
                        if (sku != null && sku.sku == "gtbook2019") {
                            val billingLifecycle = act.billingLifecycle!!
                            val billingClient = billingLifecycle.billingClient
                            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(sku).build()
                            billingClient.launchBillingFlow(act, flowParams)
                        }
                    }
                }
            }
            25 -> {
                val   act = target as PriviRenLoginActivity
                // Code 25 branches on the clicked view id under this local name. Unmatched ids are
                // ignored.
                val   antiFraudRequester = v.getId()
                if (antiFraudRequester == R.id.llPriviRenWebSSOLogin) {
                    // The web SSO path starts its own activity and finishes this one, so back
                    // navigation does not return here.
                    act.startActivity(Intent(act, PriviRenWebSSOLoginActivity::class.java))
                    act.finish()
                } else if (antiFraudRequester == R.id.llGoogleLogin) {
                    // The loading indicator is shown before sign-in starts. The result comes back
                    // to this activity's onActivityResult under act.signInRequestCode.
                    act.showLoading()
                    act.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(act.googleApiClient),
                            act.signInRequestCode)
                } else if (antiFraudRequester == R.id.llFacebookLogin) {
                    act.showLoading()
                    // The llFacebookLogin view shows loading and then calls autoLogin on the
                    // shared LoginManager.
                    LoginManager.getInstance().autoLogin()
                } else if (antiFraudRequester == R.id.btnPrePage) {
                    act.finish()
                }
            }
            else -> {
                val   act = target as QuadeRoActivity
                // The guard checks readerController, pagesModel and its pages, but pageInfo is not
                // checked and must be non-null before the !! reads it.
                if (act.readerController != null && act.pagesModel != null && act.pagesModel!!.pages != null) {
                    // The share intent is built from the valid page count, the picture paths and
                    // the computed scale. It is then retargeted to ReaderTocActivity and started
                    // with request code 9000.
                    val shareIntent = act.readerController!!.createShareIntent(act.pageInfo!!.validPageCount, act.pagesModel!!.picturePaths, act.computeScale(act.pagesModel!!))
                    shareIntent.setClass(v.getContext(), ReaderTocActivity::class.java)
                    act.startActivityForResult(shareIntent, 9000)
                    // startActivityForResult returns before the new screen starts, so the saved
                    // page index and the zoom suppression are already set when the result comes
                    // back.
                    act.pagesModel!!.savedPageIndex = act.pageInfo!!.validPageCount
                    act.zoomSuppressed = true
                }
            }
        }
    }
}
