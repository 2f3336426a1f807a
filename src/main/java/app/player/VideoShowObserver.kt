/*
 * Whenever the observed content changes, asks the view to update its orientation listener with its
 * current isPip value, with the call delivered through the given handler.
 */
package app.player

import android.database.ContentObserver
import android.os.Handler
import com.example.pubushow.VideoShowView

class VideoShowObserver(
    private val view: VideoShowView,
    handler: Handler
) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        view.updateOrientationListener(view.isPip)
    }
}
