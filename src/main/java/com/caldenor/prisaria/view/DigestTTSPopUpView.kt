/*
 * Provides a text-to-speech playback bar: it inflates a layout with previous, play/pause and next
 * controls, five speed radio buttons and a total-time label, and passes user input to two listener
 * interfaces. Every constructor calls init, which binds the child views and attaches the handlers,
 * so the setters that dereference child views depend on it having run. Play/pause and speed clicks
 * go through onPlayerButtonClick, which reads or flips the shared isPlaying flag and passes its
 * negation to ButtonTTSListener. Previous and next touches reach TTSTouchListener only when the
 * finger is lifted.
 */
package com.caldenor.prisaria.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.prisaria.R
import app.config.FeatureFlags
import app.cover.PlaybackState
import androidx.core.content.ContextCompat

class DigestTTSPopUpView : FrameLayout {

    private var rlPrevious: RelativeLayout? = null
    private var ivPlayAndPause: ImageView? = null
    private var rlPlayAndPause: RelativeLayout? = null
    private var rlNext: RelativeLayout? = null
    private var tvTime: TextView? = null
    private var rbQuarterSLow: RadioButton? = null
    private var rbHalfSlow: RadioButton? = null
    private var rbNormal: RadioButton? = null
    private var rbHalfFast: RadioButton? = null
    private var rbDoubleFast: RadioButton? = null
    internal var buttonListener: ButtonTTSListener? = null
    internal var ttsTouchListener: TTSTouchListener? = null
    /**
     * Starts true, so the first play/pause click flips it to false. setIsPlaying and
     * onPlayerButtonClick both change it, and the icon follows its value.
     */
    var isPlaying = true

