package app.player

import android.app.Activity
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

  @JvmField
  val target: Any?

  private constructor(kind: Int, target: Any?) {
    this.kind = kind
    this.target = target
  }

  constructor(b: BaseControlBar.PrevNextListener) : this(0, b)

  constructor(b: RelativeLayout) : this(1, b)

  constructor(b: SwitchTapButtonsView) : this(2, b)

  constructor(b: VideoShowActivity) : this(3, b)

  constructor(b: VideoShowPIPView) : this(4, b)

  constructor(b: (() -> Unit)?) : this(5, b)

  constructor(b: ContentGroupLikeActivity) : this(6, b)

  constructor(b: DownloadPurchasedSelectionActivity) : this(7, b)

  constructor(b: PublisherTemplateActivity) : this(8, b)

  constructor(b: ShoppingCartActivity) : this(9, b)

  constructor(b: BookCardHolder) : this(10, b)

  constructor(b: MediaCardViewHolder) : this(11, b)

  constructor(b: ChangeLocationFragment) : this(12, b)

  constructor(b: BuffetTooltipFragment) : this(13, b)

  constructor(b: BookcaseController) : this(14, b)

  constructor(b: DigestArticleFragment) : this(15, b)

  constructor(b: DigestFavoriteFragment) : this(16, b)

  constructor(b: EvraRiaFragment) : this(17, b)

  constructor(b: MyPubuContentFragment) : this(18, b)

  constructor(b: MyPubuFavoriteFragment) : this(19, b)

  constructor(b: SettingsManageInterestFragment) : this(20, b)

  constructor(b: SpeakingSettingsFragment) : this(21, b)

  /**
   * Kotlin picks the constructor from the argument's static type. An activity held as a plain
   * Activity gets kind 22, even if it is one of the activity types with its own constructor.
   */
  constructor(b: Activity) : this(22, b)

  constructor(b: PubuMemberCenterActivity) : this(23, b)

  constructor(b: BookcaseEditBar) : this(24, b)

  constructor(b: DigestTTSPopUpView) : this(25, b)

  constructor(b: LBSAdMatchView) : this(26, b)

  constructor(b: OwnPTStoreView) : this(27, b)

  constructor(b: ConfirmDialogFragment) : this(28, b)

  constructor(b: EPubReaderActivity) : this(29, b)

  override fun onClick(view: View) {
    // Kind only ever holds 0 to 29, so the else branch handles exactly kind 29, the
    // EPubReaderActivity target.
    when (kind) {
      0 -> {
        val b = target as BaseControlBar.PrevNextListener?
        dispatchPrevNext(view, b)
      }
      1 -> {
        val b = target as RelativeLayout?
        newspaperCloseButton(view, b)
      }
      2 -> {
        val b = target as SwitchTapButtonsView?
        dispatchSwitchTapButtonsView(b)
      }
      3 -> {
        val b = target as VideoShowActivity?
        dispatchVideoShowActivity(view, b)
      }
      4 -> {
        val b = target as VideoShowPIPView?
        dispatchVideoShowPIPView(view, b)
      }
      5 -> {
        @Suppress("UNCHECKED_CAST")
        val b = target as (() -> Unit)?
        dispatchCallback(view, b)
      }
      6 -> {
        val b = target as ContentGroupLikeActivity?
        dispatchContentGroupLikeActivity(b)
      }
      7 -> {
        val b = target as DownloadPurchasedSelectionActivity?
        dispatchDownloadPurchasedSelectionActivity(b)
      }
      8 -> {
        val b = target as PublisherTemplateActivity?
        dispatchPublisherTemplateActivity(view, b)
      }
      9 -> {
        val b = target as ShoppingCartActivity?
        dispatchShoppingCartActivity(b)
      }
      10 -> {
        val b = target as BookCardHolder?
        bookCardHolder(view, b)
      }
      11 -> {
        val b = target as MediaCardViewHolder?
        mediaCardHolder(view, b)
      }
      12 -> {
        val b = target as ChangeLocationFragment?
        changeLocation(view, b)
      }
      13 -> {
        val b = target as BuffetTooltipFragment?
        closeBtnListener(view, b)
      }
      14 -> {
        val b = target as BookcaseController?
        bookcaseClickListener(view, b)
      }
      15 -> {
        val b = target as DigestArticleFragment?
        newsHintClickListener(view, b)
      }
      16 -> {
        val b = target as DigestFavoriteFragment?
        digestFavoriteEditBar(view, b)
      }
      17 -> {
        val b = target as EvraRiaFragment?
        sortReset(view, b)
      }
      18 -> {
        // The two private onClick overloads are chosen by the static type of b:
        // MyPubuContentFragment here, MyPubuFavoriteFragment below.
        val b = target as MyPubuContentFragment?
        onClick(view, b)
      }
      19 -> {
        val b = target as MyPubuFavoriteFragment?
        onClick(view, b)
      }
      20 -> {
        val b = target as SettingsManageInterestFragment?
        openingPageButton(view, b)
      }
      21 -> {
        val b = target as SpeakingSettingsFragment?
        setTtsSpeed(view, b)
      }
      22 -> {
        val b = target as Activity?
        eventOnClick(view, b)
      }
      23 -> {
        val b = target as PubuMemberCenterActivity?
        dispatchPubuMemberCenterActivity(view, b)
      }
      24 -> {
        val b = target as BookcaseEditBar?
        passwordCancel(view, b)
      }
      25 -> {
        val b = target as DigestTTSPopUpView?
        backwardRewindBtnListener(view, b)
      }
      26 -> {
        val b = target as LBSAdMatchView?
        closeBtnListener(view, b)
      }
      27 -> {
        val b = target as OwnPTStoreView?
        cancelBtnListener(view, b)
      }
      28 -> {
        val b = target as ConfirmDialogFragment?
        dispatchConfirmDialogFragment(view, b)
      }
      else -> {
        val b = target as EPubReaderActivity?
        dispatchEPubReaderActivity(view, b)
      }
    }
  }

  private fun passwordCancel(view: View, b: BookcaseEditBar?) {
    b!!.alert!!.dismiss()
  }

  private fun digestFavoriteEditBar(@Suppress("UNUSED_PARAMETER") view: View, b: DigestFavoriteFragment?) {
    val swipeLayout = b!!.view?.findViewById<View>(com.caldenor.prisaria.R.id.laySwipe) as SwipeRefreshLayout
    // While a sync refresh is running, edit mode is refused with a toast.
    if (swipeLayout.isRefreshing) {
      ToastUtils.showToast(b.mContext, b.getString(com.example.pubushow.R.string.SyncingPleaseWait), 20)
    } else if (b.parentFragment != null && b.parentFragment is MyPubuBookcaseFragment) {
      b.showEditMode()
      (b.view?.findViewById<View>(com.caldenor.prisaria.R.id.fab) as FloatingActionButton).visibility = View.GONE
    } else {
      val listener = b.statusListener!!
      listener.setToolbarEnabled(true)
      (b.view?.findViewById<View>(com.caldenor.prisaria.R.id.fab) as FloatingActionButton).visibility = View.GONE
    }
  }

  private fun newsHintClickListener(@Suppress("UNUSED_PARAMETER") view: View, b: DigestArticleFragment?) {
    b!!.recyclerView.scrollToPosition(0)
    // The refreshing flag is set before loading, so a second tap during a load only scrolls and
    // does not clear or reload again.
    if (!b.swipeLayout.isRefreshing) {
      b.swipeLayout.isRefreshing = true
      b.refreshArticles()
    }
  }

  private fun newspaperCloseButton(@Suppress("UNUSED_PARAMETER") view: View, b: RelativeLayout?) {
    b!!.visibility = View.GONE
  }

  private fun backwardRewindBtnListener(view: View, b: DigestTTSPopUpView?) {
    b!!.ttsTouchListener?.onPrevious()
  }

  private fun bookcaseClickListener(view: View, b: BookcaseController?) {
    when (view.id) {
      com.caldenor.apt.priviren.R.id.btnLoginBookcase -> {
        val intent = Intent()
        val context = b!!.context!!
        intent.setClass(context, LoginActivity::class.java)
        b.startActivity(intent)
      }
      com.caldenor.apt.priviren.R.id.fab -> {
        // keep the search page's sliding menu from opening by touch while editing
        (b!!.activity as SearchActivity).slidingMenu.setTouchModeAbove(2)
        b.addButton?.visibility = View.GONE
        // With no edit bar, the tap returns here. The fab stays hidden and the sliding menu's
        // touch mode stays changed.
        val bar = b.editBar ?: return
        // The bar receives the full book list before it is opened and given its listeners.
        bar.allBookList = b.books
        b.editBar!!.setBookcaseBarOpen()
        b.editBar!!.setmOnPrivateView(PrivateViewListener(b))
        b.editBar!!.setmOnSelectListener(SelectListener(b))
        b.editBar!!.folderSetting = app.ui.FolderSettingListener(b)
        b.editBar!!.setCloseBarListener(EditBarCloseListener(b))
      }
      com.caldenor.apt.priviren.R.id.rlCloseSlidingDrawer -> {
        b!!.editBar?.closeSlidingDrawer()
      }
      com.caldenor.apt.priviren.R.id.rl_cancel -> {
        b!!.exitEditMode()
      }
      com.caldenor.apt.priviren.R.id.rl_delete -> {
        // Each guard returns silently: no selection, storage permission not granted, content
        // manager busy, or fragment detached.
        if (!b!!.hasSelectedBooks()) {
          return
        }
        val messageRes = ResourceMapper.getInstance().mapStringRes(com.example.pubushow.R.string.AllowPubuStorage)
        if (!PermissionHelper.checkStoragePermission(b.activity!!, messageRes)) {
          return
        }
        if (b.bookcaseManager.isSyncing(view.context)) {
          return
        }
        val type = b.folderId
        if (b.context == null) {
          return
        }
        // Type 1 uses a dialog wired to the fragment's click listener, type 2 a confirm callback.
        // Any other type does nothing.
        if (type == 1) {
          val dialog = b.bookcaseManager.createDeleteDialog(b.context!!, type, b.clickListener)
          // Kept on the fragment so the txtCancel branch can dismiss it; txtCancel assumes this
          // dialog has been created.
          b.dialog = dialog
          dialog.show()
        }
        if (type == 2) {
          b.bookcaseManager.showDeleteConfirmDialog(b.context!!) { b.deleteSelectedBooks(b.context) }
        }
      }
      com.caldenor.apt.priviren.R.id.rl_move -> {
        if (!b!!.hasSelectedBooks()) {
          return
        }
        if (!b.bookcaseManager.isSyncing(view.context) && b.adapter != null) {
          val intent = b.bookcaseManager.createRootFolderIntent(
            b.context!!,
            BookcaseContentManager.FolderMode.MOVE_MODE,
            b.folderId
          )
          // The result comes back to this fragment's onActivityResult under this request code.
          b.startActivityForResult(intent, 13107)
        }
      }
      com.caldenor.apt.priviren.R.id.rl_select_all -> {
        b!!.selectBar?.visibility = View.VISIBLE
        if (b.adapter != null) {
          val items = b.adapter!!.books
          @Suppress("UNCHECKED_CAST")
          val selected = ObjectHolder.getListHolder().elementDatas
          // selecting all when everything is already selected clears the selection
          if (items.size == selected.size) {
            selected.clear()
          } else {
            selected.clear()
            selected.addAll(items)
          }
          b.adapter!!.notifyDataSetChanged()
        }
      }
      com.example.pubushow.R.id.txtCancel -> {
        b!!.dialog!!.dismiss()
      }
      com.caldenor.apt.priviren.R.id.txtDelete -> {
        b!!.deleteSelectedBooks(b.context!!)
      }
      com.caldenor.apt.priviren.R.id.txtReleaseSpace -> {
        // With nothing selected, a toast is shown and no progress dialog or task is started.
        if (ObjectHolder.getListHolder().elementDatas.size == 0) {
          ToastUtils.showToast(b!!.context, b.getString(R.string.please_select_book), 5)
          return
        }
        val progress = b!!.loadingDialog
        if (progress != null) {
          progress.showDialog()
          // Not cancelable, so the dialog cannot be dismissed while the background release is
          // still running.
          progress.setDialogCancelable(false)
        }
        val manager = b.bookcaseManager
        // Handler() binds to the looper of the thread building it, which is the UI thread in a
        // click handler, so the task can post its result back to the UI.
        val handler = Handler()
        val callback = ReleaseSpaceCallback(b)
        // A new single-thread executor is made per tap. shutdown() still lets the submitted task
        // run, then the thread ends instead of lingering.
        val service = Executors.newSingleThreadExecutor()
        service.submit(MultiTaskRunnable(manager, handler, callback))
        service.shutdown()
      }
    }
  }

  private fun openingPageButton(@Suppress("UNUSED_PARAMETER") view: View, b: SettingsManageInterestFragment?) {
    if (b!!.activity is SettingActivity) {
      (b.activity as SettingActivity).popFragment()
    }
  }

  private fun closeBtnListener(@Suppress("UNUSED_PARAMETER") view: View, b: BuffetTooltipFragment?) {
    b!!.hideTooltip()
    // The tooltip hides regardless. The agreement flag is written only while a context is
    // attached, and apply() stores it asynchronously.
    if (b.context != null) {
      val context = b.context!!
      context.getSharedPreferences("tooltips", 0).edit().putBoolean("mixBuffet_agreed_media", true).apply()
    }
  }

  private fun cancelBtnListener(view: View, b: OwnPTStoreView?) {
    b!!.flPtSeeDetailRecommend.performClick()
  }

  private fun closeBtnListener(view: View, b: LBSAdMatchView?) {
    b!!.closeBtnListener(view)
  }

  private fun setTtsSpeed(@Suppress("UNUSED_PARAMETER") view: View, b: SpeakingSettingsFragment?) {
    // Stores a fixed 1.5 rate, then plays the sample at it, as the other speed buttons do.
    TtsSettings.setTtsSpeechRate(b!!.context, 1.5f)
    b.playSample()
  }

  private fun sortReset(@Suppress("UNUSED_PARAMETER") view: View, b: EvraRiaFragment?) {
    b!!.returnToRoot()
  }

  private fun changeLocation(@Suppress("UNUSED_PARAMETER") view: View, b: ChangeLocationFragment?) {
    b!!.changeLocation(1)
  }

  private fun dispatchSwitchTapButtonsView(b: SwitchTapButtonsView?) {
    // Buttons switch to state 1 before the optional first callback runs.
    b!!.setThreeButtons(1)
    val callback: (() -> Unit)? = b.mFirstCallBack
    if (callback != null) {
      callback.invoke()
    }
  }

  private fun bookCardHolder(@Suppress("UNUSED_PARAMETER") view: View, b: BookCardHolder?) {
    // Forwards the tap to the card's own click handling, so this view behaves like tapping the
    // whole item.
    b!!.itemView.performClick()
  }

  private fun dispatchPubuMemberCenterActivity(@Suppress("UNUSED_PARAMETER") view: View, b: PubuMemberCenterActivity?) {
    val dialog = b!!.alertDialog
    if (dialog != null) {
      dialog.dismiss()
    }
  }

  private fun dispatchContentGroupLikeActivity(b: ContentGroupLikeActivity?) {
    if (LoginManager.getInstance().accountInfo.loginType != LoginType.GT_SSO) {
      // The activity's own intent is retargeted and reused, so its extras go along to the billing
      // screen.
      b!!.intent.setClass(b, GoogleInAppBillingActivity::class.java)
      b.startActivityForResult(b.intent, 100)
    } else {
      // GT_SSO logins go through the policy check instead of billing.
      BaseGlobalActivity.startPolicyCheck(b!!, b, false, null)
    }
  }

  private fun mediaCardHolder(@Suppress("UNUSED_PARAMETER") view: View, b: MediaCardViewHolder?) {
    b!!.itemView.performClick()
  }

  private fun dispatchVideoShowPIPView(@Suppress("UNUSED_PARAMETER") view: View, b: VideoShowPIPView?) {
    b!!.updateControls(3)
  }

  private fun dispatchCallback(@Suppress("UNUSED_PARAMETER") view: View, b: (() -> Unit)?) {
    // A null callback makes the tap a no-op.
    b?.invoke()
  }

  private fun dispatchDownloadPurchasedSelectionActivity(b: DownloadPurchasedSelectionActivity?) {
    // Combo selections are cleared first, even when the adapter is not a
    // PurchasedDownloadAdapter and nothing else happens.
    b!!.clearComboSelections()
    if (b.itemRecyclerView.adapter is PurchasedDownloadAdapter) {
      val adapter: PurchasedDownloadAdapter =
        b.itemRecyclerView.adapter as PurchasedDownloadAdapter
      val arr: ArrayList<Pair<String, String>> = ArrayList()
      for (pos in adapter.checkedPositions) {
        val productId: String
        // Checked positions beyond the current item count are skipped. Each pair is the product id
        // and the file type at the same position.
        if (pos < adapter.items.size) {
          val bean: ShoppingBean = adapter.items[pos] as ShoppingBean
          productId = bean.productId
          arr.add(Pair(productId, adapter.fileTypes[pos] as String))
        }
      }
      // With nothing valid checked, the activity stays open and no result is set.
      if (arr.size == 0) {
        return
      }
      ToastUtils.showToast(
        b.appContext,
        b.getString(R.string.SyncingPleaseWaitAndBookStoreCellProcessingToAddShelf),
        3
      )
      val it = Intent()
      // kotlin.Pair is Serializable, so the ArrayList of pairs goes into the intent as a
      // Serializable extra.
      it.putExtra("DOWNLOAD_PURCHASED_RESULT", arr)
      b.setResult(409, it)
      b.finish()
    }
  }

  private fun eventOnClick(@Suppress("UNUSED_PARAMETER") view: View, b: Activity?) {
    b!!.startActivityForResult(
      Intent()
        .setClass(b, ShoppingCartActivity::class.java),
      100
    )
    // Analytics are sent only for a non-empty video name, with a portrait or non-portrait
    // category. The cart opens either way.
    if (AddProductTask.videoName.length != 0) {
      if (DeviceUtils.getOrientation(b) == Configuration.ORIENTATION_PORTRAIT) {
        AnalyticsTracker.getInstance()
          .sendEvent(b, "\u76f4\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8cfc\u8cb7\u5b8c\u6574\u5167\u5bb9", AddProductTask.videoName)
      } else {
        AnalyticsTracker.getInstance()
          .sendEvent(b, "\u5168\u5c4f\u64ad\u653e\u5668", "\u9ede\u64ca\u8cfc\u8cb7\u5b8c\u6574\u5167\u5bb9", AddProductTask.videoName)
      }
    }
  }

  private fun dispatchShoppingCartActivity(b: ShoppingCartActivity?) {
    // An empty cart leaves the activity open.
    if (b!!.isCartListEmpty()) {
      return
    }
    val adapter = b.cartAdapter!!
    adapter.notifyDataSetChanged()
    val data = b.cartAdapter!!.visibleItems!!
    // Spinners are un-hidden on every visible item before the activity finishes.
    for (bean: ShoppingBean in data) {
      bean.setHideSpinner(false)
    }
    b.finish()
  }

  private fun dispatchEPubReaderActivity(@Suppress("UNUSED_PARAMETER") view: View, b: EPubReaderActivity?) {
    // The reading position is saved after the bookmark is toggled.
    b!!.toggleBookmark()
    b.saveReadingPosition()
  }

  private fun dispatchPrevNext(@Suppress("UNUSED_PARAMETER") view: View, b: BaseControlBar.PrevNextListener?) {
    // Every view bound to kind 0 advances to the next item.
    b!!.onNext()
  }

  private fun dispatchVideoShowActivity(@Suppress("UNUSED_PARAMETER") view: View, b: VideoShowActivity?) {
    // From M on, the settings screen opens only when overlay permission is missing. Below M,
    // canDrawOverlays is never called and the start is attempted anyway.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !Settings.canDrawOverlays(b!!)) {
      try {
        b!!.startActivityForResult(
          Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION
          ),
          100
        )
      } catch (e: Exception) {
        // Failure to start the settings screen is only logged; the player is left as it was.
        e.printStackTrace()
      }

    }
  }

  private fun onClick(view: View, b: MyPubuFavoriteFragment?) {
    when (view.id) {
      com.caldenor.apt.priviren.R.id.btn_favorite_list -> {
        // Tapping the tab already shown does nothing. Each tab's fragment is created and added
        // only once, then reused.
        if (b!!.currentFragment !is DigestFavoriteFragment) {
          if (b.digestFavoriteFragment == null) {
            val fragment = DigestFavoriteFragment()
            b.digestFavoriteFragment = fragment
            b.addChildFragment(com.caldenor.apt.priviren.R.id.fragment_favorite_container, fragment)
          }
          val fragment = b.digestFavoriteFragment!!
          b.currentFragment = fragment
          b.updateTabs(2)
          b.updateTabVisibility(2)
        }
      }
      com.caldenor.apt.priviren.R.id.btn_tracklist -> {
        if (b!!.currentFragment !is StoreTrackFragment) {
          if (b.bookcaseFragment == null) {
            val fragment = StoreTrackFragment()
            b.bookcaseFragment = fragment
            b.addChildFragment(com.caldenor.apt.priviren.R.id.fragment_track_container, fragment)
          }
          val fragment = b.bookcaseFragment!!
          b.currentFragment = fragment
          b.updateTabs(1)
          b.updateTabVisibility(1)
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_lock -> {
        b!!.bookcaseEditBar.closeSlidingDrawer()
        if (b.bookcaseEditBar.setBookcaseLockClick()) {
          // The private bookcase opens only when the sliding bar accepts the lock click.
          b.showConfirmDialog(PrivateBookcaseFragment())
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_select -> {
        // Earlier picks are cleared so select mode starts empty.
        ObjectHolder.getListHolder().clearElements()
        b!!.resetToMain()
      }
      com.caldenor.apt.priviren.R.id.rl_close_slidingdrawer_bar -> {
        b!!.bookcaseEditBar.closeSlidingDrawer()
      }
    }
  }

  private fun dispatchPublisherTemplateActivity(@Suppress("UNUSED_PARAMETER") view: View, b: PublisherTemplateActivity?) {
    b!!.setResult(Activity.RESULT_OK, Intent())
    b.finish()
    // Called after finish() so the closing transition runs with no animation.
    b.overridePendingTransition(0, 0)
  }

  private fun dispatchConfirmDialogFragment(@Suppress("UNUSED_PARAMETER") view: View, b: ConfirmDialogFragment?) {
    val listener = b!!.listener
    // The listener is optional. The dialog is dismissed after it runs, or alone when none is set.
    if (listener != null) {
      listener.onCancel()
    }
    b.dismiss()
  }

  private fun onClick(view: View, b: MyPubuContentFragment?) {
    when (view.id) {
      com.example.pubushow.R.id.btRefresh -> {
        ToastUtils.showToast(view.context, b!!.getString(com.example.pubushow.R.string.SyncingPleaseWait), 20)
        if (b.firstModuleFragment == null) {
          b.firstModuleFragment = BookcaseItemsModuleFragment()
        }
        // Falls back to the book fragment when no tab is current. currentFragment must be a
        // BookcaseItemsModuleFragment for the cast below.
        if (b.currentFragment == null) {
          b.currentFragment = b.firstModuleFragment
        }
        (b.currentFragment as BookcaseItemsModuleFragment).refreshBookcase(RefreshAction(b))
      }
      com.example.pubushow.R.id.btnSearch -> {
        // Search opens only when neither the book (1) nor the media (2) content is empty for the
        // current type.
        if (!b!!.isContentEmpty(b.currentContentType, 1, b.firstModuleFragment) &&
          !b.isContentEmpty(b.currentContentType, 2, b.secondModuleFragment)
        ) {
          val intent = Intent()
          intent.setClass(b.requireContext(), SearchActivity::class.java)
          intent.putExtra("bookListType", 9)
          intent.putExtra("currentContentType", b.currentContentType)
          val type = b.currentContentType
          // Type 1 searches books, 2 searches media, and any other value searches both.
          intent.putExtra(
            "searchContentType",
            if (type != 1) (if (type != 2) CategoryContentType.BOOK_AND_MEDIA else CategoryContentType.MEDIA) else CategoryContentType.BOOK
          )
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
          (b.requireContext() as Activity).startActivityForResult(intent, 100)
        } else {
          ToastUtils.showToast(b.requireContext(), b.getString(R.string.bookcase_nobook), 20)
        }
      }
      com.caldenor.apt.priviren.R.id.clBookRack -> {
        if (b!!.firstModuleFragment == null) {
          val fragment = BookcaseItemsModuleFragment()
          val bundle = Bundle()
          bundle.putInt("current_content_type", 1)
          fragment.arguments = bundle
          b.firstModuleFragment = fragment
          b.addChildFragment(com.caldenor.apt.priviren.R.id.fl_first_content, fragment)
        }
        val fragment = b.firstModuleFragment!!
        b.currentFragment = fragment
        b.currentContentType = 1
        b.getBookcaseEditBar()!!.setCurrentContentType(b.currentContentType)
        b.setTabSelected(0)
        b.showContentPage(0)
        // Edit mode on the other rack is cancelled and the shared selection cleared, so picks
        // never carry across racks.
        b.secondModuleFragment?.exitEditMode()
        ObjectHolder.getListHolder().clearElements()
        b.getUserInfoPref()!!.setFlag(false)
        ViewUtils.setVisibleOrGone(false, b.ivBookNoticeIcon)
      }
      com.caldenor.apt.priviren.R.id.clMediaRack -> {
        if (b!!.secondModuleFragment == null) {
          val fragment = BookcaseItemsModuleFragment()
          val bundle = Bundle()
          bundle.putInt("current_content_type", 2)
          fragment.arguments = bundle
          b.secondModuleFragment = fragment
          b.addChildFragment(com.caldenor.apt.priviren.R.id.fl_second_content, fragment)
        }
        val fragment = b.secondModuleFragment!!
        b.currentFragment = fragment
        b.currentContentType = 2
        b.getBookcaseEditBar()!!.setCurrentContentType(b.currentContentType)
        b.setTabSelected(1)
        b.showContentPage(1)
        b.firstModuleFragment?.exitEditMode()
        ObjectHolder.getListHolder().clearElements()
        b.getUserInfoPref()
        val prefs = PreferenceStore.prefs
        // Without prefs the new-media flag stays stored; only the icon is hidden.
        if (prefs != null) {
          prefs.edit().putBoolean("has_new_media", false).apply()
        }
        ViewUtils.setVisibleOrGone(false, b.ivMediaNoticeIcon)
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_add_folder -> {
        // The sync manager is created on demand before isSyncing is read. While syncing, folder
        // editing is blocked with a toast.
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
          b!!.getBookcaseEditBar()!!.setFolderEditClick(b.currentContentType, FolderSettingListener(b), NoFolderAction(b))
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_lock -> {
        b!!.getBookcaseEditBar()!!.closeSlidingDrawer()
        if (b.getBookcaseEditBar()!!.setBookcaseLockClick()) {
          b.showConfirmDialog(PrivateBookcaseFragment())
        }
      }
      com.caldenor.apt.priviren.R.id.rl_bookcase_select -> {
        if (ContentSyncManager.instance == null) {
          ContentSyncManager.instance = ContentSyncManager()
        }
        // Select mode is also refused while a sync runs.
        if (ContentSyncManager.syncing) {
          ToastUtils.showToast(
            view.context,
            view.context.getString(com.example.pubushow.R.string.SyncingPleaseWait),
            20
          )
        } else {
          ObjectHolder.getListHolder().clearElements()
          b!!.refreshContent()
        }
      }
      com.caldenor.apt.priviren.R.id.rl_close_slidingdrawer_bar -> {
        b!!.getBookcaseEditBar()!!.closeSlidingDrawer()
      }
    }
  }
}
