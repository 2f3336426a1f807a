package app.subtitle

import android.graphics.Bitmap
import android.text.Layout

/**
 * One subtitle cue on screen: its text (or bitmap) and where and how large it is drawn. line/position/size
 * are fractions of the viewport; Int.MIN_VALUE / Float.MIN_VALUE mean "unset".
 */
class Segment(
    @JvmField val text: CharSequence?,
    @JvmField val textAlignment: Layout.Alignment?,
    @JvmField val bitmap: Bitmap?,
    @JvmField val line: Float,
    @JvmField val lineType: Int,
    @JvmField val lineAnchor: Int,
    @JvmField val position: Float,
    @JvmField val positionAnchor: Int,
    @JvmField val textSizeType: Int,
    @JvmField val textSize: Float,
    @JvmField val size: Float,
    @JvmField val bitmapHeight: Float,
    @JvmField val windowColorSet: Boolean,
    @JvmField val windowColor: Int
)
