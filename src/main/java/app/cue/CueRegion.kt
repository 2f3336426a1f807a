package app.cue

/** Where and how large a TTML region's cues are drawn (ExoPlayer's TtmlRegion); line/position/width are viewport fractions. */
class CueRegion(
    @JvmField val line: Float,
    @JvmField val lineType: Int,
    @JvmField val lineAnchor: Int,
    @JvmField val position: Float,
    @JvmField val textSizeType: Int,
    @JvmField val textSize: Float,
    @JvmField val width: Float
)
