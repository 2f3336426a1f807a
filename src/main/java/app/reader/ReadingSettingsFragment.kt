/*
 * Builds the reading settings screen. It checks the radios that match the stored translation mode,
 * page color style and font, attaches click listeners to them, and renders a sample text in the
 * current style. The sampleTextView field and both size buttons must be assigned in onCreateView
 * before applySampleStyle and updateFontSizeIcons run, because both read those lateinit fields.
 * Each call re-reads every value from PreferenceStore and SyncHelper, so calling again shows
 * whatever is stored at that moment.
 */
package app.reader

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.ReaderSettings
import app.network.PreferenceStore
import app.player.ActionClickListener
import app.player.ClickDispatcher4
import app.sync.SyncHelper
import app.ui.HomeFragment
import com.example.pubushow.R.drawable
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.SettingActivity
import com.caldenor.epubreader.epubReaderMVP.FontType
import com.caldenor.epubreader.epubReaderMVP.TranslationOption
import com.caldenor.library.R.string
import com.example.pubushow.R.id as ViewIds
import com.caldenor.prisaria.R.id as ResourceIds

class ReadingSettingsFragment : HomeFragment() {
    companion object {
        const val ZERO_VALUE = 0
    }

    /**
     * Assigned in onCreateView; applySampleStyle writes the size, colors, typeface and text into
     * it.
     */
    lateinit var sampleTextView: TextView
    /**
     * Both size buttons are assigned in onCreateView and read by updateFontSizeIcons, which throws
     * if it is called before that.
     */
    lateinit var fontSizeIncreaseButton: ImageButton
    lateinit var fontSizeDecreaseButton: ImageButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_settings_reading, container, false)
        val globalToolBar: BaseGlobalToolBar =
                view.findViewById<View>(ViewIds.title_bar) as BaseGlobalToolBar
        globalToolBar.setBtnBackMode(getString(string.ReadingSettings))
        val backButton: RelativeLayout =
                globalToolBar.findViewById<View>(ResourceIds.btnBack) as RelativeLayout
        // The back button pops this fragment only when the host is SettingActivity; in any other
        // activity the click does nothing.
        backButton.setOnClickListener({
            if (activity is SettingActivity)
                (activity as SettingActivity).popFragment()
        })
        /**
         * Translation
         */
        val pref=PreferenceStore(context)
        // Checks the radio for the stored translation mode; any mode other than simplified or
        // traditional checks rb_none.
        when (ReaderSettings.transferModeForIndex(pref.readerTransferMode)) {
            TranslationOption.TRANSFER_ZHS ->
                view.findViewById<RadioButton>(ViewIds.rb_chs).isChecked = true
            TranslationOption.TRANSFER_ZHT ->
                view.findViewById<RadioButton>(ViewIds.rb_cht).isChecked = true
            else ->
                view.findViewById<RadioButton>(ViewIds.rb_none).isChecked = true
        }
        // These three radios share one PreferenceStore and get flags 5, 6 and 7. The theme radios
        // below use 2 to 4 and the font radios use 0 and 1, so each flag is distinct on this
        // screen.
        view.findViewById<RadioButton>(ViewIds.rb_chs)
                .setOnClickListener(PreferenceClickListener(pref, this, 5))
        view.findViewById<RadioButton>(ViewIds.rb_cht)
                .setOnClickListener(PreferenceClickListener(pref, this, 6))
        view.findViewById<RadioButton>(ViewIds.rb_none)
                .setOnClickListener(PreferenceClickListener(pref, this, 7))

        /**
         * Theme
         */
        sampleTextView = view.findViewById(R.id.sampleTextView)
        // Must run after sampleTextView is assigned on the line above, because applySampleStyle
        // dereferences it.
        applySampleStyle()

        val store=PreferenceStore(context)
        // Any style other than BLACK, WHITE or BEIGE checks rb_white, which matches the white
        // colors that applySampleStyle falls back to.
        when (store.readerPageColorStyle) {
            "BLACK" -> view.findViewById<RadioButton>(ViewIds.rb_black).isChecked = true
            "WHITE" -> view.findViewById<RadioButton>(ViewIds.rb_white).isChecked = true
            "BEIGE" -> view.findViewById<RadioButton>(ViewIds.rb_beige).isChecked = true
            else -> view.findViewById<RadioButton>(ViewIds.rb_white).isChecked = true
        }
        view.findViewById<RadioButton>(ViewIds.rb_black)
            .setOnClickListener(PreferenceClickListener(store, this, 2))
        view.findViewById<RadioButton>(ViewIds.rb_white)
                .setOnClickListener(PreferenceClickListener(store, this, 3))
        view.findViewById<RadioButton>(ViewIds.rb_beige)
                .setOnClickListener(PreferenceClickListener(store, this, 4))

        /**
         * Font
         */
        //Select font
        val p = PreferenceStore(context)
        when (ReaderSettings.fontForIndex(p.readerFontType)) {
            // Only HUAKANG_TEXT_FONT checks rb_dfming; every other font type checks rb_default.
            FontType.HUAKANG_TEXT_FONT ->
                view.findViewById<RadioButton>(ViewIds.rb_dfming).isChecked = true
            else ->
                view.findViewById<RadioButton>(ViewIds.rb_default).isChecked = true
        }
        view.findViewById<RadioButton>(ViewIds.rb_dfming)
                .setOnClickListener(PreferenceClickListener(p, this, 0))
        view.findViewById<RadioButton>(ViewIds.rb_default)
                .setOnClickListener(PreferenceClickListener(p, this, 1))
        //font size
        fontSizeIncreaseButton = view.findViewById(ViewIds.btn_text_bigger)
        fontSizeDecreaseButton = view.findViewById(ViewIds.btn_text_smaller)
        fontSizeIncreaseButton.setOnClickListener(ActionClickListener(this))
        fontSizeDecreaseButton.setOnClickListener(ClickDispatcher4(this))
        // Runs last so that both size buttons are assigned before their icons are set.
        this.updateFontSizeIcons()
        return view
    }

    /**
     * Each size button gets its alternate drawable when SyncHelper reports the text size at that
     * end of its range, and its normal drawable otherwise; SyncHelper is queried again on every
     * call.
     */
    fun updateFontSizeIcons() {
        val helper = SyncHelper()
        if (helper.isLargestTextSize(context.applicationContext)) {
            fontSizeIncreaseButton.setImageResource(drawable.wording_bigger_r)
        } else {
            fontSizeIncreaseButton.setImageResource(drawable.wording_bigger)
        }
        if (helper.isSmallestTextSize(context)) {
            fontSizeDecreaseButton.setImageResource(drawable.wording_smaller_r)
        } else {
            fontSizeDecreaseButton.setImageResource(drawable.wording_smaller)
        }
    }

    /**
     * Reads the size, page style, font and translation mode from storage on each call and applies
     * them to sampleTextView, so a repeat call reflects any preference changed since the last one.
     */
    fun applySampleStyle() {
        val settings = PreferenceStore(context)
        val mainHandler = Handler()
        /* Font Size */
        val helper = SyncHelper()
        val size = helper.getTextSize(context.applicationContext)
        val metrics = resources.displayMetrics
        val scaledDensity: Float = metrics.scaledDensity
        // The textSize setter takes scaled pixels, so the stored size is divided by scaledDensity;
        // e.g. 48 with scaledDensity 3 gives 16.
        val textSize: Float = size / scaledDensity
        /**
         * Style
         */
        val textColor: String?
        val backgroundColor: String?
        when (settings.readerPageColorStyle) {
            "WHITE" -> {
                // These colors are hex strings that Color.parseColor reads below; an unknown style
                // uses the same pair as WHITE.
                textColor = "#000000"
                backgroundColor = "#F6F6F6"
            }
            "BEIGE" -> {
                textColor = "#3e2917"
                backgroundColor = "#e2cbb0"
            }
            "BLACK" -> {
                textColor = "#999999"
                backgroundColor = "#000000"
            }
            else -> {
                textColor = "#000000"
                backgroundColor = "#F6F6F6"
            }
        }
        // The stored font and translation values are indices, which ReaderSettings maps to enums.
        val fontType: FontType = ReaderSettings.fontForIndex(settings.readerFontType)
        val transferMode: TranslationOption = ReaderSettings.transferModeForIndex(settings.readerTransferMode)
        sampleTextView.textSize = textSize
        sampleTextView.setTextColor(Color.parseColor(textColor))
        sampleTextView.setBackgroundColor(Color.parseColor(backgroundColor))
        when (fontType) {
            // With no activity, the elvis return leaves the method here: the size and colors are
            // already applied, but the typeface and sample text stay unchanged.
            FontType.HUAKANG_TEXT_FONT ->
                sampleTextView.typeface = Typeface.createFromAsset(activity?.assets ?: return, "DFPT_M3_170605.ttf")
            else -> sampleTextView.typeface = Typeface.DEFAULT
        }
        // Only TRANSFER_ZHS shows the simplified label; every other mode shows the traditional
        // one.
        when (transferMode) {
            TranslationOption.TRANSFER_ZHS ->
                sampleTextView.text = getString(string.GtSimpleTextLabel)
            TranslationOption.TRANSFER_ZHT ->
                sampleTextView.text = getString(string.GtTraditionTextLabel)
            else ->
                sampleTextView.text = getString(string.GtTraditionTextLabel)
        }
    }
}
