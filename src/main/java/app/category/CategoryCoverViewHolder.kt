/*
 * Holds the views of one cover-style category row, looked up once when the holder is built so
 * CategoryAdapter can rebind them cheaply.
 */
package app.category

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.apt.priviren.R

class CategoryCoverViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * CategoryAdapter draws the first cover URL here, not the third; leftCover gets the third.
     */
    val rightCover: ImageView = view.findViewById(R.id.rightCover)
    val middleCover: ImageView = view.findViewById(R.id.middleCover)
    val leftCover: ImageView = view.findViewById(R.id.leftCover)
    val shadowRight: ImageView = view.findViewById(R.id.shadowRight)
    val shadowLeft: ImageView = view.findViewById(R.id.shadowLeft)
    val shadowMiddle: ImageView = view.findViewById(R.id.shadowMiddle)
    val categoryName: TextView = view.findViewById(R.id.categoryName)
    val constraintLayout: ConstraintLayout = view.findViewById(R.id.constraintLayout)

}
