/*
 * Gives every RecyclerView item the same fixed pixel offsets on all four sides.
 */
package app.category

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingDecoration(private val top: Int, private val left: Int,
                        private val right: Int, private  val bottom: Int):RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view:View, parent:RecyclerView, state:RecyclerView.State) {
        // Rect.set takes left, top, right and bottom, so the constructor's top-first order is
        // rearranged here.
        outRect.set(left, top, right, bottom)
    }
}
