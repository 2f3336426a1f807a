/*
 * Shows the buffet tab pager under a title, with a one-time tooltip on top of it. onViewCreated
 * binds the tooltip views, keeps the tooltip's top margin in step with the sliding tabs through a
 * layout change listener, wires the got-it and close buttons to click dispatchers and schedules a
 * delayed task. The tooltip is made visible only when a stored flag is unset, no onboarding dialog
 * is showing, login info exists and the fragment is attached.
 */
package app.buffet

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentStatePagerAdapter
import app.account.LoginManager
import app.ads.OnboardManager
import app.player.ClickDispatcher2
import app.player.ClickDispatcher4
import app.player.TaskRunnable3
import app.ui.PrisaRiaFragment
import com.caldenor.apt.priviren.R
import com.caldenor.prisaria.slidingtab.SlidingTabLayout

class BuffetTooltipFragment : PrisaRiaFragment() {
    /**
     * Returns the cached adapter when one exists, so repeated calls reuse one BuffetTabAdapter and
     * its child fragments.
     */
    override fun createTabAdapter(context: Context): FragmentStatePagerAdapter {
        var adapter = this.pagerAdapter
        if (adapter != null) {
            return adapter
        }
        adapter = BuffetTabAdapter(
            childFragmentManager,
            context,
            touchListener
        )
        return adapter.also { this.pagerAdapter = it }
    }

    lateinit var tooltipMixbuffetGotit: Button
    lateinit var tooltipClose: RelativeLayout
    lateinit var tooltipMixBuffet: RelativeLayout
    lateinit var mSlidingTabLayout: SlidingTabLayout

    override fun setTitleText() {
        titleText.setText(getString(com.caldenor.library.R.string.IssueBuffet))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bookListType = 12

        tooltipMixbuffetGotit = view.findViewById(R.id.tooltip_mixBuffet_gotit_button)
        tooltipClose = view.findViewById(com.example.pubushow.R.id.tooltip_close)
        tooltipMixBuffet = view.findViewById(R.id.tooltip_mixBuffet)
        mSlidingTabLayout = view.findViewById(R.id.sliding_tabs)

        // The same params object goes to TopMarginUpdater and is written back below, so margin
        // changes made on tab layout reach the tooltip.
        val mixBuffetParams = tooltipMixBuffet.layoutParams as RelativeLayout.LayoutParams
        mSlidingTabLayout.let { tabLayout ->
            tabLayout.addOnLayoutChangeListener(
                TopMarginUpdater(mixBuffetParams)
            )
        }
        autoScrollHandler.postDelayed(TaskRunnable3(this), 100)
        tooltipMixBuffet.layoutParams = mixBuffetParams

        tooltipMixbuffetGotit.setOnClickListener(
            ClickDispatcher2(this))
        tooltipClose.setOnClickListener(
            ClickDispatcher4(this)
        )

        // A missing context or a missing key both read as false, so the tooltip is offered until
        // the flag is stored as true.
        val hasAgreed = context?.getSharedPreferences("tooltips", Context.MODE_PRIVATE)
            ?.getBoolean("mixBuffet_agreed_media", false) ?: false

        if (!hasAgreed) {
            val dialog = OnboardManager.instance.dialog
            if (dialog?.isShowing != true &&
                LoginManager.getInstance().hasLoginInfo(context) &&
                isAdded
            ) {
                tooltipMixBuffet.visibility = View.VISIBLE
                tooltipClose.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val initialTabPosition = 0
    }


    /**
     * Hides the tooltip and its close area together, and does nothing when the tooltip is not
     * showing.
     */
    fun hideTooltip() {
        if (tooltipMixBuffet.visibility == View.VISIBLE) {
            tooltipMixBuffet.visibility = View.GONE
            tooltipClose.visibility = View.GONE
        }
    }
}
