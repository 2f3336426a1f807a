/*
 * Builds a settings panel in code by inflating a layout, optionally appending an ad view, always
 * appending a brightness view and setting up a conversion radio group whose first selection
 * mirrors the passed preference. adxView is created only when the feature flag, login and
 * connectivity checks all pass during the full constructor; otherwise it stays null and both
 * setClickAd methods return without doing anything. The three shorter constructors only call
 * super, so they inflate no layout, add no children and leave adxView null.
 */
package com.caldenor.epubreader.view

import app.account.LoginManager
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.library.R
import com.caldenor.quadero.view.QuadeRoSettingView
import com.caldenor.view.ReaderAdxView
import com.caldenor.view.ReaderLightView
import app.config.AppPaths
import parser.JsonListParser
import app.network.DomainProvider
import app.reader.tts.SettingChangeHandler
import app.util.DeviceUtils
import app.util.NetworkChecker

class EpubReaderSettingView : LinearLayout {
    var listener: TranslationOptionListener? = null
    var language : String = ""

    var adxView: ReaderAdxView? = null

    interface TranslationOptionListener {
        fun onOptionSelected(option: TranslationOption)
    }

    /**
     * Forwards the padding to the ad view and wraps the callback so the ad view's question click
     * reaches onQuestionClick.
     */
    fun setClickAdQuestionView(paddingDP: Int, callBack: QuadeRoSettingView.AdxQuestionListener) {
        if (adxView == null) return
        adxView!!.setClickAdQuestionView(paddingDP) { callBack.onQuestionClick() }
    }

    /**
     * Folds the ad view's two separate clicks into one callback: the open click passes true and
     * the close click passes false.
     */
    fun setClickAdSwitchView(callBack: (Boolean) -> Unit) {
        if (adxView == null) return
        adxView!!.setOpenADClickAdView {
            callBack.invoke(true)
        }
        adxView!!.setCloseADClickAdView {
            callBack.invoke(false)
        }
    }

    constructor(
        context: Context,
        activity: Activity,
        flag: Int,
        language: String,
        isTranslation: Boolean,
        translationOptionPreferences: TranslationOption,
        lightChangeListener: ReaderLightView.LightChangeListener
    ) : super(context) {
        View.inflate(context, R.layout.epub_reader_setting_view, this)
        AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("14CDC00548A4FD5FD7B40838B1A80453")
            .addTestDevice("55F494EC1AEB763CBEDCA0C8E56359E0")
            .addTestDevice("5AC152A0800CBCF651F53634C61C1795")
            .addTestDevice("80E629C9432BE75D576182D5784BA597")
            .addTestDevice("C76A1CA1725E822557DBEDF86A6CBA38")
            .addTestDevice("172087B6F9418411D86EB433E1FFE660")
            .addTestDevice("A3A7763CCF42AAC6BD27B4EA2ECB0465")
            .addTestDevice("AA72F9A6C93BDF01DE65AA445059198C")
            .addTestDevice("AD56F91D647C0A67537245E217DA8FF8")
            .addTestDevice("220AB0C43D73E46AFC38D5C40EB18995")
            .build()

        AppPaths.FLAVORS_NAME.contains("Production")

        val handler = Handler()

        val hashMap = java.util.HashMap<String, Any>()
        // The checks short-circuit left to right, so login and connectivity are not queried once
        // the flag check fails.
        if (DomainProvider.isFlagEnabled(context, "adx-on") &&
            LoginManager.getInstance().hasLoginInfo(context) &&
            NetworkChecker.getInstance().isConnected(context)
        ) {
            // Added before the brightness view, so the ad view comes first in the container's
            // child order.
            adxView = ReaderAdxView(context)
            findViewById<LinearLayout>(R.id.ll_reader_setting_view).addView(adxView)
        }

        // Light /////////////////////////////////////////////

        val lightView = ReaderLightView(context, activity, flag)
        lightView.setLightChangeListener(lightChangeListener)
        findViewById<LinearLayout>(R.id.ll_reader_setting_view).addView(lightView)

        // addView gives the child default parameters when it has none, so layoutParams is only
        // safe to change after the addView call above.
        lightView.layoutParams.height = LayoutParams.WRAP_CONTENT
        lightView.gravity = Gravity.CENTER_VERTICAL

        // The cast holds because the parent is a LinearLayout. The margin is 12dp in pixels with
        // the fraction cut off, for example 24 px at density 2.0.
        val lightViewParms = lightView.layoutParams as LayoutParams
        lightViewParms.bottomMargin = DeviceUtils.dpToPixelsFloat(context, 12f).toInt()

        findViewById<LinearLayout>(R.id.ll_reader_setting_view)!!.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        // Language selector /////////////////////////////////////////////

        findViewById<RadioGroup>(R.id.rg_language_change).setOnCheckedChangeListener(
            SettingChangeHandler(this@EpubReaderSettingView))
        // Starts hidden and is shown only in the unsupported case. The condition parses as
        // (neither check matches) || isTranslation, so isTranslation alone hides the radio group.
        findViewById<TextView>(R.id.tv_no_support_language_translate).visibility = GONE
        if (!JsonListParser.isSimplifiedChinese(language) && !JsonListParser.isTraditionalChinese(language)
            || isTranslation) {
            findViewById<TextView>(R.id.tv_no_support_language_translate).visibility = VISIBLE
            findViewById<RadioGroup>(R.id.rg_language_change).visibility = GONE
        } else {
            invalidate()
        }

        //現有的設定值

        when (translationOptionPreferences) {
            // Covers all three options. Because the listener was attached above, checking a button
            // here also calls SettingChangeHandler during construction, even when the group is
            // hidden.
            TranslationOption.DONT_TRANSFER -> {
                findViewById<RadioButton>(R.id.rb_none).isChecked = true
            }
            TranslationOption.TRANSFER_ZHS -> {
                findViewById<RadioButton>(R.id.rb_chs).isChecked = true
            }
            TranslationOption.TRANSFER_ZHT -> {
                findViewById<RadioButton>(R.id.rb_cht).isChecked = true
            }
        }

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
