/*
 * Builds a centered tooltip bubble by inflating a layout into this frame and binding its
 * background, text and got-it button to fields. The code-only constructor calls onFinishInflate
 * itself, while the XML constructors leave that call to the inflater, so the lateinit views are
 * bound either way. The got-it listener is attached afterwards through setOnGotItClickListener,
 * using a preference key.
 */
package com.caldenor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import app.crop.ViewClickListener
import app.player.ClickDispatcher3
import com.caldenor.library.R

/**
 * 封装 一个居中的 tooltip块儿气泡(弹窗)
 */
class NormalTooltipPopupView : FrameLayout {
    lateinit var popView: PopupWindow
    lateinit var tooltipMessage: RelativeLayout
    lateinit var tooltipText: TextView
    lateinit var tooltipGotitButton: Button
    lateinit var rlTooltipBg: RelativeLayout
    /**
     * Starts true and changes only through setFirstShowing; getFirstShowingFlag reads it back.
     */
    private var firstShowing = true

    var clickScaleLock: Boolean = false

    constructor(context: Context) : super(context) {
        // The framework calls onFinishInflate only after XML inflation, so a view built in code
        // calls it here to inflate the layout and bind the views.
        onFinishInflate()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    open fun getFirstShowingFlag() = firstShowing
    /**
     * Reads "pic_scale_lock_click_tool_tip" from the "tooltips" file, which gives true until
     * something stores false under that key.
     */
    open fun getShareFirstShowingFlag(): Boolean = context.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
        .getBoolean("pic_scale_lock_click_tool_tip", true)

    fun setFirstShowing(firstShowing: Boolean) {
        this.firstShowing = firstShowing
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.view_tooltip_center_popupwindow, this)
        rlTooltipBg = findViewById(R.id.rl_tooltip_bg)
        tooltipText = findViewById(R.id.tooltip_text)
        tooltipGotitButton = findViewById(R.id.tooltip_gotit_button)
        rlTooltipBg.setOnClickListener(ViewClickListener(this))
    }

    /**
     * This must run after onFinishInflate, because tooltipGotitButton is lateinit and unbound
     * before it; the key goes to the dispatcher together with this view.
     */
    open fun setOnGotItClickListener(pref_key: String) {
        tooltipGotitButton.setOnClickListener(ClickDispatcher3(this, pref_key))
    }
}
