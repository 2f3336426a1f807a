/*
 * Sets up a green title bar and tab strip, an offline banner and a close button, then fills the
 * pager with pages whose editor_bundle_key equals their index. Logged-in users open on page 0 and
 * others on page 1. The "fromMainFragment" argument switches the title bar to back-button mode.
 */
package app.digest

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.account.LoginManager
import app.bookcase6.ViewColors
import app.buffet.StringResources
import app.player.ActionClickListener
import app.ui.HomeFragment
import app.util.NetworkChecker
import app.util.ViewUtils
import com.caldenor.apt.priviren.R
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.slidingtab.SlidingTabLayout

/**
 * Hosts three DigestArticleFragment pages in a ViewPager with sliding tabs. Page order must match
 * the titles returned by PagerAdapter.getPageTitle.
 */
class EditorsPreviewFragment : HomeFragment(), ChooseSubscribeFragment.OnChooseChangedListener {

    /**
     * 標題列
     */
    lateinit var titleBar: BaseGlobalToolBar

    var pagerAdapter: PagerAdapter? = null

    var closeButton: ImageView? = null

    var unconnectedLayout: RelativeLayout? = null

    lateinit var slidingTabs: SlidingTabLayout
    lateinit var viewpager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateView overwrites this with 14, so 13 holds only between creation and view
        // inflation.
        bookListType = 13
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.fragment_all_you_can_scroll, container, false)
        titleBar = layout.findViewById(com.example.pubushow.R.id.title_bar)
        slidingTabs = layout.findViewById(R.id.sliding_tabs)
        viewpager = layout.findViewById(R.id.viewpager)

        closeButton = layout.findViewById(R.id.iv_close)
        unconnectedLayout = layout.findViewById(R.id.rl_unconnect)

        val loadingProgressBar = layout.findViewById<ProgressBar>(R.id.loadingProgressBar)

        ViewColors.setBackgroundGreen(context, titleBar)
        ViewColors.setBackgroundGreen(context, slidingTabs)
        // Touches anywhere on the layout are passed to the title bar's touch listener.
        layout.setOnTouchListener(titleBar.titleBarTouchListener)
        bookListType = 14

        titleBar.setTitleMainPageMode(getString(com.caldenor.library.R.string.EditorsPreview), rootClickListener, searchClickListener)
        // Connectivity is checked once here, when the view is built.
        ViewUtils.setVisibleOrGone(!NetworkChecker.getInstance().isConnected(context), unconnectedLayout)
        closeButton!!.setOnClickListener(ActionClickListener(this))

        // Keys 0, 1 and 2 line up with pages 0, 1 and 2, whose titles are BookStoreListAll,
        // NoUpload and Uploaded, and every page gets arg_type 5.
        val fragments = ArrayList<Fragment>()
        var fragment: Fragment
        run {
            fragment = DigestArticleFragment()
            val args = Bundle()
            args.putInt("arg_type", 5)
            args.putInt("editor_bundle_key", 0)
            fragment.setArguments(args)
            fragments.add(fragment)
        }
        run {
            fragment = DigestArticleFragment()
            val args = Bundle()
            args.putInt("arg_type", 5)
            args.putInt("editor_bundle_key", 1)
            fragment.setArguments(args)
            fragments.add(fragment)
        }
        run {
            fragment = DigestArticleFragment()
            val args = Bundle()
            args.putInt("arg_type", 5)
            args.putInt("editor_bundle_key", 2)
            fragment.setArguments(args)
            fragments.add(fragment)
        }

        // Without a context no adapter is set and the pager stays empty.
        if (context != null) {
            pagerAdapter = PagerAdapter(childFragmentManager, context!!, this, fragments)
            viewpager.setAdapter(pagerAdapter)

            // Page 0 is chosen when login info is stored, page 1 otherwise.
            viewpager.setCurrentItem(if (LoginManager.getInstance().hasLoginInfo(context)) 0 else 1)
            slidingTabs.setViewPager(viewpager)
        }
        val args = arguments
        if (args != null) {
            val flag = args.getBoolean("fromMainFragment", false)
            if (!flag) {
            } else {
                titleBar.setBtnBackMode(getString(com.caldenor.library.R.string.AllYouCanScroll))
            }
        }
        return layout
    }

    /**
     * The fragment passes itself to PagerAdapter as its listener, and this callback does nothing.
     */
    override fun onChooseChanged(chosen: Boolean, button: View.OnClickListener?) {}

    /**
     * getCount always reports 3 pages, so fragments must hold at least three entries or getItem throws. Entries
     * past index 2 are never shown.
     */
    class PagerAdapter(fm: FragmentManager, val context: Context, var listener: ChooseSubscribeFragment.OnChooseChangedListener
                       , var fragments: ArrayList<Fragment>) : FragmentStatePagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence {
            // Positions outside 0 to 2 get an empty title.
            when (position) {
                2 -> return StringResources.getNonNullString(context, com.caldenor.library.R.string.Uploaded, "context.resources.getString(R.string.Uploaded)")
                1 -> return StringResources.getNonNullString(context, com.caldenor.library.R.string.NoUpload, "context.resources.getString(R.string.NoUpload)")
                0 -> return StringResources.getNonNullString(context, com.caldenor.library.R.string.BookStoreListAll, "context.resources.getStr\u2026.string.BookStoreListAll)")
            }
            return ""
        }

        /**
         * Returns the instance built in onCreateView for that index, so the same fragment object
         * is handed back on each call.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return 3
        }
    }

}
