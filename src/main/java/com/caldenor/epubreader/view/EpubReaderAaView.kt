/*
 * Builds a reading-settings panel with text-size buttons, page colour radios, a font radio pair
 * and a Chinese conversion row. Only the six-argument constructor inflates the layout and looks up
 * views; the two attribute constructors call only super, so their view fields stay null.
 * mostSmallLimit and mostBigLimit hold the text-size bounds and are mirrored into the button
 * drawables and their clickability. Clicks and checked changes go to TextSizeClickListener,
 * ThemeChangeListener and CheckedChangeHandler objects built around this view or the caller's
 * listener. Call setTextEndSizeStatus before setTextSizeControlListener so the icons start from
 * the right flags.
 */
package com.caldenor.epubreader.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import app.reader.tts.CheckedChangeHandler
import app.reader.tts.TextSizeClickListener
import app.reader.tts.ThemeChangeListener
import app.util.DeviceUtils
import app.util.ViewUtils
import com.caldenor.epubreader.epubReaderMVP.FontType
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.library.R
import parser.JsonListParser

class EpubReaderAaView : LinearLayout {

    interface TextFontStyleListener {
        fun onTextFontStyleChanged(textFontStyle: FontType)
    }

    /**
     * setPageColorStyleListener wraps this in a ThemeChangeListener, so this class never calls it
     * directly.
     */
    interface PageStyleListener {
        fun onWhiteSelected()

        fun onBlackSelected()

        fun onBeigeSelected()
    }

