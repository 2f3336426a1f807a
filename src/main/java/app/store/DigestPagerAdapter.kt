package app.store

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.n_2
import androidx.fragment.app.r_2
import app.ui.DigestContentFragment

class DigestPagerAdapter(fm: n_2?, context: Context, @JvmField var pageCount: Int) :
    r_2(
        fm
    ) {
    /**
     * Each page is a new DigestContentFragment with its index under "position" in its arguments.
     */
    override fun l(position: Int): Fragment {
        val fragment = DigestContentFragment()

        val bundle = Bundle()
        bundle.putInt("position", position)
        fragment.setArguments(bundle)

        return fragment
    }

    /**
     * Reports the mutable pageCount field.
     */
    override fun c(): Int {
        return pageCount
    }
}
