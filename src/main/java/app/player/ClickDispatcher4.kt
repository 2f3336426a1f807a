/*
 * Routes clicks from many unrelated screens and views through one View.OnClickListener type. Each
 * public constructor pairs its argument with a fixed integer kind, and onClick switches on that
 * kind, casts the stored target back to the matching type and runs that screen's action:
 * navigation, dismissing dialogs, hiding tooltips and saving their flags, permission requests, or
 * toggling a video flag. Nothing is kept beyond the kind and target fixed at construction, so one
 * instance can serve any number of views. One branch builds another instance of this class as a
 * dialog button's listener.
 */
package app.player

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityCompat
import app.access.PermissionHelper
import app.account.LoginManager
import app.annotation.NoteListFragment
import app.prisaria.listeners.ContentCallbackAdapter
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.MediaCardViewHolder
import app.buffet.BuffetTooltipFragment
import app.crop.AppDialogBuilder
import app.priviren.util.ResourceMapper
import app.network.DigestPrefs
import app.preview.GalmeLixPresenter
import app.reader.ReadingSettingsFragment
import app.sync.SyncHelper
import app.ui.ChangeLocationFragment
import app.util.DialogManager
import app.util.NetworkChecker
import app.util.PermissionTool
import collections.ResultHolder
import com.example.pubushow.CustomVRPlayerControlView
import com.example.pubushow.VideoShowPIPView
import com.caldenor.RedeemNowActivity
import com.caldenor.activity.WebviewActivity
import com.caldenor.allreaders.ReaderTocActivity
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.ContentGroupLikeActivity
import com.caldenor.prisaria.DigestContentActivity
import com.caldenor.prisaria.DownloadPurchasedSelectionActivity
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.PublisherTemplateActivity
import com.caldenor.prisaria.ReserveListActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.SharpLoginActivity
import com.caldenor.prisaria.ShoppingCartActivity
import app.ui.DigestContentFragment
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment
import com.caldenor.prisaria.fragment.bookcase.BookcaseAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.caldenor.prisaria.memberCenterMVP.MyOrderActivity
import com.caldenor.prisaria.view.BookcaseEditBar
import com.caldenor.prisaria.view.DigestTTSPopUpView
import com.caldenor.prisaria.view.OwnPTStoreView
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSPopUpView
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.member.LoginType
import com.caldenor.network.beans.sub.ActionData
import com.caldenor.quadero.view.PICPaintToolBarView
import java.util.concurrent.Executors

/**
 * Shared click listener; [kind] selects which action runs against [target].
 */
