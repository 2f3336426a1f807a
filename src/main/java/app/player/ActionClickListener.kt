/*
 * Turns clicks on many screens and player views into actions on the screen that owns the button:
 * channel search, closing offline banners, larger reader text, device sign-in, checkout, removing
 * favourite articles, bookcase tabs and edit-bar buttons, going back to the root page, closing
 * activities and player controls. No state is shared between kinds; each branch reads and changes
 * only its own target, plus the few statics it calls (DomainProvider, ObjectHolder,
 * ContentSyncManager). A listener is bound to one target for life, so screens create one instance
 * per button or button group.
 */
package app.player

import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import app.access.PermissionHelper
import app.account.ContentSyncManager
import app.bookcase2.FragmentRefreshCallback
import app.bookcase2.PrivateBookcaseFragment
import app.bookcase6.BookcaseFolderManager
import app.cache3.ObjectHolder
import app.util.ToastUtils
import com.caldenor.prisaria.manager.BookcaseContentManager
import com.caldenor.prisaria.view.BookcaseEditBar
import app.bookcase2.DigestFavoriteRefreshCallback
import app.prisaria.listeners.SharpLoginTask
import android.view.View
import app.network.DomainProvider
import app.digest.EditorsPreviewFragment
import app.reader.ReadingSettingsFragment
import app.sync.SyncHelper
import app.ui.ChannelDetailFragment
import com.caldenor.epubreader.epubTtsMVP.view.EpubTTSActivity
import com.caldenor.prisaria.ContentGroupLikeActivity
import com.caldenor.prisaria.DigestArticleListDetailActivity
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MediaDetailActivity
import com.caldenor.prisaria.R
import com.caldenor.prisaria.SharpLoginActivity
import com.caldenor.prisaria.ShoppingCartActivity
import com.caldenor.prisaria.fragment.allyoucanscroll.AllYouCanScrollFragment
import com.caldenor.prisaria.fragment.bookcase.DigestFavoriteFragment
import com.caldenor.prisaria.fragment.bookcase.MyPubuBookcaseFragment
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment
import com.caldenor.prisaria.fragment.settings.SettingsManageInterestFragment
import com.caldenor.priviren.GoogleInAppBillingActivity
import com.caldenor.priviren.GtPolicyNServiceActivity
import com.example.pubushow.BaseControlBar
import com.example.pubushow.CustomVRPlayerControlView
import com.example.pubushow.SwitchTapButtonsView
import com.example.pubushow.VideoShowActivity

/**
 * One more listener class serving many screens, like ClickDispatcher 1 to 4: each constructor
 * fixes the kind, and onClick casts the target back to that constructor's type.
 */
class ActionClickListener private constructor(private val kind: Int, private val target: Any?) : View.OnClickListener {

    /**
     * Kinds 0 to 20 are each used by one constructor, and onClick trusts that pairing. A new
     * target needs a new number and its own branch, or the cast in onClick throws
     * ClassCastException.
     */
    constructor(fragment: ChannelDetailFragment) : this(0, fragment)
    constructor(fragment: EditorsPreviewFragment) : this(1, fragment)
    constructor(fragment: ReadingSettingsFragment) : this(2, fragment)
    constructor(activity: SharpLoginActivity) : this(3, activity)
    constructor(activity: ShoppingCartActivity) : this(4, activity)
    constructor(fragment: EvraRiaFragment) : this(5, fragment)
    constructor(fragment: DigestFavoriteFragment) : this(6, fragment)
    constructor(fragment: MyPubuBookcaseFragment) : this(7, fragment)
    constructor(fragment: SettingsManageInterestFragment) : this(8, fragment)
    constructor(fragment: AllYouCanScrollFragment) : this(9, fragment)
    constructor(activity: DigestArticleListDetailActivity) : this(10, activity)
    constructor(activity: MediaDetailActivity) : this(11, activity)
    constructor(activity: ContentGroupLikeActivity) : this(12, activity)
    constructor(activity: EpubTTSActivity) : this(13, activity)
    constructor(activity: GoogleInAppBillingActivity) : this(14, activity)
    constructor(activity: GtPolicyNServiceActivity) : this(15, activity)
    constructor(activity: VideoShowActivity) : this(16, activity)
    constructor(view: SwitchTapButtonsView) : this(17, view)
    constructor(controlBar: BaseControlBar) : this(18, controlBar)
    /**
     * The lambda may be null; kind 19 then does nothing because of the safe call.
     */
    constructor(callback: (() -> Unit)?) : this(19, callback)
    constructor(controlView: CustomVRPlayerControlView) : this(20, controlView)

