/*
 * A FrameLayout toolbar for ink annotation on a JPGView: it inflates its own layout, sends all
 * toolbar buttons to one shared click listener, and acts on the view held in mCurrentView. The
 * paint button opens and closes a color popup that is built on first use, and the popup's entries
 * go to a second listener. That listener sets the view's ink type and stroke, and stores the ink
 * type through pdfPrefs. Cancel and save end the session, while the history buttons work on the
 * view's inkModelHolder and send the new state to QuadeRoActivity. The child views and pdfPrefs
 * exist only after onFinishInflate has run, and mCurrentView must be assigned before any button
 * other than paint is clicked.
 */
package com.caldenor.quadero.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.cache3.ObjectHolder
import app.ink.InkType
import app.util.AppUtilsKt
import com.caldenor.library.R
import com.caldenor.quadero.QuadeRoActivity

class PICPaintToolBarView : FrameLayout {

    /**
     * Assigned in onFinishInflate, so hidePaintLayout and isPaintLayoutShown throw if they are
     * called before inflation.
     */
    lateinit var paintLayout: RelativeLayout
    private lateinit var paintImage: ImageView
    private lateinit var eraserImage: ImageView
    private lateinit var backImage: ImageView
    private lateinit var recoverImage: ImageView
    private lateinit var deleteImage: ImageView
    /**
     * Stays null until the first paint click and is reused after that; any other toolbar click,
     * and any choice inside the popup, dismisses it.
     */
    private var colorPopup: PopupWindow? = null
    /**
     * The paint branch and paintStyle check this for null, but the other toolbar branches and the
     * final icon update use !!, so they throw while it is unset.
     */
    var mCurrentView: JPGView? = null
    /**
     * Created at the end of onFinishInflate; paintStyle writes the chosen ink type to it.
     */
    lateinit  var pdfPrefs:ObjectHolder

    constructor(context: Context) : super(context) {
        // The framework calls onFinishInflate only after inflating this view from XML, so this
        // code-only constructor calls it itself to build the children; the attribute constructors
        // leave that call to the inflater.
        onFinishInflate()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun hidePaintLayout() {
        paintLayout.visibility = GONE
    }

    fun isPaintLayoutShown(): Boolean {
        // isShown is true only when this layout and every ancestor are VISIBLE, so it can return
        // false even while paintLayout itself is VISIBLE.
        return paintLayout.isShown
    }

    /**
     * Each flag picks a colored or a gray icon, and the clear icon stays colored when either
     * canClear or canRedo is true. For example, (false, true, false) gives a gray back icon, a
     * colored recover icon and a colored clear icon.
     */
    fun updateButtonStates(canUndo: Boolean, canRedo: Boolean, canClear: Boolean) {
        if (canUndo) {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.back)
        } else {
            findViewById<ImageView>(R.id.back).setImageResource(R.drawable.back_gray)
        }
        if (canRedo) {
            findViewById<ImageView>(R.id.recover).setImageResource(R.drawable.frd)
        } else {
            findViewById<ImageView>(R.id.recover).setImageResource(R.drawable.frd_gray)
        }
        if (canClear || canRedo) {
            findViewById<ImageView>(R.id.delete).setImageResource(R.drawable.clear)
        } else {
            findViewById<ImageView>(R.id.delete).setImageResource(R.drawable.clear_gray)
        }
    }

    public override fun onFinishInflate() {
        super.onFinishInflate()
        // Adds pic_paint_bar as a child of this frame; this has to happen before the findViewById
        // calls below, because they search the inflated children.
        View.inflate(context, R.layout.pic_paint_bar, this)

        val rl_content = findViewById(R.id.content) as RelativeLayout
        paintLayout = findViewById(R.id.paint_layout) as RelativeLayout
        val txt_cancel = findViewById(R.id.cancel) as TextView
        val ll_paint_tool = findViewById(R.id.ll_paint_tool) as LinearLayout
        paintImage = findViewById(R.id.paint) as ImageView
        eraserImage = findViewById(R.id.Eraser) as ImageView
        backImage = findViewById(R.id.back) as ImageView
        recoverImage = findViewById(R.id.recover) as ImageView
        deleteImage = findViewById(R.id.delete) as ImageView
        val txt_save = findViewById(R.id.save) as TextView

        // All seven buttons share paintClick, which branches on the clicked view's id.
        findViewById<View>(R.id.cancel).setOnClickListener(paintClick)
        findViewById<View>(R.id.save).setOnClickListener(paintClick)
        findViewById<View>(R.id.paint).setOnClickListener(paintClick)
        findViewById<View>(R.id.back).setOnClickListener(paintClick)
        findViewById<View>(R.id.recover).setOnClickListener(paintClick)
        findViewById<View>(R.id.delete).setOnClickListener(paintClick)
        findViewById<View>(R.id.Eraser).setOnClickListener(paintClick)
        pdfPrefs = ObjectHolder(context,26)
    }