class ClickDispatcher4 private constructor(
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * Kotlin picks the overload from the argument's static type at compile time, so an AlertDialog
     * uses kind 26 rather than 6, and an Activity whose static type matches no more specific
     * overload falls to kind 16. Each kind here must stay in step with the branch in onClick that
     * casts to the same type, or that cast throws ClassCastException.
     */
    constructor(target: CustomVRPlayerControlView) : this(0, target)
    constructor(target: VideoShowPIPView) : this(1, target)
    constructor(target: RedeemNowActivity) : this(2, target)
    constructor(target: ContentGroupLikeActivity) : this(3, target)
    constructor(target: DigestContentActivity) : this(4, target)
    constructor(target: DownloadPurchasedSelectionActivity) : this(5, target)
    constructor(target: Dialog) : this(6, target)
    constructor(target: PublisherTemplateActivity) : this(7, target)
    constructor(target: SharpLoginActivity) : this(8, target)
    constructor(target: BookCardHolder) : this(9, target)
    constructor(target: MediaCardViewHolder) : this(10, target)
    constructor(target: ChangeLocationFragment) : this(11, target)
    constructor(target: BuffetTooltipFragment) : this(12, target)
    constructor(target: AllYouCanScrollFragment) : this(13, target)
    constructor(target: BookcaseItemsModuleFragment) : this(14, target)
    constructor(target: BookcaseAdapter) : this(15, target)
    constructor(target: Activity) : this(16, target)
    constructor(target: MyPubuBookcaseFragment) : this(17, target)
    constructor(target: EvraRiaFragment) : this(18, target)
    constructor(target: ReadingSettingsFragment) : this(19, target)
    constructor(target: MyOrderActivity) : this(20, target)
    constructor(target: ResultHolder<*>) : this(21, target)
    constructor(target: BookcaseEditBar) : this(22, target)
    constructor(target: DigestTTSPopUpView) : this(23, target)
    constructor(target: OwnPTStoreView) : this(24, target)
    constructor(target: EPubReaderActivity) : this(25, target)
    constructor(target: AlertDialog) : this(26, target)
    constructor(target: EpubTTSPopUpView) : this(27, target)
    constructor(target: NoteListFragment) : this(28, target)
    constructor(target: PICPaintToolBarView) : this(29, target)

    /**
     * Every kind from 0 to 29 has a branch; only kind 4 also switches on view.id, so one instance
     * can serve several buttons of that screen.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as CustomVRPlayerControlView).onMuteClick(view)
            1 -> {
                val pipView = target as VideoShowPIPView
                // The flag is flipped first, so the argument reflects the new state: 3 once
                // playVideo is true, 2 once it is false.
                pipView.playVideo = !pipView.playVideo
                if (pipView.playVideo) {
                    pipView.updateControls(3)
                } else {
                    pipView.updateControls(2)
                }
            }
            2 -> {
                val activity = target as RedeemNowActivity
                val intent = Intent()
                // The web screen is started with the activity's appContext as its package context
                // and gets its page through an ActionData extra under the key actionData.
                intent.setClass(activity.appContext, WebviewActivity::class.java)
                val actionData = ActionData()
                actionData.setUrl("https://www.bookstore.example/campaign/game/gachaPoint.html")
                intent.putExtra("actionData", actionData)
                activity.startActivity(intent)
            }
            3 -> {
                val activity = target as ContentGroupLikeActivity
                val intent = Intent()
                intent.setClass(activity, SearchActivity::class.java)
                // The search screen carries over this activity's list type, channel id and search
                // content type, and its result comes back to this activity under request code 100.
                intent.putExtra("bookListType", activity.bookListType)
                intent.putExtra("channelId", activity.channelId)
                intent.putExtra("searchContentType", activity.searchContentType)
                // Intent.FLAG_ACTIVITY_NO_ANIMATION
                intent.addFlags(65536)
                activity.startActivityForResult(intent, 100)
            }
            4 -> {
                val activity = target as DigestContentActivity
                when (view.id) {
                    // Saving under share_agreed marks the tooltip as accepted; likewise the
                    // favorite tooltip's got-it button saves favorite_agreed, while its close
                    // button only hides it.
                    R.id.btTooltipShareGotIt -> {
                        activity.saveTooltipAgreed(activity.getHostContext(), "share_agreed")
                        activity.hideTooltipFor("share_agreed")
                    }
                    R.id.rlBack -> {
                        activity.goBack()
                    }
                    R.id.rlFavorite -> {
                        // Offline, nothing happens. Online, dataChanged is set even for a
                        // logged-out user; a logged-in user triggers fetchDigest on the fragment
                        // at the pager's current page with the clicked view wrapped in the
                        // callback, anyone else goes to the policy check. A null pagerAdapter
                        // skips the fetch.
                        if (NetworkChecker.getInstance().isNetworkAvailable(activity.getHostContext())) {
                            activity.dataChanged = true
                            if (LoginManager.getInstance().hasLoginInfo(activity.getHostContext())) {
                                activity.pagerAdapter?.let {
                                    activity.pagerAdapter!!.getItem(activity.pager.currentItem)
                                    (activity.pagerAdapter!!.getItem(activity.pager.currentItem) as DigestContentFragment).fetchDigest(activity.getDigestId2(), activity.getHostContext(), activity.pager.currentItem, ContentCallbackAdapter(activity, view))
                                }
                            } else {
                                BaseGlobalActivity.startPolicyCheck(activity.appContext, activity, false, null)
                            }
                        }
                    }
                    R.id.rlShare -> {
                        if (activity.pager.getAdapter() != null) {
                            val adapter = activity.pager.getAdapter()!!
                            // If the adapter yields no item for the current page the click ends
                            // here; otherwise that page's fragment shares the article whose id
                            // comes from the digest_current_id preference, with an empty id when
                            // the preferences object is null.
                            if (adapter.instantiateItem(activity.pager, activity.pager.currentItem) == null) return
                            val fragment = activity.pager.getAdapter()?.instantiateItem(activity.pager, activity.pager.currentItem) as DigestContentFragment
                            activity.getDigestPrefs()
                            fragment.shareArticle(DigestPrefs.digestIdPrefs?.getString("digest_current_id", "") ?: "")
                        }
                    }
                    R.id.tooltip_favoite_close -> {
                        activity.hideTooltipFor("favorite_agreed")
                    }
                    R.id.tooltip_favorite_gotit_button -> {
                        activity.saveTooltipAgreed(activity.getHostContext(), "favorite_agreed")
                        activity.hideTooltipFor("favorite_agreed")
                    }
                }
            }
            5 -> {
                val activity = target as DownloadPurchasedSelectionActivity
                // Combo selections are cleared before finishing, so leaving by this button
                // discards them.
                activity.clearComboSelections()
                activity.finish()
            }
            6 -> {
                // Kinds 6 and 26 dismiss their dialog directly; kinds 21 and 28 first check their
                // dialog for null.
                val dialog = target as Dialog
                dialog.dismiss()
            }
            7 -> {
                val activity = target as PublisherTemplateActivity
                activity.finishWithRootTarget()
            }
            8 -> {
                val activity = target as SharpLoginActivity
                // Finishing right after starting the login screen takes this screen off the back
                // stack, so Back from login does not return here.
                activity.startActivity(Intent(activity, LoginActivity::class.java))
                activity.finish()
            }
            9 -> {
                val holder = target as BookCardHolder
                // Forwarding to itemView reuses whatever click listener the card's root view has,
                // so a tap on this child acts like a tap on the card.
                holder.itemView.performClick()
            }
            10 -> {
                val holder = target as MediaCardViewHolder
                holder.itemView.performClick()
            }
            11 -> {
                val fragment = target as ChangeLocationFragment
                // This button always passes location index 0.
                fragment.changeLocation(0)
            }
            12 -> {
                val fragment = target as BuffetTooltipFragment
                fragment.hideTooltip()
            }
            13 -> {
                val fragment = target as AllYouCanScrollFragment
                fragment.hideTooltip()
                // The tooltip is hidden even if the fragment is detached; digest_agreed is written
                // to the tooltips preferences only when a context exists, and apply writes it
                // asynchronously.
                if (fragment.getContext() != null) {
                    fragment.getContext()!!.getSharedPreferences("tooltips", Context.MODE_PRIVATE).edit().putBoolean("digest_agreed", true).apply()
                }
            }
            14 -> {
                val fragment = target as BookcaseItemsModuleFragment
                // As in kind 13, the delete tooltip is always hidden and delete_agreed is saved
                // only when the fragment has a context.
                fragment.hideDeleteTooltip()
                if (fragment.getContext() != null) {
                    fragment.getContext()!!.getSharedPreferences("tooltips", Context.MODE_PRIVATE).edit().putBoolean("delete_agreed", true).apply()
                }
            }
            15 -> {
                val bookcase = target as BookcaseAdapter
                // Three outcomes: without write-storage permission a request is made; with it,
                // work proceeds only when showBlackListAlert returns true and the shelf holds at
                // least one book; otherwise the click does nothing.
                if (!PermissionHelper.hasWriteStoragePermission(view.getContext())) {
                    val activity = bookcase.activity
                    val context = view.getContext()
                    // When requestPermission returns true, a dialog explains storage access and
                    // its OK button gets a new ClickDispatcher4 built on the bookcase's activity;
                    // if that resolves to the Activity overload, OK runs kind 16 and requests the
                    // permission.
                    if (PermissionHelper.requestPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
                        val messageRes = ResourceMapper.getInstance().mapStringRes(com.example.pubushow.R.string.AllowPubuStorage)
                        val dialogManager = DialogManager.getInstance()
                        val title = context.getResources().getString(com.example.pubushow.R.string.app_name)
                        val message = context.getResources().getString(messageRes)
                        val okText = context.getResources().getString(R.string.OK)
                        dialogManager.showDialog(context, title, message, okText, null, ClickDispatcher4(activity), null)
                    }
                } else if (PermissionTool.showBlackListAlert(view.getContext()) && bookcase.books.size != 0) {
                    val member = LoginManager.getInstance().accountInfo
                    // Any binding status other than 2 takes the network path below; status 2 opens
                    // the item directly according to the shelf type.
                    if (member.getBindingStatus() != 2) {
                        var flag = true
                        val context = view.getContext()
                        // Offline, a dialog offers network setup or cancel and is kept in
                        // loadingDialog; flag turns false so no background work starts.
                        if (!NetworkChecker.getInstance().isNetworkAvailable(context)) {
                            val builder = AppDialogBuilder(context)
                            builder.setTitle(context.getString(com.caldenor.library.R.string.neverbinding))
                            builder.setMessage(context.getString(com.caldenor.library.R.string.neednetwork_binding))
                            builder.setOkButton(context.getString(com.example.pubushow.R.string.setupnetwork), ClickDispatcher3(bookcase, context))
                            builder.setCancelButton(context.getString(com.example.pubushow.R.string.Cancel), app.bookcase2.BookcaseDialogClickListener(bookcase, 1))
                            bookcase.loadingDialog = builder.show()
                            flag = false
                        }
                        if (flag) {
                            // The view's tag must be a String item id; any other tag type throws
                            // ClassCastException here.
                            val tag = view.getTag() as String
                            val viewContext = view.getContext()
                            bookcase.loadingHelper.createDialog(bookcase.context, bookcase.context.getResources().getString(R.string.loading))
                            bookcase.loadingHelper.showDialog()
                            // The loading dialog is shown before the runnable is queued on a fresh
                            // single-thread executor; shutdown right after submit still lets the
                            // queued task run, then the thread ends, so each click leaves no
                            // executor running.
                            val executorService = Executors.newSingleThreadExecutor()
                            executorService.submit(MultiTaskRunnable(bookcase, tag, viewContext))
                            executorService.shutdown()
                        }
                    } else {
                        // Only shelf types 1 and 2 act: 1 passes the tagged id and the view's
                        // context to onItemClick, 2 opens the item with the bookcase's activity;
                        // any other type does nothing.
                        when (bookcase.shelfType) {
                            1 -> {
                                val openedItemId = view.getTag() as String
                                val context = view.getContext()
                                bookcase.onItemClick(openedItemId, context)
                            }
                            2 -> {
                                val openedItemId = view.getTag() as String
                                bookcase.openItem(openedItemId, bookcase.activity)
                            }
                        }
                    }
                }
            }
            16 -> {
                val activity = target as Activity
                // Request code 1 is the same one kind 15 passes to
                // PermissionHelper.requestPermission and kind 17 uses, so all these requests
                // report on one code.
                val writeStoragePermission = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ActivityCompat.requestPermissions(activity, writeStoragePermission, 1)
            }
            17 -> {
                val fragment = target as MyPubuBookcaseFragment
                // A detached fragment has no activity, so no request is made.
                if (fragment.getActivity() != null) {
                    val activity = fragment.getActivity()!!
                    val writeStoragePermission = arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ActivityCompat.requestPermissions(activity, writeStoragePermission, 1)
                }
            }
            18 -> {
                val fragment = target as EvraRiaFragment
                // selectedPosition may be null, so each comparison checks that first. Positions 1,
                // 3 and 12 lead to the login and permission check, 2 opens the shopping cart, 8
                // opens the reserve list, and any other value or null does nothing.
                if (fragment.viewModel.selectedPosition != null && fragment.viewModel.selectedPosition == 1 || fragment.viewModel.selectedPosition != null && fragment.viewModel.selectedPosition == 3 || fragment.viewModel.selectedPosition != null && fragment.viewModel.selectedPosition == 12) {
                    val intent = Intent()
                    val context5 = fragment.requireContext()
                    val preferences = context5.getSharedPreferences("setting", 0)
                    // i is 1 when logged in with a setting permission preference other than "0", 2
                    // when logged in with the default "0", and 3 when logged out. Example: a
                    // logged-in user whose preference is still "0" gets 2, so unless the login
                    // type is GT_SSO the billing activity starts.
                    val i = if (LoginManager.getInstance().hasLoginInfo(context5)) {
                        if (preferences.getString("permission", "0") != "0") {
                            1
                        } else {
                            2
                        }
                    } else {
                        3
                    }
                    // Only i == 1 or a GT_SSO login goes to the policy check; i of 2 or 3 starts
                    // the billing activity for result 100 from the host activity, which is skipped
                    // when the fragment is detached.
                    if (i == 1 || LoginManager.getInstance().accountInfo.loginType == LoginType.GT_SSO) {
                        val activity4 = fragment.requireContext()
                        val activity5 = fragment.getActivity()
                        BaseGlobalActivity.startPolicyCheck(activity4, activity5, false, null)
                    } else {
                        intent.setClass(fragment.requireContext(), GoogleInAppBillingActivity::class.java)
                        val activity6 = fragment.getActivity()
                        activity6?.startActivityForResult(intent, 100)
                    }
                } else if (fragment.viewModel.selectedPosition != null && fragment.viewModel.selectedPosition == 2) {
                    fragment.startActivityForResult(Intent().setClass(fragment.requireContext(), ShoppingCartActivity::class.java), 100)
                } else if (fragment.viewModel.selectedPosition != null && fragment.viewModel.selectedPosition == 8) {
                    // Position 8 requires the fragment to be hosted in MainActivity, whose
                    // appContext starts the reserve list for result 100.
                    val activity = fragment.getActivity() as MainActivity
                    activity.startActivityForResult(Intent().setClass(activity.appContext, ReserveListActivity::class.java), 100)
                }
            }
            19 -> {
                val fragment = target as ReadingSettingsFragment
                val syncHelper = SyncHelper()
                val appContext = fragment.requireContext().applicationContext
                val synced = syncHelper.isSmallestTextSize(appContext)
                // At the smallest size nothing happens, and the icons and sample are not refreshed.
                if (!synced) {
                    val context = fragment.requireContext().applicationContext
                    syncHelper.shrinkText(context)
                    fragment.updateFontSizeIcons()
                    fragment.applySampleStyle()
                }
            }
            20 -> {
                val activity = target as MyOrderActivity
                // While an order detail is shown, the button closes it and restores the
                // OrderSearch title instead of leaving; with no detail showing, or a null detail
                // view, the activity finishes.
                if (activity.isOrderDetailShowing && activity.orderDetailView != null) {
                    activity.removeOrderDetail(activity.orderDetailView!!)
                    val title = activity.getString(com.caldenor.library.R.string.OrderSearch)
                    activity.setDetailTitle(title)
                } else {
                    activity.finish()
                }
            }
            21 -> {
                val cancelAlert = target as ResultHolder<*>
                // The holder's value may be null, in which case the click does nothing; otherwise
                // it must be an AlertDialog.
                val dialog = cancelAlert.value as AlertDialog?
                if (dialog != null) {
                    dialog.dismiss()
                }
            }
            // Kinds 22, 23, 27 and 29 hand the clicked view unchanged to a listener or handler
            // owned by the target.
            22 -> (target as BookcaseEditBar).click.onClick(view)
            23 -> (target as DigestTTSPopUpView).onPlayerButtonClick(view)
            // Opens the redeem screen, the same activity kind 2 targets, using the store view's
            // own context.
            24 -> (target as OwnPTStoreView).let { it.context.startActivity(Intent().setClass(it.context, RedeemNowActivity::class.java)) }
            25 -> {
                val activity = target as EPubReaderActivity
                // The bookmark tooltip is hidden and the table of contents parsed from the book's
                // fileTopPath before the preview check; a preview book whose galmeLixBoundaries is
                // null then opens nothing.
                activity.hideBookmarkTooltip()
                val tableOfContents = GalmeLixPresenter.parseTableOfContents(activity.presenter.getBook(), activity.presenter.getBook().fileTopPath)
                val currentBook = activity.presenter.getBook()

                if (!currentBook.isPreview || currentBook.galmeLixBoundaries != null) {
                    // The TOC screen gets the parsed contents, the main web view's current page
                    // and chapter indexes, and the whole book under EPubBook; setClass replaces
                    // any component buildPreviewIntent set, and the result returns on
                    // REQUEST_CODE_EPUB.
                    val intent = GalmeLixPresenter.buildPreviewIntent(activity.presenter.getBook(), tableOfContents,
                        activity.presenter.getBook().referenceCurrentPageIndexFromMainEpubWebView,
                        activity.presenter.getBook().referenceCurrentChapterIndexFromMainEpubWebview)
                    intent.setClass(activity, ReaderTocActivity::class.java)
                    intent.putExtra("EPubBook", activity.presenter.getBook())

                    activity.startActivityForResult(intent, activity.REQUEST_CODE_EPUB)
                }

            }
            26 -> {
                val dialog = target as AlertDialog
                dialog.dismiss()
            }
            27 -> (target as EpubTTSPopUpView).listener.onClick(view)
            28 -> {
                val fragment = target as NoteListFragment
                // With no dialog set on the fragment the click is ignored.
                if (fragment.dialog != null) {
                    fragment.dialog!!.dismiss()
                }
            }
            29 -> (target as PICPaintToolBarView).paintClick.onClick(view)
        }
    }
}
