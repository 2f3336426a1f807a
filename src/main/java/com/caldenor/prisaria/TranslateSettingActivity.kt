/*
 * Screen with a three-row radio list for the translation choice: no translation, ZHS or ZHT.
 * onCreate reads the saved index from PreferenceStore into both savedSize and selectedSize, builds
 * one data map per row, and attaches FontSizeAdapter. The adapter ticks the row whose position
 * equals selectedSize, and row clicks go to ItemClickListener with this activity. Keep-screen-on
 * and the transparent status bar are set in onCreate and again on every focus change; any failure
 * there is printed and ignored.
 */
package com.caldenor.prisaria

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SimpleAdapter
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.network.PreferenceStore
import app.bookcase6.UiStyles
import app.prisaria.listeners.ItemClickListener

class TranslateSettingActivity : FragmentActivity() {


    /**
     * Set in onCreate; calling getFontSizeList before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fontSizeList: ListView
    var savedSize: Int = 0
    lateinit var userPrefs: PreferenceStore
    lateinit var sizeItems: MutableList<MutableMap<String, Any>>
    /**
     * Row index shown as checked. getView compares each position to it on every draw, so a change
     * appears after the adapter is notified.
     */
    var selectedSize = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.set_font)
        userPrefs = PreferenceStore(this)
        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            UiStyles.setTransparentStatusBar(this)

        } catch (e: Exception) {
            e.printStackTrace()


        }

        fontSizeList = findViewById<View>(R.id.LV_setfontSize) as ListView
        savedSize = userPrefs.getTransferIndex()
        sizeItems = ArrayList<MutableMap<String, Any>>()
        // Three rows, 0 to 2, matching the three branches in getView. The "SIZE" values are never
        // bound to views.
        for (i in 0..2) {
            val map = HashMap<String, Any>()
            map["SIZE"] = i
            sizeItems.add(map)
        }
        selectedSize = savedSize
        // With empty from/to arrays, SimpleAdapter binds no fields, so getView alone sets each
        // row's text and radio state.
        val save = arrayOf<String>()
        val to = intArrayOf()
        val fontSizeAdapter = FontSizeAdapter(this, sizeItems, R.layout.lv_fontsize, save, to)
        getFontSizeList().setAdapter(fontSizeAdapter)
        fontSizeAdapter.notifyDataSetChanged()
        getFontSizeList().setOnItemClickListener(ItemClickListener(this))
    }

    fun getFontSizeList(): ListView {
        return fontSizeList
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }

    /**
     * Applies the same window settings again each time focus changes, whether the window gains or
     * loses it.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)


        try {
            this.window
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            UiStyles.setTransparentStatusBar(this)


        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    inner class FontSizeAdapter(context: Context, list: List<Map<String, Any>>, resource: Int, from: Array<String>,
                                to: IntArray) : SimpleAdapter(context, list, resource, from, to) {

        private val mInflater: LayoutInflater

        init {
            mInflater = LayoutInflater.from(context)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var _v: View? = convertView
            if (_v == null) {
                // Rows are inflated only when there is no recycled view to reuse.
                _v = mInflater.inflate(R.layout.lv_fontsize, null)
            }

            val rb = _v!!.findViewById<View>(R.id.RB_fontsize) as RadioButton
            // For example, with selectedSize 1 only the second row's radio is checked, and
            // recycled rows are reset too.
            rb.isChecked = selectedSize == position

            val tv = _v.findViewById<View>(R.id.TV_fontsize) as TextView

            // Each row uses 18sp text and its own label string.
            if (position == 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv.setText(R.string.txt_translate_no_trans)
            } else if (position == 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv.setText(R.string.ZHS)
            } else if (position == 2) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                tv.setText(R.string.ZHT)
            }
            // The view passed in is non-null, so SimpleAdapter reuses it, binds nothing and
            // returns the row set up above.
            return super.getView(position, _v, parent)
        }
    }
}