    /**
     * Handles the nine popup entries; if mCurrentView is null it does nothing at all and the popup
     * stays open.
     */
    internal var paintStyle = View.OnClickListener { v ->

        val draw = InkType.LINE
        val highLight = InkType.INK
        if (mCurrentView != null) {
            // The width is the view scale times 10, cut to an Int before the dp conversion. A
            // scale of 1.5 gives 15 dp, while a scale of 0.05 gives 0.
            if (v.id == R.id.green_bold) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#91FF92"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 10).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.yellow_bold) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#FEFF91"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 10).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.pink_bold) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#FFAFD6"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 10).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.red_pan) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#DC0300"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 2).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.green_pan) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#178889"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale* 2).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.black_pan) {
                mCurrentView!!.inkType = highLight
                mCurrentView!!.setPaint(
                    Color.parseColor("#000000"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 2).toInt()).toInt()
                )
                pdfPrefs.saveInkType(highLight)
            } else if (v.id == R.id.red_line) {
                mCurrentView!!.inkType = draw
                mCurrentView!!.setPaint(
                    Color.parseColor("#DC0300"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 2).toInt()).toInt()
                )

                pdfPrefs.saveInkType(draw)
            } else if (v.id == R.id.blue_line) {
                mCurrentView!!.inkType = draw
                mCurrentView!!.setPaint(
                    Color.parseColor("#178889"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 2).toInt()).toInt()
                )

                pdfPrefs.saveInkType(draw)
            } else if (v.id == R.id.black_line) {
                mCurrentView!!.inkType = draw
                mCurrentView!!.setPaint(
                    Color.parseColor("#000000"),
                    AppUtilsKt.dpToPx(resources, (mCurrentView!!.scale * 2).toInt()).toInt()
                )

                pdfPrefs.saveInkType(draw)
            }

            // Closes the popup after any click that reaches this listener with mCurrentView set,
            // including clicks on ids that match no branch.
            colorPopup?.dismiss()
        }
    }

    /**
     * Dispatches toolbar clicks by id. After the branch, every click except paint closes the
     * popup, and the paint and eraser icons are refreshed; a paint click with no mCurrentView
     * returns before either step.
     */
    @JvmField internal var paintClick = View.OnClickListener { v ->
        val erase = InkType.ERASER
        val popupView: View
            if (v.id == R.id.cancel) {
                // Cancel reloads the stored ink state through loadPreferences and redraws only
                // when inkModelHolder exists, but the focus, layout and lock reset still happen
                // without it.
                with(mCurrentView!!) {
                val paintStore = inkModelHolder
                if (paintStore != null) {
                    paintStore.loadPreferences()
                    invalidate()
                }
                // Cancel and save both clear paintFocus and lockScreen and hide the layout. Cancel
                // calls loadPreferences, while save calls save for the current page.
                paintFocus = false
                }
                hidePaintLayout()
                mCurrentView!!.lockScreen = false
            } else if (v.id == R.id.save) {
                with(mCurrentView!!) {
                    val paintStore = inkModelHolder
                    if (paintStore != null) {
                        paintStore.save(pageIndex)
                        invalidate()
                    }
                    paintFocus = false
                }
                hidePaintLayout()
                mCurrentView!!.lockScreen = false

            } else if (v.id == R.id.paint) {
                // This is the only branch that checks for a missing view; it returns early, which
                // skips the popup toggle and the icon update.
                if (mCurrentView == null) {
                    return@OnClickListener
                }
            // The first click inflates the popup and wires all nine entries to paintStyle once;
            // later clicks reuse the same PopupWindow.
            if (colorPopup == null) {
                popupView =
                    LayoutInflater.from(context).inflate(R.layout.paint_layout, null)
                popupView.findViewById<RelativeLayout>(R.id.pink_bold).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.yellow_bold).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.green_bold).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.red_pan).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.green_pan).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.black_pan).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.red_line).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.blue_line).setOnClickListener(
                    paintStyle
                )
                popupView.findViewById<RelativeLayout>(R.id.black_line).setOnClickListener(
                    paintStyle
                )

                // The popup is 162 by 152 dp; the same 162 dp width is used below to center it.
                colorPopup = PopupWindow(popupView, AppUtilsKt.dpToPx(resources, 162).toInt(), AppUtilsKt.dpToPx(resources, 152).toInt())
            }
            // setLastInk runs on every paint click, whether the popup is about to open or to
            // close.
            mCurrentView!!.setLastInk()

            // The paint button toggles the popup: a second click while it is showing closes it.
            if (colorPopup != null && colorPopup?.isShowing!!) {
                colorPopup?.dismiss()
                } else {

                val screenWidth = AppUtilsKt.dpToPx(resources, 162).toInt()
                val btnWidth: Int = findViewById<ImageView>(R.id.paint).width
                // showAsDropDown aligns the popup's left edge with the button, so shifting left by
                // half the popup width and right by half the button width centers it. For example,
                // a 486 px popup and a 96 px button give -243 + 48 = -195.
                val dropDownOffsetX = -screenWidth / 2 + btnWidth / 2
                val dropDownOffsetY = 10 //纵坐标向下移动
                colorPopup?.showAsDropDown(v, dropDownOffsetX, dropDownOffsetY)
                }






            } else if (v.id == R.id.back) {
                // Each history action reports the new state to QuadeRoActivity so the toolbar
                // icons can be refreshed. This assumes mContext is that activity.
                with(mCurrentView!!) {
                    val paintStore = inkModelHolder
                    if (paintStore != null) {
                        // The back button calls redo, then passes canRedo, canUndo and hasStrokes
                        // to the activity in that order.
                        paintStore.redo()
                        (mContext as QuadeRoActivity).updatePaintToolBar(
                            paintStore.canRedo(),
                            paintStore.canUndo(),
                            paintStore.hasStrokes(pageIndex)
                        )
                        invalidate()
                    }
                }

            } else if (v.id == R.id.recover) {
                with(mCurrentView!!) {
                    val paintStore = inkModelHolder
                    if (paintStore != null) {
                        // The recover button calls undo and reports in the same argument order as
                        // back.
                        paintStore.undo()
                        (mContext as QuadeRoActivity).updatePaintToolBar(
                            paintStore.canRedo(),
                            paintStore.canUndo(),
                            paintStore.hasStrokes(pageIndex)
                        )
                        invalidate()
                    }
                }
            } else if (v.id == R.id.delete) {
                with(mCurrentView!!) {
                    val paintStore = inkModelHolder
                    if (paintStore != null) {
                        // Clears the strokes of the current page only, then reports the resulting
                        // history state.
                        paintStore.resetPage(pageIndex)
                        (mContext as QuadeRoActivity).updatePaintToolBar(
                            paintStore.canRedo(),
                            paintStore.canUndo(),
                            paintStore.hasStrokes(pageIndex)
                        )
                        invalidate()
                    }
                }
            } else if (v.id == R.id.Eraser) {
                with(mCurrentView!!) {
                    inkType = erase
                    // The eraser width is a fixed 5 dp, not scaled like the other styles. The
                    // receiver is qualified because inside with, a bare resources would resolve to
                    // mCurrentView.
                    setPaint(
                        Color.parseColor("#b5b5b5"),
                        AppUtilsKt.dpToPx(this@PICPaintToolBarView.resources, 5).toInt()
                    )

                }
            }

        // Paint is excluded because its own branch has just toggled the popup.
        if (v.id != R.id.paint && colorPopup != null && colorPopup?.isShowing!!) {
            colorPopup?.dismiss()
        }
        // The icons show which mode is active: any ink type other than ERASER marks the paint icon
        // blue, and ERASER marks the eraser icon blue.
        if (mCurrentView!!.inkType != erase) {
            findViewById<ImageView>(R.id.paint).setImageResource(R.drawable.draw_blue);
            findViewById<ImageView>(R.id.Eraser).setImageResource(R.drawable.erase);
        } else {
            findViewById<ImageView>(R.id.paint).setImageResource(R.drawable.draw);
            findViewById<ImageView>(R.id.Eraser).setImageResource(R.drawable.erase_blue);
        }


    }
}
