package com.example.pubushow

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.DefaultTimeBar

/**
 * The player's time bar. BaseControlBar.setTimeBarStatus paints the scrubber orange when seeking
 * is allowed and transparent when it is not.
 */
class CustomDefaultTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {

    fun setScrubberPaintColor(color: Int) {
        setScrubberColor(color)
    }
}
