package app.player

import android.widget.ImageView

/** Shows the collected (favourite) icon on imageView; the work is TaskRunnable2's ImageView kind. */
class CollectedIconRunnable(imageView: ImageView) : Runnable by TaskRunnable2(imageView)
