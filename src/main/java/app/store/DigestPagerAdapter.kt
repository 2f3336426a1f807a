/*
 * Supplies pageCount pages, each a fresh DigestContentFragment whose arguments carry its index
 * under "position". pageCount is a mutable field, so getCount reports its current value.
 */
package app.store

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.ui.DigestContentFragment

/**
 * A null fm throws at construction through fm!!.
 */
class DigestPagerAdapter(fm: FragmentManager?, context: Context, @JvmField var pageCount: Int) :
    FragmentPagerAdapter(
        fm!!
    ) {
    override fun getItem(position: Int): Fragment {
        val fragment = DigestContentFragment()

        val bundle = Bundle()
        bundle.putInt("position", position)
        fragment.setArguments(bundle)

        return fragment
    }

    override fun getCount(): Int {
        return pageCount
    }
}
