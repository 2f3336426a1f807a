/*
 * Dispatches a tap by the clicked view's id. Share builds the selection popup and wires its
 * confirm and cancel buttons. The note and bookmark ids work out which page number to act on.
 * Paint loads ink type, color and width from preferences, then locks the picture view for drawing.
 * Several branches write page.sampleSize or flags on the JPGView for other code to read later.
 * After whichever branch runs, the floating menu attached to the view is taken out of its window
 * manager.
 */
package pdf.model

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import app.cache3.ObjectHolder
import app.ink.CanvasState
import app.media.ActionClickListener
import app.ink.InkType
import app.player.ActionRunnable2
import app.player.ClickDispatcher3
import app.player.TaskRunnable3
import app.task.PagesAdapterHelper
import app.util.NetworkChecker
import app.util.ToastUtils
import com.caldenor.beans.BookInfoBean
import com.caldenor.library.R
import com.caldenor.quadero.QuadeRoActivity
import com.caldenor.quadero.view.JPGView
import java.lang.ref.WeakReference
import quadero.PreviewPresenter

/**
 * Handles taps on the reader's share, note, bookmark and paint controls. The context must be a
 * QuadeRoActivity, because every branch casts it to that type.
 */
class ReaderClickListener(
    val view: JPGView,
    val context: Context,
    val page: CanvasState,
    arg: Int
) : View.OnClickListener {
    override fun onClick(clicked: View) {
        if (clicked.id == R.id.share) {
            view.measured = true
            // Share goes on only when the page view has a height and the image width is nonzero;
            // otherwise the syncing toast in the else branch is shown and nothing else happens.
            if (view.measuredHeight != 0 && JPGView.getImageWidthOf(view) != 0f) {
                val activity = this.context as QuadeRoActivity
                activity.currentPageView = this.view
                // With no popup state or no network, only the no-network toast is shown and no
                // popup is built; the runnable posted below still runs in either case.
                if (activity.touchState == null || !NetworkChecker.getInstance().isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.resources.getString(R.string.nonetwork), Toast.LENGTH_LONG).show()
                } else if (this.view.measuredWidth != 0 && this.view.measuredHeight != 0) {
                    val popup = activity.touchState!!
                    // The button listeners get the view through a WeakReference, so they do not
                    // keep it reachable by themselves; every use goes through get() and may see
                    // null.
                    val reference = WeakReference<JPGView>(activity.currentPageView)
                    val scaleLockButton = activity.scaleLockButton!!
                    val detail = activity.bookDetail!!
                    // The popup is marked as showing, and the bar and its three buttons are made
                    // visible before the shared show animation starts on each.
                    popup.isShowing = true
                    popup.bottomBar?.visibility = View.VISIBLE
                    popup.sureButton?.visibility = View.VISIBLE
                    popup.cancelButton?.visibility = View.VISIBLE
                    popup.shareButton?.visibility = View.VISIBLE
                    popup.bottomBar?.startAnimation(popup.showAnimation)
                    popup.sureButton?.startAnimation(popup.showAnimation)
                    popup.cancelButton?.startAnimation(popup.showAnimation)
                    popup.shareButton?.startAnimation(popup.showAnimation)
                    reference.get()?.postInvalidate()
                    scaleLockButton.visibility = View.GONE
                    val prefs = ObjectHolder(reference.get()?.context, 26)
                    popup.sureButton?.setOnClickListener(ActionClickListener(prefs, reference, popup, detail))
                    popup.cancelButton?.setOnClickListener(ClickDispatcher3(reference, popup))
                    Toast.makeText(activity, activity.resources.getString(R.string.select_pic), Toast.LENGTH_LONG).show()
                }

                // Posted whenever the view passed the measurement check, whether or not the popup
                // was built.
                activity.handler.post(ActionRunnable2(activity))
            } else {
                ToastUtils.showToast(clicked.context, clicked.context.getString(R.string.SyncingPleaseWait), Toast.LENGTH_LONG)
            }
        } else if (clicked.id == R.id.note) {
            (context as QuadeRoActivity).showNoteDialog(page, page.sampleSize, BookInfoBean.preViewBook)
        } else if (clicked.id == R.id.ivNote || clicked.id == R.id.ivLeftNote) {
            view.needsRefresh = true
            val id = clicked.id
            // In two-page mode the tapped note icon decides which page the note belongs to
            if (page.isDoublePage) {
                if (id == R.id.ivNote) {
                    // Example: a double page showing 4 and 5 sets sampleSize to 5 for ivNote and
                    // to 4 for ivLeftNote, and the dialog below receives that value.
                    page.sampleSize = page.secondPageNumber
                } else if (id == R.id.ivLeftNote) {
                    page.sampleSize = page.firstPageNumber
                }
            } else {
                // In single-page mode the note always goes to firstPageNumber.
                page.sampleSize = page.firstPageNumber
            }
            (context as QuadeRoActivity).showNoteDialog(page, page.sampleSize, BookInfoBean.preViewBook)
        } else if (clicked.id == R.id.mark) {
            (context as QuadeRoActivity).toggleBookmark(page.sampleSize, BookInfoBean.preViewBook)
            view.invalidate()
        } else if (clicked.id == R.id.ivBookmark || clicked.id == R.id.ivBookmarkTip) {
            view.pageLoaded = true
            // Marks are looked up for both page numbers in view.bookmarkList; the local page
            // declared below hides the constructor's page, so this branch works on view.page.
            val leftMarked: Boolean = PreviewPresenter.hasNormalMark(view.bookmarkList, view.page.firstPageNumber)
            val rightMarked: Boolean = PreviewPresenter.hasNormalMark(view.bookmarkList, view.page.secondPageNumber)
            val page: CanvasState = view.page
            if (page.isDoublePage) {
                // In two-page mode every marked page is toggled, so existing marks are cleared;
                // when neither page is marked, only the lower number is toggled, e.g. pages 7 and
                // 6 toggle 6.
                if (leftMarked && rightMarked) {
                    (context as QuadeRoActivity).toggleBookmark(page.firstPageNumber, BookInfoBean.preViewBook)
                    (context as QuadeRoActivity).toggleBookmark(view.page.secondPageNumber, BookInfoBean.preViewBook)
                } else if (leftMarked) {
                    (context as QuadeRoActivity).toggleBookmark(page.firstPageNumber, BookInfoBean.preViewBook)
                } else if (rightMarked) {
                    (context as QuadeRoActivity).toggleBookmark(page.secondPageNumber, BookInfoBean.preViewBook)
                } else {
                    (context as QuadeRoActivity).toggleBookmark(
                        if (page.firstPageNumber > page.secondPageNumber) page.secondPageNumber
                        else page.firstPageNumber,
                        BookInfoBean.preViewBook
                    )
                }
            } else {
                (context as QuadeRoActivity).toggleBookmark(page.firstPageNumber, BookInfoBean.preViewBook)
            }
        } else if (clicked.id == R.id.paint) {
            val activity = this.context as QuadeRoActivity
            val inkPaths = this.view.inkModelHolder
            val toolBar = activity.paintToolBar!!
            val pictureView = page.imageView
            val pageNumber = activity.pageInfo!!.validPageCount
            toolBar.mCurrentView = pictureView
            // All three preference reads expect pdfPrefs.second to be a SharedPreferences and
            // throw at !! when it is null; any stored ink name other than "LINE" selects INK.
            val inkTypeName = (toolBar.pdfPrefs.second as SharedPreferences?)?.getString("ink_type", "INK")!!
            val inkType = if (inkTypeName == "LINE") InkType.LINE else InkType.INK
            pictureView.setInkType(inkType)
            val paintColor = (toolBar.pdfPrefs.second as SharedPreferences?)
                ?.getInt("paint_color", Color.parseColor("#FEFF91"))!!
            // Width defaults to 30 when no value is stored, and the color default comes from the
            // hex string above.
            val paintWidth = (toolBar.pdfPrefs.second as SharedPreferences?)?.getInt("paint_width", 30)!!
            pictureView.setPaint(paintColor, paintWidth)
            val animation = AnimationUtils.loadAnimation(toolBar.context, R.anim.alpha_in)
            toolBar.paintLayout.startAnimation(animation)
            pictureView.setLockScale(true)
            pictureView.setLockScreen(true)
            toolBar.paintLayout.visibility = View.VISIBLE
            // Highlight the tool that matches the current ink type
            if (pictureView.inkType != InkType.ERASER) {
                (toolBar.findViewById<View>(R.id.paint) as ImageView).setImageResource(R.drawable.draw_blue)
                (toolBar.findViewById<View>(R.id.Eraser) as ImageView).setImageResource(R.drawable.erase)
            } else {
                (toolBar.findViewById<View>(R.id.paint) as ImageView).setImageResource(R.drawable.draw)
                (toolBar.findViewById<View>(R.id.Eraser) as ImageView).setImageResource(R.drawable.erase_blue)
            }
            // Undo, redo and stroke states come from the view's ink model, with strokes checked
            // for activity.pageInfo.validPageCount.
            toolBar.updateButtonStates(inkPaths.canUndo(), inkPaths.canRedo(), inkPaths.hasStrokes(pageNumber))
            activity.touchState!!.paintMode = true
            val adapter = PagesAdapterHelper.requirePagesAdapter(activity.quadeRo)
            // The picture view is cached in the pages adapter under the same page count used for
            // the stroke check.
            adapter.cacheTouchView(page.imageView, activity.pageInfo!!.validPageCount)
            // TaskRunnable3 runs one second after paint mode is switched on.
            activity.handler.postDelayed(TaskRunnable3(activity), 1000L)
            this.view.paintFocus = true
            this.view.lockScreen = true
        }

        // Dismiss the floating popup attached to the page view, if any
        val popupView = this.view.jpgMenu
        // The menu is removed and cleared only when both it and the window manager exist; without
        // a manager, jpgMenu stays set.
        if (popupView != null) {
            val manager = this.view.windowManager
            if (manager != null) {
                manager.removeView(popupView)
                this.view.jpgMenu = null
            }
        }
    }
}
