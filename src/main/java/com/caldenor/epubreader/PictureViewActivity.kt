package com.caldenor.epubreader

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.util.BugReportLogger

/**
 * Shows one picture of an epub page full screen. The reader passes the decoded image file under
 * "pictureUrl"; a tap closes it. While it is showing, the reader ignores taps on its pages
 * (isVisible / visible).
 */
class PictureViewActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isVisible = true

        val imageView = ImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        setContentView(imageView)

        val path = intent.getStringExtra("pictureUrl")
        val bitmap = if (path != null) BitmapFactory.decodeFile(path) else null
        if (bitmap == null) {
            BugReportLogger.logWarning("PictureViewActivity", "no picture at $path")
            finish()
            return
        }
        imageView.setImageBitmap(bitmap)
    }

    override fun onDestroy() {
        super.onDestroy()
        isVisible = false
    }

    companion object {
        /** True from the creation of the picture view until it is destroyed. */
        var isVisible = false

        /** The same flag, under the name the tap handler reads. */
        val visible: Boolean
            get() = isVisible
    }
}
