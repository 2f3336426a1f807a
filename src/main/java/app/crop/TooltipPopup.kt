/*
 * Shows a tip bubble in a PopupWindow whose single layout holds both a downward and an upward
 * variant, each with its own text and dismiss button. The constructor inflates that layout, sizes
 * the window to its content and binds the views of both variants. Callers then fetch a layout and
 * its text view to fill and show. Pressing either button dismisses the window and stores key as
 * true in the private "tooltips" preferences, where it stays after the popup is gone.
 */
package app.crop

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.library.R

/**
 * PopupWindow warning pop-up tips.
 */
class TooltipPopup(
    @JvmField val context: Context,
    @JvmField val key: String?
) : PopupWindow(), View.OnClickListener {

    /**
     * Set to this popup itself at the end of the constructor.
     */
    @JvmField var popView: PopupWindow? = null
    private lateinit var tooltipDown: RelativeLayout
    lateinit var tooltipDownText: TextView
    private lateinit var tooltipDownGotitButton: Button
    private lateinit var tooltipUp: RelativeLayout
    lateinit var tooltipUpText: TextView
    private lateinit var tooltipUpGotitButton: Button

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.view_tooltip_popupwindow, null)
        setContentView(contentView)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Lets the window receive touch events outside its own bounds; the transparent background
        // below gives the window no fill of its own.
        isOutsideTouchable = true
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Both variants are bound here; getDownLayout and getUpLayout hand the containers to
        // callers, who fill the public text views of the variant they show.
        tooltipDown = contentView.findViewById<View>(R.id.tooltip_down) as RelativeLayout
        tooltipDownText = contentView.findViewById<View>(R.id.tooltip_down_text) as TextView
        tooltipDownGotitButton = contentView.findViewById<View>(R.id.tooltip_down_gotit_button) as Button
        tooltipUp = contentView.findViewById<View>(R.id.tooltip_up) as RelativeLayout
        tooltipUpText = contentView.findViewById<View>(R.id.tooltip_up_text) as TextView
        tooltipUpGotitButton = contentView.findViewById<View>(R.id.tooltip_up_gotit_button) as Button
        // Both buttons share this listener, so either one dismisses the popup and records key.
        tooltipDownGotitButton.setOnClickListener(this)
        tooltipUpGotitButton.setOnClickListener(this)
        popView = this
    }
    /**
     * @return the tooltipDown
     */
    fun getDownLayout(): RelativeLayout {
        return tooltipDown
    }

    /**
     * @return the tooltipUp
     */
    fun getUpLayout(): RelativeLayout {
        return tooltipUp
    }

    /**
     * Dismisses the popup, then marks key as true in the private "tooltips" preferences.
     * apply() writes in the background and does not block the click.
     */
    override fun onClick(v: View?){
        // key is stored as passed in, so each distinct key records its own tip as seen.
        dismiss()
        val settings = context.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
        settings
            .edit()
            .putBoolean(key, true)
            .apply()
    }
}
