/*
 * A function object that restyles a cart button from one Boolean. true marks the item as already
 * in the cart: orange outline shape, AlreadyInCart text in orange, and the layout disabled so it
 * cannot be tapped again. false restores the checkout label in white on the other orange shape and
 * enables the layout again.
 */
package account

import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.apt.priviren.R
import com.example.pubushow.R as PubuShowR
import com.caldenor.library.R as LibraryR

class CartButtonUpdater(private val layout: RelativeLayout, private val view: TextView) : (Boolean) -> Unit {
    override fun invoke(good: Boolean) {
        if (good) {
            layout.background = layout.context.resources.getDrawable(R.drawable.map_lbs_shape_orange1)
            view.text = view.context.getString(LibraryR.string.AlreadyInCart)
            view.setTextColor(view.context.resources.getColor(LibraryR.color.btn_orange))
            layout.isEnabled = false
        } else {
            layout.background = layout.context.resources.getDrawable(LibraryR.drawable.btn_shape_orange2)
            view.text = view.context.getString(LibraryR.string.checkout)
            view.setTextColor(view.context.resources.getColor(PubuShowR.color.white))
            layout.isEnabled = true
        }
    }
}
