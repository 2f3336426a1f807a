/*
 * Inflates a strip of text-to-speech playback controls into this FrameLayout, caches its child
 * views and sends every click through the single listener field to an optional TtsControlListener.
 * A local isPlaying flag, true at start, selects the play/pause drawable. The play/pause button
 * flips that flag before calling back, while each speed radio passes its negation without changing
 * it. The owner pushes state in through setIsPlaying, setCurrentSpeed and setTTSTime. Clicks do
 * nothing until setTTSButtonListener has supplied a callback.
 */
package com.caldenor.epubreader.epubTtsMVP.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.library.R

class EpubTTSPopUpView : FrameLayout {

    var previousLayout: RelativeLayout? = null

    var playAndPauseLayout: RelativeLayout? = null

    var nextLayout: RelativeLayout? = null

    var timeText: TextView? = null

    var quarterSlowRadio: RadioButton? = null
    var halfSlowRadio: RadioButton? = null
    var normalRadio: RadioButton? = null
    var halfFastRadio: RadioButton? = null
    var doubleFastRadio: RadioButton? = null

    var playAndPauseIcon: ImageView? = null
    var closeLayout: RelativeLayout? = null

    /**
     * Called by every constructor. Kotlin runs the listener and isPlaying initializers before any
     * secondary constructor body, so listener is already set when it is attached here. The !!
     * calls throw if the inflated layout lacks one of these ids, and timeText gets no click
     * listener.
     */
    fun initViews() {
        View.inflate(getContext(), R.layout.epub_tts_view, this)
        previousLayout = findViewById<RelativeLayout>(R.id.rlPrevious)
        playAndPauseLayout = findViewById<RelativeLayout>(R.id.rlPlayAndPause)
        nextLayout = findViewById<RelativeLayout>(R.id.rlNext)
        timeText = findViewById<TextView>(R.id.tv_time)
        quarterSlowRadio = findViewById<RadioButton>(R.id.rbQuarterSLow)
        halfSlowRadio = findViewById<RadioButton>(R.id.rbHalfSlow)
        normalRadio = findViewById<RadioButton>(R.id.rbNormal)
        halfFastRadio = findViewById<RadioButton>(R.id.rbHalfFast)
        doubleFastRadio = findViewById<RadioButton>(R.id.rbDoubleFast)
        playAndPauseIcon = findViewById<ImageView>(R.id.iv_play_and_pause)
        closeLayout = findViewById<RelativeLayout>(R.id.rlCloseTTS)


        previousLayout!!.setOnClickListener(listener)
        playAndPauseLayout!!.setOnClickListener(listener)
        nextLayout!!.setOnClickListener(listener)
        quarterSlowRadio!!.setOnClickListener(listener)
        halfSlowRadio!!.setOnClickListener(listener)
        normalRadio!!.setOnClickListener(listener)

        halfFastRadio!!.setOnClickListener(listener)
        doubleFastRadio!!.setOnClickListener(listener)
        closeLayout!!.setOnClickListener(listener)
    }

    /**
     * Maps rate codes to radios: 1 normal, 5 quarter slow, 6 half slow, 8 half fast, 9 double
     * fast. Any other value leaves the current check as it is. Checking a radio from code does not
     * fire its OnClickListener, so buttonListener is not called back.
     */
    public fun setCurrentSpeed(playbackRate: Int){
        if (playbackRate == 1){
            normalRadio?.setChecked(true)
        }else if (playbackRate == 9 ){
            doubleFastRadio?.setChecked(true)
        }else if (playbackRate == 8 ){
            halfFastRadio?.setChecked(true)
        }else if (playbackRate == 6 ){
            halfSlowRadio?.setChecked(true)
        }else if (playbackRate == 5 ){
            quarterSlowRadio?.setChecked(true)
        }

    }

    // Forwards clicks on the control buttons to buttonListener
    @JvmField internal var listener: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            // Every branch does nothing while buttonListener is null, and that includes the
            // isPlaying toggle below.
            R.id.rlPrevious -> if (buttonListener != null) {
                buttonListener!!.onPrevious()
            }
            R.id.rlPlayAndPause -> if (buttonListener != null) {
                // The flag flips first, so onPlay receives the old value: starting at true,
                // isPlaying becomes false, the pause drawable is shown and onPlay(true) is called.
                isPlaying = !isPlaying
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onPlay(!isPlaying)
            }
            R.id.rlNext -> if (buttonListener != null) {
                buttonListener!!.onNext()
            }
            R.id.rbQuarterSLow -> if (buttonListener != null) {
                // Speed changes keep isPlaying as it is, redraw the icon and pass !isPlaying, for
                // example false while isPlaying is true.
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onQuarterSLow(!isPlaying)
            }
            R.id.rbHalfSlow -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onHalfSlow(!isPlaying)
            }
            R.id.rbDoubleFast -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onDoubleFast(!isPlaying)
            }
            R.id.rbNormal -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onNormal(!isPlaying)
            }
            R.id.rbHalfFast -> if (buttonListener != null) {
                setPlayAndPauseIcon(isPlaying)
                buttonListener!!.onHalfFast(!isPlaying)
            }
            R.id.rlCloseTTS -> if (buttonListener != null) {
                buttonListener!!.onClose()
            }
        }
    }

    /**
     * Changed only by the play/pause click and by setIsPlaying.
     */
    var isPlaying = true

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Updates the flag and the icon together without notifying buttonListener, so no callback
     * fires.
     */
    public fun setIsPlaying(isPlaying: Boolean){
        this.isPlaying = isPlaying
        setPlayAndPauseIcon(isPlaying)
    }

    /**
     * Only swaps the drawable: true shows icon_digest_reader_play and false shows
     * icon_digest_reader_pause. isPlaying is left alone.
     */
    public fun setPlayAndPauseIcon(isPlaying: Boolean){

        if (isPlaying){
            playAndPauseIcon!!.setImageDrawable(getContext().getDrawable(R.drawable.icon_digest_reader_play))
        }else{
            playAndPauseIcon!!.setImageDrawable(getContext().getDrawable(R.drawable.icon_digest_reader_pause))

        }
    }

    /**
     * Each playResume argument is !isPlaying at the moment of the click.
     */
    interface TtsControlListener {
        fun onPrevious()

        fun onPlay(playResume: Boolean)

        fun onNext()

        fun onQuarterSLow(playResume: Boolean)

        fun onHalfSlow(playResume: Boolean)

        fun onNormal(playResume: Boolean)

        fun onHalfFast(playResume: Boolean)

        fun onDoubleFast(playResume: Boolean)
        fun onClose()
    }

    /**
     * Null until setTTSButtonListener is called, and a later call replaces the earlier callback.
     */
    internal var buttonListener: TtsControlListener? = null

    fun setTTSButtonListener(listener: TtsControlListener) {
        this.buttonListener = listener
    }

    /**
     * Makes the time row visible and shows the R.string.Total text followed by a space and
     * totalTime, so "05:32" appears after that label.
     */
    public fun setTTSTime(totalTime:String){
        timeText!!.visibility = View.VISIBLE
        timeText!!.setText(getContext().getString(R.string.Total) + " $totalTime")
    }



}
