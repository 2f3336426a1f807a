package com.caldenor.quadero.view

import app.account.LoginManager
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import com.caldenor.library.R
import com.caldenor.quadero.PageStyle
import com.caldenor.view.ReaderAdxView
import com.caldenor.view.ReaderLightView
import app.network.DomainProvider
import app.reader.tts.SettingChangeHandler
import app.util.DeviceUtils
import app.util.NetworkChecker

/**
 * Settings panel of the page-image reader: the ad switch (when enabled), the light view and the
 * single / hybrid / double page choice. The page choice reaches the listener only when the user
 * changes it (fromUser), not when setDoublePageButtonStatus restores the current style.
 */
class QuadeRoSettingView : LinearLayout {

    /** Implemented by the reader that lays out pages; SettingChangeHandler applies the chosen style to it. */
    interface DoublePageListener

    /** Told when the question mark of the ad switch is tapped. */
    interface AdxQuestionListener {
        fun onQuestionClick()
    }

    @get:JvmName("getMListener\$core_android_studio_release")
    internal var mListener: DoublePageListener? = null

    @JvmField
    var fromUser = true

    var adxView: ReaderAdxView? = null

    constructor(context: Context, mode: Int, lightChangeListener: ReaderLightView.LightChangeListener?) : super(context) {
        View.inflate(context, R.layout.quadero_setting_view, this)

        // Same conditions as the epub settings: flag on, logged in and connected.
        if (DomainProvider.isFlagEnabled(context, "adx-on") &&
            LoginManager.getInstance().hasLoginInfo(context) &&
            NetworkChecker.getInstance().isConnected(context)
        ) {
            adxView = ReaderAdxView(context)
            findViewById<LinearLayout>(R.id.ll_reader_setting_view).addView(adxView)
        }

        val lightView = ReaderLightView(context, context as Activity, mode)
        lightView.setLightChangeListener(lightChangeListener)
        findViewById<LinearLayout>(R.id.ll_reader_setting_view).addView(lightView)
        lightView.layoutParams.height = LayoutParams.WRAP_CONTENT
        lightView.gravity = Gravity.CENTER_VERTICAL
        (lightView.layoutParams as LayoutParams).bottomMargin = DeviceUtils.dpToPixelsFloat(context, 12f).toInt()

        findViewById<LinearLayout>(R.id.ll_reader_setting_view).layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        findViewById<RadioGroup>(R.id.rg_page_style).setOnCheckedChangeListener(SettingChangeHandler(this))
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setDoublePagesListener(listener: DoublePageListener?) {
        mListener = listener
    }

    /** Checks the button of the current style without passing it on as a user choice. */
    fun setDoublePageButtonStatus(pageStyle: PageStyle) {
        val id = when (pageStyle) {
            PageStyle.SINGLE -> R.id.rb_single
            PageStyle.SINGLEFIRST_DOUBLE -> R.id.rb_hybrid
            PageStyle.DOUBLE -> R.id.rb_double
        }
        fromUser = false
        findViewById<RadioButton>(id)?.isChecked = true
        fromUser = true
    }

    /** Does nothing when no ad view was added. The picture reader's type is 1. */
    fun setAdxQuestionClickView(callBack: AdxQuestionListener) {
        if (adxView == null) return
        adxView!!.setClickAdQuestionView(1) { callBack.onQuestionClick() }
    }

    /** Both ad toggles go to one callback: true for open, false for close. */
    fun setClickAdSwitchView(callBack: (Boolean) -> Unit) {
        if (adxView == null) return
        adxView!!.setOpenADClickAdView { callBack.invoke(true) }
        adxView!!.setCloseADClickAdView { callBack.invoke(false) }
    }

    companion object {
        @JvmField
        val defaultLightMode = 0
    }
}
