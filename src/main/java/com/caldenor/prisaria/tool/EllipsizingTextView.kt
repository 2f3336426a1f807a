package com.caldenor.prisaria.tool

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A TextView that cuts its text off with an ellipsis at maxLines and shows an "open" view (e.g. a
 * "show more" button) only while the text is cut off.
 */
class EllipsizingTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private var openView: View? = null

    init {
        ellipsize = TextUtils.TruncateAt.END
    }

    /** Sets the view that is shown while the text is cut off and hidden when it fits. */
    fun setOpenView(view: View) {
        openView = view
        post { updateOpenView() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        updateOpenView()
    }

    private fun updateOpenView() {
        val view = openView ?: return
        val textLayout = layout ?: return
        val lines = textLayout.lineCount
        val cutOff = lines > maxLines || (lines > 0 && textLayout.getEllipsisCount(lines - 1) > 0)
        val visibility = if (cutOff) View.VISIBLE else View.GONE
        if (view.visibility != visibility) view.visibility = visibility
    }
}
