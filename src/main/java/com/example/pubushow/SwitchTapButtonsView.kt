/*
 * A three-segment tab switcher whose buttons come from a layout that is inflated into the view
 * once XML inflation finishes. Callers store callbacks, highlight one segment with
 * setThreeButtons, or collapse the switcher to two segments with setTwoButtonMode. The button
 * fields stay null until onFinishInflate runs, so the styling methods require the view to have
 * been inflated from XML first.
 */
package com.example.pubushow

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.ActionClickListener
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.util.DeviceUtils

class SwitchTapButtonsView : FrameLayout {
    var mFirstCallBack: (() -> Unit)? = null
    var mSecondCallBack: (() -> Unit)? = null
    var mThirdCallBack: (() -> Unit)? = null
    private var firstButton: Button? = null
    private var secondButton: Button? = null
    private var thirdButton: Button? = null
    private var tabsLayout: View? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setClickListener(firstCallBack: () -> Unit, secondCallBack: () -> Unit, thirdCallBack: () -> Unit) {
        this.mFirstCallBack = firstCallBack
        this.mSecondCallBack = secondCallBack
        this.mThirdCallBack = thirdCallBack
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // inflate with this as the root attaches the layout's views as children and returns this
        // view, so the lookups below search this view's own subtree.
        val view = inflate(context, R.layout.switch_tap_buttons_view, this)
        firstButton = view.findViewById(R.id.btn_first)
        secondButton = view.findViewById(R.id.btn_second)
        thirdButton = view.findViewById(R.id.btn_third)
        tabsLayout = view.findViewById(R.id.linearTabs)
        firstButton!!.setOnClickListener(ClickDispatcher2(this))
        secondButton!!.setOnClickListener(ClickDispatcher(this))
        thirdButton!!.setOnClickListener(ActionClickListener(this))
    }

    fun setTxtColorandBg(btn: Button, bgid: Int, color_id: Int) {
        btn.setBackgroundResource(bgid)
        btn.setTextColor(resources.getColor(color_id))
    }

    /**
     * Every button is first reset to its gray, unselected shape, and then the segment named by
     * mode gets its selected drawable and white text. For mode 2, the middle button ends with
     * btn_shape_switch_center_selected and white text while the outer two stay gray. DEFAULT_MODE,
     * or any value outside 1..3, leaves all three gray.
     */
    fun setThreeButtons(mode: Int) {
        setTxtColorandBg(firstButton!!, R.drawable.btn_shape_switch_left, R.color.txt_gray_tabs)
        setTxtColorandBg(secondButton!!, R.drawable.btn_shape_switch_center, R.color.txt_gray_tabs)
        setTxtColorandBg(thirdButton!!, R.drawable.btn_shape_switch_right, R.color.txt_gray_tabs)
        when(mode){
            DEFAULT_MODE -> {   }
            1 -> setTxtColorandBg(firstButton!!, R.drawable.btn_shape_switch_left_selected, android.R.color.white)
            2 -> setTxtColorandBg(secondButton!!, R.drawable.btn_shape_switch_center_selected, android.R.color.white)
            3 -> setTxtColorandBg(thirdButton!!, R.drawable.btn_shape_switch_right_selected, android.R.color.white)
        }
    }

    fun setTwoButtonMode(firstText: String, secondText: String) {
        secondButton?.visibility = GONE
        firstButton?.text = firstText
        thirdButton?.text = secondText
        // Without the tabs container the text changes still apply and only the margin step is
        // skipped. The cast below requires that container's layout params to be ConstraintLayout
        // params.
        val tabslayout = tabsLayout ?: return
        val params = tabslayout.layoutParams as ConstraintLayout.LayoutParams
        // Both margins get the same 16dp value, truncated to whole pixels by toInt.
        params.marginEnd = DeviceUtils.dpToPixelsFloat(context,16f).toInt()
        params.marginStart = DeviceUtils.dpToPixelsFloat(context,16f).toInt()
    }

    fun setTwoClickListener(firstCallBack: () -> Unit, secondCallBack: () -> Unit) {
        // The second callback goes into the third slot because two-button mode keeps the third
        // button visible and hides the middle one. mSecondCallBack is left as it was.
        this.mFirstCallBack = firstCallBack
        this.mThirdCallBack = secondCallBack
    }

    companion object {
        const val DEFAULT_MODE = 0
    }


}