    /**
     * The setters are internal. setTextEndSizeStatus writes both flags without redrawing, while
     * setMostSmallLimit and setMostBigLimit each write one flag and redraw.
     */
    var mostSmallLimit: Boolean = false
        internal set
    var mostBigLimit: Boolean = false
        internal set
    var listener: TextFontStyleListener? = null
    internal var smallerButton: ImageButton? = null
    internal var biggerButton: ImageButton? = null
    internal var pageStyleGroup: RadioGroup? = null
    internal var whiteRadio: RadioButton? = null
    internal var blackRadio: RadioButton? = null
    internal var beigeRadio: RadioButton? = null


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context,
                textFontStyle: FontType,
                language: String,
                translationOptionPreferences: TranslationOption,
                isEpub: Boolean,
                isTXT: Boolean) : super(context) {
        // Inflates into this view, so the findViewById lookups below search the new children. The
        // as casts throw if an id resolves to another view type.
        View.inflate(getContext(), R.layout.epub_reader_aa_view, this)

        smallerButton = findViewById<View>(R.id.btn_text_smaller) as ImageButton
        biggerButton = findViewById<View>(R.id.btn_text_bigger) as ImageButton

        pageStyleGroup = findViewById<View>(R.id.radio_group_page_style) as RadioGroup
        whiteRadio = findViewById<View>(R.id.rb_white) as RadioButton
        blackRadio = findViewById<View>(R.id.rb_black) as RadioButton
        beigeRadio = findViewById<View>(R.id.rb_beige) as RadioButton



        // On an e-ink screen the black radio's label is drawn white. A context that is not an
        // Activity skips the check.
        if (context is Activity) {
            val activity = context as Activity
            if (DeviceUtils
                            .isEinkScreen(activity)) {

                blackRadio?.setTextColor(Color.WHITE)
            }
        }

        // The handler is given this view. The row is hidden first, and only the branches below can
        // show it.
        findViewById<RadioGroup>(R.id.rg_epub_znch_change).setOnCheckedChangeListener(CheckedChangeHandler(this))
        // Show hide translation widget on demand
        findViewById<LinearLayout>(R.id.ll_epub_znch_change).visibility = View.GONE

        // Decides the row's visibility. Chinese TXT shows it, and Chinese non-EPUB hides it. A
        // simplified EPUB shows it only for TRANSFER_ZHT, a traditional EPUB shows it unless the
        // option is TRANSFER_ZHS, and any non-Chinese language hides it. Example: a simplified
        // EPUB with DONT_TRANSFER stays hidden. A language reported as both simplified and
        // traditional takes the simplified branch.
        if (JsonListParser.isSimplifiedChinese(language) || JsonListParser.isTraditionalChinese(language)) {
            if (isTXT) {
                findViewById<LinearLayout>(R.id.ll_epub_znch_change).visibility = View.VISIBLE
            } else if (!isEpub) {
                findViewById<LinearLayout>(R.id.ll_epub_znch_change).visibility = View.GONE
            } else if (JsonListParser.isSimplifiedChinese(language)) {
                ViewUtils.setVisibleOrGone(translationOptionPreferences == TranslationOption.TRANSFER_ZHT,
                        findViewById<LinearLayout>(R.id.ll_epub_znch_change))
            } else {
                if (JsonListParser.isTraditionalChinese(language)) {
                    ViewUtils.setVisibleOrGone(translationOptionPreferences != TranslationOption.TRANSFER_ZHS,
                            findViewById<LinearLayout>(R.id.ll_epub_znch_change))
                }

                invalidate()
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_epub_znch_change).visibility = View.GONE
        }

        // Keys on declaration order, so reordering the FontType constants changes which radio is
        // checked. Ordinals above 1 check neither radio.
        when (textFontStyle.ordinal) {
            0 ->
                findViewById<RadioButton>(R.id.rb_default).isChecked = true
            1 ->
                findViewById<RadioButton>(R.id.rb_dfming).isChecked = true
        }
    }

    /**
     * A reached limit shows the _r drawable, otherwise the plain one. The icon is loaded from the
     * context argument.
     */
    fun updateBiggerIcon(context: Context, mostBigLimit: Boolean) {
        if (mostBigLimit) {
            biggerButton!!.setImageDrawable(context.getDrawable(R.drawable.wording_bigger_r))
        } else {
            biggerButton!!.setImageDrawable(context.getDrawable(R.drawable.wording_bigger))
        }
    }

    fun updateSmallerIcon(context: Context, mostSmallLimit: Boolean) {
        if (mostSmallLimit) {
            smallerButton!!.setImageDrawable(context.getDrawable(R.drawable.wording_smaller_r))
        } else {
            smallerButton!!.setImageDrawable(context.getDrawable(R.drawable.wording_smaller))
        }
    }

    /**
     * Exact, case-sensitive match on BEIGE, WHITE or BLACK; any other string leaves the group's
     * selection as it is. Checking a radio from code changes the group's checked id, so a
     * ThemeChangeListener installed earlier sees the change.
     */
    fun setColorPageStyle(style: String) {
        if (style == "BEIGE") {
            beigeRadio!!.isChecked = true
        }

        if (style == "WHITE") {
            whiteRadio!!.isChecked = true
        }

        if (style == "BLACK") {
            blackRadio!!.isChecked = true
        }
    }

    /**
     * Example: true stores the flag, shows wording_bigger_r and blocks clicks on the bigger
     * button.
     */
    fun setMostBigLimit(limit: Boolean) {
        mostBigLimit = limit
        updateBiggerIcon(context, mostBigLimit)

        // A false limit refreshes the icon and makes the button clickable again.
        biggerButton!!.isClickable = !limit
    }

    /**
     * Mirror of setMostBigLimit for the smaller button: true shows wording_smaller_r and blocks
     * clicks.
     */
    fun setMostSmallLimit(limit: Boolean) {
        mostSmallLimit = limit
        updateSmallerIcon(context, mostSmallLimit)

        smallerButton!!.isClickable = !limit
    }

    fun setPageColorStyleListener(listener: PageStyleListener) {
        pageStyleGroup!!.setOnCheckedChangeListener(ThemeChangeListener(listener))
    }

    /**
     * 1 marks the largest size, 2 the smallest and 3 neither; any other value leaves both flags
     * unchanged. Icons and clickability are not refreshed here.
     */
    fun setTextEndSizeStatus(status: Int) {
        when (status) {
            1 -> {
                mostSmallLimit = false
                mostBigLimit = true
            }
            2 -> {
                mostSmallLimit = true
                mostBigLimit = false
            }
            3 -> {
                mostSmallLimit = false
                mostBigLimit = false
            }
        }
    }

    /**
     * Redraws both icons from the current flags but does not change clickability. The trailing 0
     * and 1 tell the two TextSizeClickListener instances which button each one serves.
     */
    fun setTextSizeControlListener(listener: TextSizeControl) {
        updateBiggerIcon(context, mostBigLimit)
        updateSmallerIcon(context, mostSmallLimit)

        smallerButton!!.setOnClickListener(TextSizeClickListener(this, listener, 0))
        biggerButton!!.setOnClickListener(TextSizeClickListener(this, listener, 1))
    }

    /**
     * Handed unchanged to both TextSizeClickListener instances.
     */
    interface TextSizeControl {
        fun isBiggerEnabled(): Boolean

        fun isSmallerEnabled(): Boolean
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0
    }
}
