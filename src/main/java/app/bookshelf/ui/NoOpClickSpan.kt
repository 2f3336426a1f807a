/*
 * Overrides the base span's click so that it does nothing; every other behaviour is inherited.
 */
package app.bookshelf.ui

import android.view.View

import app.util.AppUtils

class NoOpClickSpan : AppUtils.NoUnderlineSpan() {
    override fun onClick(widget: View) {
        // do nothing
    }
}
