/*
 * Swaps the speech button between highlighted and normal drawables while a touch is held.
 */
package app.tts

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.caldenor.library.R

class HighlightTouchListener(val icon: ImageView) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_CANCEL || event?.action == MotionEvent.ACTION_UP) icon.setImageResource(R.drawable.btn_speech)
        else icon.setImageResource(R.drawable.btn_speech_highlight)
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }
}
