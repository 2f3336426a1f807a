/*
 * Wraps a category row and looks up its ConstraintLayout once, when the holder is created.
 */
package app.category

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.apt.priviren.R

class CategoryViewHolder(view: View): RecyclerView.ViewHolder(view) {
    var contentLayout: ConstraintLayout = itemView.findViewById(R.id.constraintLayout)
}