    /**
     * A kind with no branch here falls through the when, so the click does nothing.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Search button of the channel toolbar: search inside this channel.
                val fragment = target as ChannelDetailFragment
                // A channel without a title searches with "" as its title, so openSearch always
                // gets a non-null string.
                fragment.openSearch(fragment.bookListType, fragment.channelId, fragment.channelTitle ?: "", "")
            }
            // The banner is hidden only when the layout exists; a null layout leaves the click
            // with no effect.
            1 -> (target as EditorsPreviewFragment).unconnectedLayout?.visibility = View.GONE
            2 -> {
                // Counterpart of the decrease button (ClickDispatcher4): nothing happens at the
                // largest size.
                val fragment = target as ReadingSettingsFragment
                val helper = SyncHelper()
                val context = fragment.requireContext().applicationContext
                if (!helper.isLargestTextSize(context)) {
                    helper.enlargeText(context)
                    fragment.updateFontSizeIcons()
                    fragment.applySampleStyle()
                }
            }
            3 -> {
                // The partner device registers itself: once phone state is granted (request code 2,
                // answered in onRequestPermissionsResult) SharpLoginTask signs it in with its own id.
                val activity = target as SharpLoginActivity
                if (PermissionHelper.checkPhoneStatePermission(activity, R.string.AllowPubuTelephone))
                    // THREAD_POOL_EXECUTOR runs the sign-in at once instead of queuing it behind
                    // other AsyncTasks on the default serial executor.
                    SharpLoginTask(activity, activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
            4 -> {
                val activity = target as ShoppingCartActivity
                // An empty cart has nothing to check out.
                if (!activity.isCartListEmpty()) activity.startCheckout()
            }
            5 -> (target as EvraRiaFragment).returnToRoot()
            6 -> {
                // Leaves edit mode after the selected articles are taken off the list; their removal is
                // queued and sent (DispatchTask 8), then the list reloads from the server.
                val fragment = target as DigestFavoriteFragment
                // With no adapter the list has not been built yet, so the click is ignored and
                // edit mode stays on.
                val adapter = fragment.adapter ?: return
                val removed = adapter.selectableItems.filter { it.selected }.map { it.trend }
                // When nothing is selected, no request is queued and the page stays in edit mode.
                if (removed.isEmpty()) return
                // Every article is marked in articleListState before the task is submitted, so the
                // single DispatchTask sends all removals together. A null executor skips sending,
                // but the articles still leave the list on screen.
                removed.forEach { fragment.articleListState.toggleFavorite(view, true, it.dataBean.id.toString()) }
                fragment.executor?.submit(DispatchTask(fragment.articleListState, view.context.applicationContext, fragment.requireActivity(), DigestFavoriteRefreshCallback(fragment)))
                // The list is trimmed, then the selectable rows are rebuilt from it, so rows and
                // articles stay aligned. For example, 5 articles with 2 selected leave 3
                // unselected rows.
                adapter.trendsList.removeAll(removed.toSet())
                adapter.selectableItems.clear()
                adapter.buildSelectableItems()
                adapter.notifyDataSetChanged()
                fragment.exitEditMode()
            }
            7 -> {
                // The three tabs switch the visible container: bookcase, tracking, favorites; the edit
                // bar's buttons act as on My Content (ClickDispatcher2), on this page's bookcase.
                val fragment = target as MyPubuBookcaseFragment
                when (view.id) {
                    // Indexes 0, 1 and 2 match the order of the three tabs: bookcase, tracking,
                    // favourites.
                    R.id.btn_bookcase -> fragment.switchContent(0)
                    R.id.btn_tracklist -> fragment.switchContent(1)
                    R.id.btn_favorite_list -> fragment.switchContent(2)
                    R.id.rl_bookcase_lock -> {
                        // The drawer closes first. The confirm dialog for the private bookcase
                        // opens only when setBookcaseLockClick returns true.
                        fragment.bookcaseEditBar.closeSlidingDrawer()
                        if (fragment.bookcaseEditBar.setBookcaseLockClick()) fragment.showConfirmDialog(PrivateBookcaseFragment())
                    }
                    R.id.rl_bookcase_select -> {
                        // The held selection is cleared before edit mode ends, so no picked books
                        // carry over to the next edit session.
                        ObjectHolder.getListHolder().clearElements()
                        fragment.exitEditMode()
                    }
                    // Folders can't be edited while content sync runs; a toast asks the user to
                    // wait.
                    R.id.rl_bookcase_add_folder -> if (ContentSyncManager.syncing) {
                        ToastUtils.showToast(view.context, view.context.getString(R.string.SyncingPleaseWait), 20)
                    } else {
                        // Folder mode 1. setFolder moves the fragment into folder edit mode; the
                        // trailing lambda opens the create-folder dialog, and
                        // FragmentRefreshCallback redraws the fragment afterwards.
                        fragment.bookcaseEditBar.setFolderEditClick(1, object : BookcaseEditBar.FolderSetting {
                            override fun setFolder() = fragment.onModeChanged(true, BookcaseContentManager.FolderMode.EDIT_MODE, "")
                            override fun noFolder() {}
                        }) { BookcaseFolderManager.getInstance().showCreateFolderDialog(1, fragment.activity, FragmentRefreshCallback(fragment)) }
                    }
                    R.id.rl_close_slidingdrawer_bar -> fragment.bookcaseEditBar.closeSlidingDrawer()
                }
            }
            // view is null once the fragment's view is gone; the click then does nothing.
            8 -> (target as SettingsManageInterestFragment).view?.findViewById<View>(R.id.rl_unconnect)?.visibility = View.GONE
            9 -> (target as AllYouCanScrollFragment).hideTooltip()
            10 -> (target as DigestArticleListDetailActivity).finish()
            11, 12 -> {
                // Bookcase button: back to the root page, as HomeFragment.rootClickListener does.
                val activity = target as Activity
                // Menus holding "MyContent" give root 23 (for example "MyContent,Digest" gives
                // 23); any other menu list gives 10.
                val rootName = if (DomainProvider.isEnabled(activity, "MyContent")) 23 else 10
                // MainActivity switches its menu directly. Any other activity returns the root
                // under "setroot" with RESULT_OK and finishes, so the activity that started it can
                // switch pages.
                if (activity is MainActivity) {
                    activity.selectMenuItem(rootName, false)
                } else {
                    val intent = Intent()
                    intent.putExtra("setroot", rootName)
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                }
            }
            13 -> {
                val activity = target as EpubTTSActivity
                when (view.id) {
                    // These ids come from the library's R class. Clicks from any other view id are
                    // ignored.
                    com.caldenor.library.R.id.ivTTS -> activity.showPopUp()
                    com.caldenor.library.R.id.rlBackToEpubReader -> activity.onBackPressed()
                }
            }
            // OK of the "subscription not finished, exit?" dialog.
            14 -> (target as GoogleInAppBillingActivity).finish()
            15 -> (target as GtPolicyNServiceActivity).finish()
            16 -> (target as VideoShowActivity).playUrl("118359")
            17 -> {
                val buttons = target as SwitchTapButtonsView
                // The third button is selected before its callback runs; a null callback only
                // changes the selection.
                buttons.setThreeButtons(3)
                buttons.mThirdCallBack?.invoke()
            }
            // getExoPip may return null, and then nothing is hidden.
            18 -> (target as BaseControlBar).getExoPip()?.visibility = View.GONE
            19 -> {
                // Function types are erased at runtime, so the cast can't be checked; only the
                // kind-19 constructor stores such a lambda.
                @Suppress("UNCHECKED_CAST")
                (target as (() -> Unit)?)?.invoke()
            }
            20 -> (target as CustomVRPlayerControlView).pausePlayback()
        }
    }
}