    // Forwards a finished touch on the previous / next buttons
    internal var touchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        when (v.id) {
            // A touch is forwarded only on ACTION_UP, so each tap fires onPrevious or onNext once,
            // not once per down or move event. With no listener set, the touch is ignored.
            R.id.rlPrevious -> if (ttsTouchListener != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    ttsTouchListener!!.onPrevious()
                }
            }
            R.id.rlNext -> if (ttsTouchListener != null) {
                if (event.action == MotionEvent.ACTION_UP) {
                    ttsTouchListener!!.onNext()
                }
            }
        }
        // Returning true consumes every touch on these views, including ones with no listener or
        // other ids.
        true
    }

    internal var listener: View.OnClickListener = View.OnClickListener { view -> onPlayerButtonClick(view) }

    // Highlights the touched view while pressed
    var actionBarOnTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
            // Colour 0 is fully transparent, which clears the highlight when the press ends or is
            // cancelled.
            view.setBackgroundColor(0)
        } else {
            // Any other action, such as down or move, sets a highlight colour chosen by the
            // feature flag.
            if (FeatureFlags.isPriviRen()) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.gt_green))
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.action_bar_hightlight))
            }
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs after the highlight changes.
        false
    }

    /**
     * Initialize the view
     */
    private fun init() {
        View.inflate(context, R.layout.digest_tts_view, this)
        // The casts allow null, but the non-null assertions below throw if the layout lacks any of
        // these ids.
        rlPrevious = findViewById<View>(R.id.rlPrevious) as RelativeLayout?
        rlPlayAndPause = findViewById<View>(R.id.rlPlayAndPause) as RelativeLayout?
        rlNext = findViewById<View>(R.id.rlNext) as RelativeLayout?
        tvTime = findViewById<View>(R.id.tv_time) as TextView?
        rbQuarterSLow = findViewById<View>(R.id.rbQuarterSLow) as RadioButton?
        rbHalfSlow = findViewById<View>(R.id.rbHalfSlow) as RadioButton?
        rbNormal = findViewById<View>(R.id.rbNormal) as RadioButton?
        rbHalfFast = findViewById<View>(R.id.rbHalfFast) as RadioButton?
        rbDoubleFast = findViewById<View>(R.id.rbDoubleFast) as RadioButton?
        ivPlayAndPause = findViewById<View>(R.id.iv_play_and_pause) as ImageView?

        rlPrevious!!.setOnTouchListener(touchListener)
        // Play/pause and the speed buttons react to clicks, while previous and next react to raw
        // touches.
        rlPlayAndPause!!.setOnClickListener(listener)
        rlNext!!.setOnTouchListener(touchListener)
        rbQuarterSLow!!.setOnClickListener(listener)
        rbHalfSlow!!.setOnClickListener(listener)
        rbNormal!!.setOnClickListener(listener)
        rbHalfFast!!.setOnClickListener(listener)
        rbDoubleFast!!.setOnClickListener(listener)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attribute: AttributeSet?) : super(context, attribute) {
        init()
    }

    constructor(context: Context, attribute: AttributeSet?, defStyleAttr: Int) : super(context, attribute, defStyleAttr) {
        init()
    }

    /**
     * When the play/pause or a speed button is clicked, take some action
     *
     * @param speedView the button clicked
     */
    fun onPlayerButtonClick(speedView: View) {
        // Each branch is skipped when buttonListener is null, so without a listener a click
        // neither toggles isPlaying nor changes the icon.
        when (speedView.id) {
            R.id.rlPlayAndPause -> if (buttonListener != null) {
                // Example: with isPlaying true, a click sets it to false, shows the pause
                // drawable, records the click and then calls onPlay(true).
                isPlaying = !isPlaying
                setPlayAndPauseIcon(isPlaying)
                // The click is recorded in PlaybackState before the listener is told.
                PlaybackState.setPlayClicked(context, true)
                buttonListener!!.onPlay(!isPlaying)
            }
            R.id.rbQuarterSLow -> if (buttonListener != null) {
                // Speed buttons leave isPlaying unchanged. They redraw the current icon and pass
                // the negated flag, so when playing the callback gets false.
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onQuarterSLow(!isPlaying)
            }
            R.id.rbHalfSlow -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onHalfSlow(!isPlaying)
            }
            R.id.rbNormal -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onNormal(!isPlaying)
            }
            R.id.rbHalfFast -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onHalfFast(!isPlaying)
            }
            R.id.rbDoubleFast -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onDoubleFast(!isPlaying)
            }
        }
    }

    /**
     * Only indices 5, 6, 1, 8 and 9 pick a button. Any other value leaves the current selection
     * unchanged, and the safe calls skip unbound buttons.
     */
    fun setCurrentSpeed(speedIndex: Int) {
        when (speedIndex) {
            5 -> rbQuarterSLow?.isChecked = true
            6 -> rbHalfSlow?.isChecked = true
            1 -> rbNormal?.isChecked = true
            8 -> rbHalfFast?.isChecked = true
            9 -> rbDoubleFast?.isChecked = true
        }
    }

    fun setTTSButtonListener(listener: ButtonTTSListener) {
        this.buttonListener = listener
    }

    fun setTTSPreviousTouchListener(listener: TTSTouchListener) {
        this.ttsTouchListener = listener
    }

    /**
     * Shows the label and sets its text to the Total string, a space and the given time. Example:
     * "Total 03:20".
     */
    fun setTTSTime(totalTime: String) {
        tvTime!!.visibility = View.VISIBLE
        tvTime!!.text = context.getString(R.string.Total) + " " + totalTime
    }

    /**
     * Updates the flag and icon together without calling any listener. Use it for state changes
     * that come from outside the view.
     */
    fun setIsPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        setPlayAndPauseIcon(isPlaying)
    }

    /**
     * True selects the play drawable and false selects the pause drawable.
     */
    fun setPlayAndPauseIcon(isPlaying: Boolean) {
        if (isPlaying) {
            ivPlayAndPause!!.setImageDrawable(context.getDrawable(R.drawable.icon_digest_reader_play))
        } else {
            ivPlayAndPause!!.setImageDrawable(context.getDrawable(R.drawable.icon_digest_reader_pause))
        }
    }

    /**
     * Each callback receives the negation of isPlaying at click time, not the checked state of the
     * button.
     */
    interface ButtonTTSListener {
        fun onQuarterSLow(isCheck: Boolean)
        fun onHalfSlow(isCheck: Boolean)
        fun onNormal(isCheck: Boolean)
        fun onHalfFast(isCheck: Boolean)
        fun onDoubleFast(isCheck: Boolean)
        fun onPlay(isCheck: Boolean)
    }

    interface TTSTouchListener {
        fun onPrevious()
        fun onNext()
    }

    companion object {
        /** Entry points for the Java touch listeners; they run the view's own handlers. */
        @JvmStatic
        fun onTtsTouch(view: DigestTTSPopUpView, v: View, event: MotionEvent): Boolean = view.touchListener.onTouch(v, event)

        /**
         * Delegates to the current actionBarOnTouchListener field, so replacing that field changes
         * what this entry point runs.
         */
        @JvmStatic
        fun onActionBarTouch(view: DigestTTSPopUpView, v: View, event: MotionEvent): Boolean = view.actionBarOnTouchListener.onTouch(v, event)
    }
}
