/*
 * Routes clicks from many screens through one View.OnClickListener type. Each public constructor
 * pairs a fixed integer kind with one target object, and onClick switches on that kind, casts
 * target back to the type that constructor took, and calls a private handler that acts on it. Both
 * values are set once and never change, so a dispatcher always runs the same handler. Several
 * handlers also branch on view.id, so one dispatcher can serve many views of the same screen. A
 * kind outside 0–28 falls through to the EPubReaderActivity handler.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.RelativeLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.access.PermissionHelper
import app.account.ContentSyncManager
import app.account.LoginManager
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase3.FolderSettingListener
import app.bookcase3.NoFolderAction
import app.bookcase3.RefreshAction
import app.buffet.BuffetTooltipFragment
import app.digest.DigestArticleFragment
import app.priviren.util.ResourceMapper
import app.network.PreferenceStore
import app.reader.SpeakingSettingsFragment
import app.prisaria.category.CategoryContentType
import elmetec.TtsSettings
import app.ui.BookcaseController
import app.ui.ChangeLocationFragment
import app.ui.EditBarCloseListener
import app.ui.PrivateViewListener
import app.ui.ReleaseSpaceCallback
import app.ui.SelectListener
import app.cache3.ObjectHolder
import app.util.AnalyticsTracker
import app.util.DeviceUtils
import app.util.ToastUtils
import app.util.ViewUtils
import app.bookshelf.ui.BookCardHolder
import app.bookshelf.ui.MediaCardViewHolder
import com.example.pubushow.BaseControlBar
import com.example.pubushow.SwitchTapButtonsView
import com.example.pubushow.VideoShowActivity
import com.example.pubushow.VideoShowPIPView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.ContentGroupLikeActivity
import com.caldenor.prisaria.DownloadPurchasedSelectionActivity
import com.caldenor.prisaria.LoginActivity
import com.caldenor.prisaria.PublisherTemplateActivity
import com.caldenor.prisaria.SearchActivity
import com.caldenor.prisaria.SettingActivity
import com.caldenor.prisaria.ShoppingCartActivity
import app.store.PurchasedDownloadAdapter
import com.caldenor.prisaria.fragment.bookcase.BookcaseItemsModuleFragment
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.bookcase.StoreTrackFragment
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.caldenor.prisaria.fragment.mycontent.MyPubuContentFragment
import com.caldenor.prisaria.fragment.myfavorite.MyPubuFavoriteFragment
import com.caldenor.prisaria.fragment.settings.SettingsManageInterestFragment
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import com.caldenor.prisaria.view.BookcaseEditBar
import com.caldenor.prisaria.view.DigestTTSPopUpView
import com.caldenor.prisaria.view.LBSAdMatchView
import com.caldenor.prisaria.view.OwnPTStoreView
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.library.R
import com.caldenor.member.LoginType
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.shopping.ShoppingBean
import dialog.ConfirmDialogFragment
import java.util.concurrent.Executors

class ClickDispatcher2 : View.OnClickListener {
  // selects which click handler runs for [target]
  @JvmField
  val kind: Int

  /**
   * The object the chosen handler acts on. Its runtime type must match the branch that onClick
   * picks for kind, because onClick casts it without checking.
   */
  @JvmField
  val target: Any?

  private constructor(kind: Int, target: Any?) {
    this.kind = kind
    this.target = target
  }

  /**
   * Kind numbers run from 0 to 29 in constructor order, and each must equal the branch number in
   * onClick's when.
   */
  constructor(listener: BaseControlBar.PrevNextListener) : this(0, listener)

  constructor(layout: RelativeLayout) : this(1, layout)

  constructor(buttonsView: SwitchTapButtonsView) : this(2, buttonsView)

  constructor(activity: VideoShowActivity) : this(3, activity)

  constructor(pipView: VideoShowPIPView) : this(4, pipView)

  /**
   * The callback may be null. The kind 5 handler then does nothing on click.
   */
  constructor(callback: (() -> Unit)?) : this(5, callback)

  constructor(activity: ContentGroupLikeActivity) : this(6, activity)

  constructor(activity: DownloadPurchasedSelectionActivity) : this(7, activity)

  constructor(activity: PublisherTemplateActivity) : this(8, activity)

  constructor(activity: ShoppingCartActivity) : this(9, activity)

  constructor(holder: BookCardHolder) : this(10, holder)

  constructor(holder: MediaCardViewHolder) : this(11, holder)

  constructor(fragment: ChangeLocationFragment) : this(12, fragment)

  constructor(fragment: BuffetTooltipFragment) : this(13, fragment)

  constructor(controller: BookcaseController) : this(14, controller)

  constructor(fragment: DigestArticleFragment) : this(15, fragment)

  constructor(fragment: DigestFavoriteFragment) : this(16, fragment)

  constructor(fragment: EvraRiaFragment) : this(17, fragment)

  constructor(contentFragment: MyPubuContentFragment) : this(18, contentFragment)

  constructor(favoriteFragment: MyPubuFavoriteFragment) : this(19, favoriteFragment)

  constructor(fragment: SettingsManageInterestFragment) : this(20, fragment)

  constructor(fragment: SpeakingSettingsFragment) : this(21, fragment)

  /**
   * Takes any Activity. If an argument also matches a more specific constructor here, Kotlin picks
   * the most specific one, so this overload only gets kind 22 when no narrower type fits.
   */
  constructor(activity: Activity) : this(22, activity)

  constructor(activity: PubuMemberCenterActivity) : this(23, activity)

  constructor(editBar: BookcaseEditBar) : this(24, editBar)

  constructor(popUpView: DigestTTSPopUpView) : this(25, popUpView)

  constructor(adView: LBSAdMatchView) : this(26, adView)

  constructor(storeView: OwnPTStoreView) : this(27, storeView)

  constructor(dialogFragment: ConfirmDialogFragment) : this(28, dialogFragment)

  /**
   * Kind 29 is handled by the else branch of onClick, not by a numbered case.
   */
  constructor(activity: EPubReaderActivity) : this(29, activity)

  /**
   * Each branch casts target to its constructor's parameter type and passes it, often with the
   * clicked view, to one private handler. Handlers whose view parameter is suppressed as unused
   * act the same whichever view was clicked.
   */
  override fun onClick(view: View) {
    when (kind) {
      0 -> {
        val listener = target as BaseControlBar.PrevNextListener?
        dispatchPrevNext(view, listener)
      }
      1 -> {
        val layout = target as RelativeLayout?
        newspaperCloseButton(view, layout)
      }
      2 -> {
        val buttonsView = target as SwitchTapButtonsView?
        dispatchSwitchTapButtonsView(buttonsView)
      }
      3 -> {
        val activity = target as VideoShowActivity?
        dispatchVideoShowActivity(view, activity)
      }
      4 -> {
        val pipView = target as VideoShowPIPView?
        dispatchVideoShowPIPView(view, pipView)
      }
      5 -> {
        // The cast to a function type can only check the arity at runtime, not the Unit return
        // type, so the unchecked warning is suppressed.
        @Suppress("UNCHECKED_CAST")
        val callback = target as (() -> Unit)?
        dispatchCallback(view, callback)
      }
      6 -> {
        val activity = target as ContentGroupLikeActivity?
        dispatchContentGroupLikeActivity(activity)
      }
      7 -> {
        val activity = target as DownloadPurchasedSelectionActivity?
        dispatchDownloadPurchasedSelectionActivity(activity)
      }
      8 -> {
        val activity = target as PublisherTemplateActivity?
        dispatchPublisherTemplateActivity(view, activity)
      }
      9 -> {
        val activity = target as ShoppingCartActivity?
        dispatchShoppingCartActivity(activity)
      }
      10 -> {
        val holder = target as BookCardHolder?
        bookCardHolder(view, holder)
      }
      11 -> {
        val holder = target as MediaCardViewHolder?
        mediaCardHolder(view, holder)
      }
      12 -> {
        val fragment = target as ChangeLocationFragment?
        changeLocation(view, fragment)
      }
      13 -> {
        val fragment = target as BuffetTooltipFragment?
        closeBtnListener(view, fragment)
      }
      14 -> {
        val controller = target as BookcaseController?
        bookcaseClickListener(view, controller)
      }
      15 -> {
        val fragment = target as DigestArticleFragment?
        newsHintClickListener(view, fragment)
      }
      16 -> {
        val fragment = target as DigestFavoriteFragment?
        digestFavoriteEditBar(view, fragment)
      }
      17 -> {
        val fragment = target as EvraRiaFragment?
        sortReset(view, fragment)
      }
      18 -> {
        // The two private onClick overloads are chosen by the static type of the argument:
        // MyPubuContentFragment here, MyPubuFavoriteFragment below.
        val contentFragment = target as MyPubuContentFragment?
        onClick(view, contentFragment)
      }
      19 -> {
        val favoriteFragment = target as MyPubuFavoriteFragment?
        onClick(view, favoriteFragment)
      }
      20 -> {
        val fragment = target as SettingsManageInterestFragment?
        openingPageButton(view, fragment)
      }
      21 -> {
        val fragment = target as SpeakingSettingsFragment?
        setTtsSpeed(view, fragment)
      }
      22 -> {
        val activity = target as Activity?
        eventOnClick(view, activity)
      }
      23 -> {
        val activity = target as PubuMemberCenterActivity?
        dispatchPubuMemberCenterActivity(view, activity)
      }
      24 -> {
        val editBar = target as BookcaseEditBar?
        passwordCancel(view, editBar)
      }
      25 -> {
        val popUpView = target as DigestTTSPopUpView?
        backwardRewindBtnListener(view, popUpView)
      }
      26 -> {
        val adView = target as LBSAdMatchView?
        closeBtnListener(view, adView)
      }
      27 -> {
        val storeView = target as OwnPTStoreView?
        cancelBtnListener(view, storeView)
      }
      28 -> {
        val dialogFragment = target as ConfirmDialogFragment?
        dispatchConfirmDialogFragment(view, dialogFragment)
      }
      else -> {
        val activity = target as EPubReaderActivity?
        dispatchEPubReaderActivity(view, activity)
      }
    }
  }

  /**
   * Dismisses the edit bar's alert. Both the bar and its alert must be non-null, or the !! throws.
   */
  private fun passwordCancel(view: View, editBar: BookcaseEditBar?) {
    editBar!!.alert!!.dismiss()
  }

  /**
   * Has three outcomes. While the swipe layout is refreshing, it only shows the syncing toast.
   * Under a MyPubuBookcaseFragment parent, it enters edit mode and hides the fab. Otherwise it
   * re-enables the toolbar through statusListener, which must be set, and hides the fab.
   */
  private fun digestFavoriteEditBar(@Suppress("UNUSED_PARAMETER") view: View, fragment: DigestFavoriteFragment?) {
    // The non-null cast throws if the fragment has no view or the view lacks laySwipe.
    val swipeLayout = fragment!!.view?.findViewById<View>(com.caldenor.prisaria.R.id.laySwipe) as SwipeRefreshLayout
    if (swipeLayout.isRefreshing) {
      ToastUtils.showToast(fragment.mContext, fragment.getString(com.example.pubushow.R.string.SyncingPleaseWait), 20)
    } else if (fragment.parentFragment != null && fragment.parentFragment is MyPubuBookcaseFragment) {
      fragment.showEditMode()
      (fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.fab) as FloatingActionButton).visibility = View.GONE
    } else {
      val listener = fragment.statusListener!!
      listener.setToolbarEnabled(true)
      (fragment.view?.findViewById<View>(com.caldenor.prisaria.R.id.fab) as FloatingActionButton).visibility = View.GONE
    }
  }

  /**
   * Scrolls to the top first. The isRefreshing guard keeps a second refresh from starting while
   * one runs, and the flag is set before refreshArticles so the spinner shows during the load.
   */
  private fun newsHintClickListener(@Suppress("UNUSED_PARAMETER") view: View, fragment: DigestArticleFragment?) {
    fragment!!.recyclerView.scrollToPosition(0)
    if (!fragment.swipeLayout.isRefreshing) {
      fragment.swipeLayout.isRefreshing = true
      fragment.refreshArticles()
    }
  }

  private fun newspaperCloseButton(@Suppress("UNUSED_PARAMETER") view: View, layout: RelativeLayout?) {
    layout!!.visibility = View.GONE
  }

  /**
   * Calls onPrevious on the pop-up's touch listener. If no listener is set, the click does
   * nothing.
   */
  private fun backwardRewindBtnListener(view: View, popUpView: DigestTTSPopUpView?) {
    popUpView!!.ttsTouchListener?.onPrevious()
  }

  /**
   * Branches on the clicked view's id. Ids come from more than one R class, and an id that matches
   * no branch does nothing.
   */
  private fun bookcaseClickListener(view: View, controller: BookcaseController?) {
    when (view.id) {
      com.caldenor.apt.priviren.R.id.btnLoginBookcase -> {
        val intent = Intent()
        // The controller must have a context here, or the !! throws before the login screen opens.
        val context = controller!!.context!!
        intent.setClass(context, LoginActivity::class.java)
        controller.startActivity(intent)
      }
      com.caldenor.apt.priviren.R.id.fab -> {
        // keep the search page's sliding menu from opening by touch while editing
        (controller!!.activity as SearchActivity).slidingMenu.setTouchModeAbove(2)
        controller.addButton?.visibility = View.GONE
        // Returns early when there is no edit bar. The touch mode and the hidden add button set
        // just above stay changed in that case.
        val bar = controller.editBar ?: return
        // The bar gets the controller's book list, is opened, and is then wired with listeners
        // that are each built around the controller.
        bar.allBookList = controller.books
        controller.editBar!!.setBookcaseBarOpen()
        controller.editBar!!.setmOnPrivateView(PrivateViewListener(controller))
        controller.editBar!!.setmOnSelectListener(SelectListener(controller))
        controller.editBar!!.folderSetting = app.ui.FolderSettingListener(controller)
        controller.editBar!!.setCloseBarListener(EditBarCloseListener(controller))
      }
      com.caldenor.apt.priviren.R.id.rlCloseSlidingDrawer -> {
        controller!!.editBar?.closeSlidingDrawer()
      }
      com.caldenor.apt.priviren.R.id.rl_cancel -> {
        controller!!.exitEditMode()
      }
      // Four guards run in order: no selected books, storage permission not granted, a sync in
      // progress, and no context. Each one returns without deleting. After that, folderId 1 opens
      // the delete dialog, folderId 2 asks for confirmation and then deletes, and any other value
      // does nothing.
      com.caldenor.apt.priviren.R.id.rl_delete -> {
        if (!controller!!.hasSelectedBooks()) {
          return
        }
        val messageRes = ResourceMapper.getInstance().mapStringRes(com.example.pubushow.R.string.AllowPubuStorage)
        if (!PermissionHelper.checkStoragePermission(controller.activity!!, messageRes)) {
          return
        }
        if (controller.bookcaseManager.isSyncing(view.context)) {
          return
        }
        val type = controller.folderId
        if (controller.context == null) {
          return
        }
        if (type == 1) {
          // The dialog is stored on the controller so the txtCancel branch below can dismiss it
          // through controller.dialog.
          val dialog = controller.bookcaseManager.createDeleteDialog(controller.context!!, type, controller.clickListener)
          controller.dialog = dialog
          dialog.show()
        }
        if (type == 2) {
          controller.bookcaseManager.showDeleteConfirmDialog(controller.context!!) { controller.deleteSelectedBooks(controller.context) }
        }
      }
      // Skipped when nothing is selected, a sync is running, or the adapter is null. Otherwise it
      // opens the root folder picker in move mode for the current folder, for a result with
      // request code 13107.
      com.caldenor.apt.priviren.R.id.rl_move -> {
        if (!controller!!.hasSelectedBooks()) {
          return
        }
        if (!controller.bookcaseManager.isSyncing(view.context) && controller.adapter != null) {
          val intent = controller.bookcaseManager.createRootFolderIntent(
            controller.context!!,
            BookcaseContentManager.FolderMode.MOVE_MODE,
            controller.folderId
          )
          controller.startActivityForResult(intent, 13107)
        }
      }
      // The select bar is shown even when the adapter is null. Only list sizes are compared: with
      // 5 books and 5 selected the selection is cleared, and with 5 books and 3 selected it is
      // replaced by all 5.
      com.caldenor.apt.priviren.R.id.rl_select_all -> {
        controller!!.selectBar?.visibility = View.VISIBLE
        if (controller.adapter != null) {
          val items = controller.adapter!!.books
          @Suppress("UNCHECKED_CAST")
          val selected = ObjectHolder.getListHolder().elementDatas
          // selecting all when everything is already selected clears the selection
          if (items.size == selected.size) {
            selected.clear()
          } else {
            selected.clear()
            selected.addAll(items)
          }
          controller.adapter!!.notifyDataSetChanged()
        }
      }
      com.example.pubushow.R.id.txtCancel -> {
        controller!!.dialog!!.dismiss()
      }
      com.caldenor.apt.priviren.R.id.txtDelete -> {
        controller!!.deleteSelectedBooks(controller.context!!)
      }
      // An empty shared selection shows a toast and returns before any dialog appears. Otherwise a
      // non-cancelable progress dialog is shown while the work runs off the main thread.
      com.caldenor.apt.priviren.R.id.txtReleaseSpace -> {
        if (ObjectHolder.getListHolder().elementDatas.size == 0) {
          ToastUtils.showToast(controller!!.context, controller.getString(R.string.please_select_book), 5)
          return
        }
        val progress = controller!!.loadingDialog
        if (progress != null) {
          progress.showDialog()
          progress.setDialogCancelable(false)
        }
        val manager = controller.bookcaseManager
        // Handler() binds to the calling thread's Looper. Because clicks arrive on the main
        // thread, anything posted through it runs there.
        val handler = Handler()
        val callback = ReleaseSpaceCallback(controller)
        // A new single-thread executor runs one MultiTaskRunnable. shutdown right after submit
        // lets that task finish, accepts no further tasks, and lets the thread end.
        val service = Executors.newSingleThreadExecutor()
        service.submit(MultiTaskRunnable(manager, handler, callback))
        service.shutdown()
      }
    }
  }

  /**
   * Pops the fragment only when it is hosted by a SettingActivity. Under any other host, the click
   * does nothing.
   */
  private fun openingPageButton(@Suppress("UNUSED_PARAMETER") view: View, fragment: SettingsManageInterestFragment?) {
    if (fragment!!.activity is SettingActivity) {
      (fragment.activity as SettingActivity).popFragment()
    }
  }

  /**
   * Hides the tooltip first, then records in the "tooltips" preferences that it was agreed to.
   * That write is skipped when the fragment has no context, and apply stores it asynchronously.
   */
  private fun closeBtnListener(@Suppress("UNUSED_PARAMETER") view: View, fragment: BuffetTooltipFragment?) {
    fragment!!.hideTooltip()
    if (fragment.context != null) {
      val context = fragment.context!!
      context.getSharedPreferences("tooltips", Context.MODE_PRIVATE).edit().putBoolean("mixBuffet_agreed_media", true).apply()
    }
  }

  /**
   * Forwards the click by calling performClick on flPtSeeDetailRecommend, which runs that view's
   * own listener.
   */
  private fun cancelBtnListener(view: View, storeView: OwnPTStoreView?) {
    storeView!!.flPtSeeDetailRecommend.performClick()
  }

  /**
   * The overload is picked by parameter type, LBSAdMatchView here and BuffetTooltipFragment above.
   * This one hands the clicked view on to the ad view's own closeBtnListener.
   */
  private fun closeBtnListener(view: View, adView: LBSAdMatchView?) {
    adView!!.closeBtnListener(view)
  }

  private fun setTtsSpeed(@Suppress("UNUSED_PARAMETER") view: View, fragment: SpeakingSettingsFragment?) {
    // Stores a fixed 1.5 rate, then plays the sample at it, as the other speed buttons do.
    TtsSettings.setTtsSpeechRate(fragment!!.context, 1.5f)
    fragment.playSample()
  }

  private fun sortReset(@Suppress("UNUSED_PARAMETER") view: View, fragment: EvraRiaFragment?) {
    fragment!!.returnToRoot()
  }

  private fun changeLocation(@Suppress("UNUSED_PARAMETER") view: View, fragment: ChangeLocationFragment?) {
    fragment!!.changeLocation(1)
  }

  /**
   * Sets the three-button state to 1, then runs the first callback if one is set. Copying it to a
   * local variable makes the null check and the call use the same value.
   */
  private fun dispatchSwitchTapButtonsView(buttonsView: SwitchTapButtonsView?) {
    buttonsView!!.setThreeButtons(1)
    val callback: (() -> Unit)? = buttonsView.mFirstCallBack
    if (callback != null) {
      callback.invoke()
    }
  }

  /**
   * Re-raises the click on the holder's itemView, so whatever listener the item has handles it.
   * The returned boolean is ignored.
   */
  private fun bookCardHolder(@Suppress("UNUSED_PARAMETER") view: View, holder: BookCardHolder?) {
    holder!!.itemView.performClick()
  }

  private fun dispatchPubuMemberCenterActivity(@Suppress("UNUSED_PARAMETER") view: View, activity: PubuMemberCenterActivity?) {
    val dialog = activity!!.alertDialog
    if (dialog != null) {
      dialog.dismiss()
    }
  }

  /**
   * Accounts whose login type is not GT_SSO go to in-app billing for request code 100, while
   * GT_SSO accounts go through the policy check. setClass changes the activity's own intent
   * object, so later reads of activity.intent see the billing class.
   */
  private fun dispatchContentGroupLikeActivity(activity: ContentGroupLikeActivity?) {
    if (LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
      activity!!.intent.setClass(activity, GoogleInAppBillingActivity::class.java)
      activity.startActivityForResult(activity.intent, 100)
    } else {
      BaseGlobalActivity.startPolicyCheck(activity!!, activity, false, null)
    }
  }

  private fun mediaCardHolder(@Suppress("UNUSED_PARAMETER") view: View, holder: MediaCardViewHolder?) {
    holder!!.itemView.performClick()
  }

  /**
   * Always passes 3 to updateControls, whichever view was clicked.
   */
  private fun dispatchVideoShowPIPView(@Suppress("UNUSED_PARAMETER") view: View, pipView: VideoShowPIPView?) {
    pipView!!.updateControls(3)
  }

  private fun dispatchCallback(@Suppress("UNUSED_PARAMETER") view: View, callback: (() -> Unit)?) {
    callback?.invoke()
  }

  private fun dispatchDownloadPurchasedSelectionActivity(activity: DownloadPurchasedSelectionActivity?) {
    // Combo selections are cleared first, even when the adapter is not a
    // PurchasedDownloadAdapter and nothing else happens.
    activity!!.clearComboSelections()
    // Any other adapter type leaves the activity open with only the combo selections cleared.
    if (activity.itemRecyclerView.adapter is PurchasedDownloadAdapter) {
      val adapter: PurchasedDownloadAdapter =
        activity.itemRecyclerView.adapter as PurchasedDownloadAdapter
      val arr: ArrayList<Pair<String, String>> = ArrayList()
      // Checked positions at or past items.size are skipped. For example, checked {0, 4} with 3
      // items gives one pair, the product id and file type at position 0. Items must be
      // ShoppingBean and file types String, or the casts throw.
      for (pos in adapter.checkedPositions) {
        val productId: String
        if (pos < adapter.items.size) {
          val bean: ShoppingBean = adapter.items[pos] as ShoppingBean
          productId = bean.productId
          arr.add(Pair(productId, adapter.fileTypes[pos] as String))
        }
      }
      // With no usable selection it returns without a toast, without a result and without
      // finishing.
      if (arr.size == 0) {
        return
      }
      ToastUtils.showToast(
        activity.appContext,
        activity.getString(R.string.SyncingPleaseWaitAndBookStoreCellProcessingToAddShelf),
        3
      )
      val it = Intent()
      // The list of Pairs is stored as a Serializable extra, and the activity finishes with result
      // code 409.
      it.putExtra("DOWNLOAD_PURCHASED_RESULT", arr)
      activity.setResult(409, it)
      activity.finish()
    }
  }

  private fun eventOnClick(@Suppress("UNUSED_PARAMETER") view: View, activity: Activity?) {
    activity!!.startActivityForResult(
      Intent()
        .setClass(activity, ShoppingCartActivity::class.java),
      100
    )
    // Analytics are sent only for a non-empty video name, with a portrait or non-portrait
    // category. The cart opens either way.
    if (AddProductTask.videoName.length != 0) {
      if (DeviceUtils.getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
        AnalyticsTracker.getInstance()
          .sendEvent(activity, "\u76f4\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8cfc\u8cb7\u5b8c\u6574\u5167\u5bb9", AddProductTask.videoName)
      } else {
        AnalyticsTracker.getInstance()
          .sendEvent(activity, "\u5168\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8cfc\u8cb7\u5b8c\u6574\u5167\u5bb9", AddProductTask.videoName)
      }
    }
  }

  /**
   * An empty cart returns and leaves the activity open. Otherwise the adapter is notified, each
   * visible item's spinner-hidden flag is set to false, and the activity finishes.
   */
  private fun dispatchShoppingCartActivity(activity: ShoppingCartActivity?) {
    if (activity!!.isCartListEmpty()) {
      return
    }
    // Both cartAdapter and its visibleItems must be non-null once the cart is not empty, or the !!
    // throws.
    val adapter = activity.cartAdapter!!
    adapter.notifyDataSetChanged()
    val data = activity.cartAdapter!!.visibleItems!!
    for (bean: ShoppingBean in data) {
      bean.setHideSpinner(false)
    }
    activity.finish()
  }

  /**
   * Toggles the bookmark first and then saves the reading position, so the saved state follows the
   * toggle.
   */
  private fun dispatchEPubReaderActivity(@Suppress("UNUSED_PARAMETER") view: View, activity: EPubReaderActivity?) {
    activity!!.toggleBookmark()
    activity.saveReadingPosition()
  }

  /**
   * Always calls onNext, whichever view was clicked.
   */
  private fun dispatchPrevNext(@Suppress("UNUSED_PARAMETER") view: View, listener: BaseControlBar.PrevNextListener?) {
    listener!!.onNext()
  }

  private fun dispatchVideoShowActivity(@Suppress("UNUSED_PARAMETER") view: View, activity: VideoShowActivity?) {
    // The || short-circuit means canDrawOverlays is only called on API 23 and above, where it
    // exists. When overlays are already allowed on those versions, nothing happens.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(activity!!)) {
      // Opens the overlay permission settings for request code 100. Any exception, such as no
      // activity handling the action, is printed and swallowed.
      try {
        activity!!.startActivityForResult(
          Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
          ),
          100
        )
      } catch (e: Exception) {
        e.printStackTrace()
      }

    }
  }

  /**
   * Each tab button does nothing if its fragment is already current. Otherwise it creates the
   * child fragment on first use, keeps it in a field so later clicks reuse it, makes it current,
   * and updates tabs: 2 for the favorite list, 1 for the track list.
   */
  private fun onClick(view: View, favoriteFragment: MyPubuFavoriteFragment?) {
    when (view.id) {
      com.caldenor.apt.priviren.R.id.btn_favorite_list -> {
        if (favoriteFragment!!.currentFragment !is DigestFavoriteFragment) {
          if (favoriteFragment.digestFavoriteFragment == null) {
            val fragment = DigestFavoriteFragment()
            favoriteFragment.digestFavoriteFragment = fragment
            favoriteFragment.addChildFragment(com.caldenor.apt.priviren.R.id.fragment_favorite_container, fragment)
          }
          val fragment = favoriteFragment.digestFavoriteFragment!!
          favoriteFragment.currentFragment = fragment
          favoriteFragment.updateTabs(2)
          favoriteFragment.updateTabVisibility(2)
        }
      }
      com.caldenor.apt.priviren.R.id.btn_tracklist -> {
        if (favoriteFragment!!.currentFragment !is StoreTrackFragment) {
          // The StoreTrackFragment is kept in the bookcaseFragment field.
          if (favoriteFragment.bookcaseFragment == null) {
            val fragment = StoreTrackFragment()
            favoriteFragment.bookcaseFragment = fragment
            favoriteFragment.addChildFragment(com.caldenor.apt.priviren.R.id.fragment_track_container, fragment)
          }
          val fragment = favoriteFragment.bookcaseFragment!!
          favoriteFragment.currentFragment = fragment
          favoriteFragment.updateTabs(1)
          favoriteFragment.updateTabVisibility(1)
        }
      }
      // Closes the drawer first. The private bookcase confirmation opens only if
      // setBookcaseLockClick returns true.
      com.caldenor.apt.priviren.R.id.rl_bookcase_lock -> {
        favoriteFragment!!.bookcaseEditBar.closeSlidingDrawer()
        if (favoriteFragment.bookcaseEditBar.setBookcaseLockClick()) {
          favoriteFragment.showConfirmDialog(PrivateBookcaseFragment())
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_select -> {
        // Clears the shared selection before returning the fragment to its main view.
        ObjectHolder.getListHolder().clearElements()
        favoriteFragment!!.resetToMain()
      }
      com.caldenor.apt.priviren.R.id.rl_close_slidingdrawer_bar -> {
        favoriteFragment!!.bookcaseEditBar.closeSlidingDrawer()
      }
    }
  }

  /**
   * Finishes with RESULT_OK and an empty intent. Calling overridePendingTransition(0, 0) right
   * after finish turns off the exit animation.
   */
  private fun dispatchPublisherTemplateActivity(@Suppress("UNUSED_PARAMETER") view: View, activity: PublisherTemplateActivity?) {
    activity!!.setResult(Activity.RESULT_OK, Intent())
    activity.finish()
    activity.overridePendingTransition(0, 0)
  }

  private fun dispatchConfirmDialogFragment(@Suppress("UNUSED_PARAMETER") view: View, dialogFragment: ConfirmDialogFragment?) {
    // The listener's onCancel runs before the dialog is dismissed. The dialog is dismissed even
    // when no listener is set.
    val listener = dialogFragment!!.listener
    if (listener != null) {
      listener.onCancel()
    }
    dialogFragment.dismiss()
  }

  /**
   * Branches on the clicked view's id and keeps two rack fragments: the first for content type 1
   * and the second for type 2. The current fragment and currentContentType change together when a
   * rack is chosen.
   */
  private fun onClick(view: View, contentFragment: MyPubuContentFragment?) {
    when (view.id) {
      com.example.pubushow.R.id.btRefresh -> {
        ToastUtils.showToast(view.context, contentFragment!!.getString(com.example.pubushow.R.string.SyncingPleaseWait), 20)
        // The refresh creates a first module fragment and makes it current if either is missing.
        // currentFragment must be a BookcaseItemsModuleFragment, or the cast below throws.
        if (contentFragment.firstModuleFragment == null) {
          contentFragment.firstModuleFragment = BookcaseItemsModuleFragment()
        }
        if (contentFragment.currentFragment == null) {
          contentFragment.currentFragment = contentFragment.firstModuleFragment
        }
        (contentFragment.currentFragment as BookcaseItemsModuleFragment).refreshBookcase(RefreshAction(contentFragment))
      }
      com.example.pubushow.R.id.btnSearch -> {
        // Search opens only when both racks report content for the current type. If either is
        // empty, the no-book toast is shown instead.
        if (!contentFragment!!.isContentEmpty(contentFragment.currentContentType, 1, contentFragment.firstModuleFragment) &&
          !contentFragment.isContentEmpty(contentFragment.currentContentType, 2, contentFragment.secondModuleFragment)
        ) {
          val intent = Intent()
          intent.setClass(contentFragment.requireContext(), SearchActivity::class.java)
          intent.putExtra("bookListType", 9)
          intent.putExtra("currentContentType", contentFragment.currentContentType)
          // Maps the content type to a search type: 1 gives BOOK, 2 gives MEDIA, and any other
          // value, for example 0, gives BOOK_AND_MEDIA.
          val type = contentFragment.currentContentType
          intent.putExtra(
            "searchContentType",
            if (type != 1) (if (type != 2) CategoryContentType.BOOK_AND_MEDIA else CategoryContentType.MEDIA) else CategoryContentType.BOOK
          )
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
          (contentFragment.requireContext() as Activity).startActivityForResult(intent, 100)
        } else {
          ToastUtils.showToast(contentFragment.requireContext(), contentFragment.getString(R.string.bookcase_nobook), 20)
        }
      }
      com.caldenor.apt.priviren.R.id.clBookRack -> {
        // Creates the book rack on first use with current_content_type 1 in its arguments and adds
        // it to fl_first_content. Later clicks reuse it.
        if (contentFragment!!.firstModuleFragment == null) {
          val fragment = BookcaseItemsModuleFragment()
          val bundle = Bundle()
          bundle.putInt("current_content_type", 1)
          fragment.arguments = bundle
          contentFragment.firstModuleFragment = fragment
          contentFragment.addChildFragment(com.caldenor.apt.priviren.R.id.fl_first_content, fragment)
        }
        val fragment = contentFragment.firstModuleFragment!!
        contentFragment.currentFragment = fragment
        // Sets type 1 and passes it to the edit bar, selects tab and page 0, ends edit mode on the
        // media rack, clears the shared selection and the user flag, then hides the book notice
        // icon.
        contentFragment.currentContentType = 1
        contentFragment.getBookcaseEditBar()!!.setCurrentContentType(contentFragment.currentContentType)
        contentFragment.setTabSelected(0)
        contentFragment.showContentPage(0)
        contentFragment.secondModuleFragment?.exitEditMode()
        ObjectHolder.getListHolder().clearElements()
        contentFragment.getUserInfoPref()!!.setFlag(false)
        ViewUtils.setVisibleOrGone(false, contentFragment.ivBookNoticeIcon)
      }
      com.caldenor.apt.priviren.R.id.clMediaRack -> {
        // Mirrors the book rack with type 2, fl_second_content, and tab and page 1.
        if (contentFragment!!.secondModuleFragment == null) {
          val fragment = BookcaseItemsModuleFragment()
          val bundle = Bundle()
          bundle.putInt("current_content_type", 2)
          fragment.arguments = bundle
          contentFragment.secondModuleFragment = fragment
          contentFragment.addChildFragment(com.caldenor.apt.priviren.R.id.fl_second_content, fragment)
        }
        val fragment = contentFragment.secondModuleFragment!!
        contentFragment.currentFragment = fragment
        contentFragment.currentContentType = 2
        contentFragment.getBookcaseEditBar()!!.setCurrentContentType(contentFragment.currentContentType)
        contentFragment.setTabSelected(1)
        contentFragment.showContentPage(1)
        contentFragment.firstModuleFragment?.exitEditMode()
        ObjectHolder.getListHolder().clearElements()
        contentFragment.getUserInfoPref()
        // Clears the has_new_media flag only when the shared preferences exist, then hides the
        // media notice icon either way.
        val prefs = PreferenceStore.prefs
        if (prefs != null) {
          prefs.edit().putBoolean("has_new_media", false).apply()
        }
        ViewUtils.setVisibleOrGone(false, contentFragment.ivMediaNoticeIcon)
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_add_folder -> {
        // An instance is created if none exists, and then the shared syncing flag decides the
        // outcome. While syncing, only a toast appears; otherwise folder editing starts for the
        // current content type.
        if (ContentSyncManager.instance == null) {
          ContentSyncManager.instance = ContentSyncManager()
        }
        if (ContentSyncManager.syncing) {
          ToastUtils.showToast(
            view.context,
            view.context.getString(com.example.pubushow.R.string.SyncingPleaseWait),
            20
          )
        } else {
          contentFragment!!.getBookcaseEditBar()!!.setFolderEditClick(contentFragment.currentContentType, FolderSettingListener(contentFragment), NoFolderAction(contentFragment))
        }
      }
      // Same as the favorite handler: the drawer closes first, and the private bookcase
      // confirmation opens only if setBookcaseLockClick returns true.
      com.caldenor.apt.priviren.R.id.rl_bookcase_lock -> {
        contentFragment!!.getBookcaseEditBar()!!.closeSlidingDrawer()
        if (contentFragment.getBookcaseEditBar()!!.setBookcaseLockClick()) {
          contentFragment.showConfirmDialog(PrivateBookcaseFragment())
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_select -> {
        if (ContentSyncManager.instance == null) {
          ContentSyncManager.instance = ContentSyncManager()
        }
        // While a sync runs, the selection is kept and only a toast appears. Otherwise the shared
        // selection is cleared and the content refreshed.
        if (ContentSyncManager.syncing) {
          ToastUtils.showToast(
            view.context,
            view.context.getString(com.example.pubushow.R.string.SyncingPleaseWait),
            20
          )
        } else {
          ObjectHolder.getListHolder().clearElements()
          contentFragment!!.refreshContent()
        }
      }
      com.caldenor.apt.priviren.R.id.rl_close_slidingdrawer_bar -> {
        contentFragment!!.getBookcaseEditBar()!!.closeSlidingDrawer()
      }
    }
  }
}
