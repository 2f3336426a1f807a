package app.epub

import android.view.View

/**
 * Consumes every long click, so a preview web view never starts text selection.
 */
object BlockingLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean = true
}
