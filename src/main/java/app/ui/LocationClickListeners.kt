package app.ui

import android.view.View

/** The Taiwan button of the location screen: location index 0 (zh-TW). */
class TwLocationClickListener(private val fragment: ChangeLocationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.changeLocation(0)
    }
}

/** The Malaysia button of the location screen: location index 1 (en-MY). */
class MyLocationClickListener(private val fragment: ChangeLocationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.changeLocation(1)
    }
}
