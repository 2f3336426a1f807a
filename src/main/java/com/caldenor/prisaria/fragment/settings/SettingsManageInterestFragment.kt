/*
 * Manages the "manage subscriptions" settings screen. It embeds either a category chooser or a
 * login fragment, depending on whether login info exists. On small screens it adds
 * DigestMySubscribeBar views to the activity's content root, which lies outside this fragment's
 * own view, and tracks them in subscribeBars so they can be removed later. A broadcast receiver
 * toggles the offline layout on connectivity changes. On a member state change it removes the
 * bars, refetches categories and, through SubscriptionChangeCallback, rebuilds the screen. The
 * chooser reports its subscribe state through onChooseChanged, and that state is kept in subcribed
 * so a bar created later can start with it.
 */
package com.caldenor.prisaria.fragment.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import app.account.LoginManager
import app.digest.ChooseSubscribeFragment
import app.player.ActionClickListener
import app.player.ClickDispatcher2
import app.bookcase2.LoginFragment
import app.ui.HomeFragment

import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.R
import com.caldenor.prisaria.view.DigestMySubscribeBar

import app.util.DeviceUtils
import app.util.NetworkChecker
import app.util.ViewUtils

import app.logging.ErrorLogger

import java.util.ArrayList

class SettingsManageInterestFragment : HomeFragment(), ChooseSubscribeFragment.OnChooseChangedListener {
    private var contentRoot: ViewGroup? = null
    lateinit var titleBar: BaseGlobalToolBar

    /**
     * The bar currently shown; subscribeBars holds every bar added to the content root so all of
     * them can be detached.
     */
    private var mySubscribeBar: DigestMySubscribeBar? = null
    private val subscribeBars = ArrayList<DigestMySubscribeBar>()
    private var closeButton: ImageView? = null
    private var noNetworkLayout: RelativeLayout? = null
    private var noNetworkTitle: TextView? = null
    private var subcribed = false
    /**
     * Stores the state first, so a bar created afterwards in onCreateView still gets it; when no
     * bar exists only the flag changes and the listener is dropped.
     */
    override fun onChooseChanged(subscribed: Boolean, listener: View.OnClickListener?) {
        subcribed = subscribed
        if (mySubscribeBar == null) return
        mySubscribeBar?.changeButtomStatus(subscribed)
        mySubscribeBar!!.setButtonSubcribeClick(listener)
    }

    /**
     * Does nothing unless both the content root and a bar were set, which happens only on the
     * logged-in, non-large-screen path; the bars are detached from the decor content view and the
     * list is emptied, so a second call removes nothing.
     */
    fun removeSubscribeBars() {
        if (contentRoot == null || mySubscribeBar == null) return
        if (subscribeBars.size != 0) {
            for (bar in subscribeBars) {
                contentRoot!!.removeView(bar)
            }
            subscribeBars.clear()
        }
    }

    private var broadcastCenter: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Bars are removed before the refetch, because the callback shows a new instance of
            // this fragment that adds its own bar.
            if (action == "action_member_state_change") {
                removeSubscribeBars()
                app.digest.DigestCategoryStore(
                    context,
                    11
                ).fetchChosenCategories(SubscriptionChangeCallback(this@SettingsManageInterestFragment))

            } else if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                // Shows the no-network layout while offline and hides it again once connected.
                ViewUtils.setVisibleOrGone(
                    !NetworkChecker.getInstance().isConnected(
                        context
                    ), noNetworkLayout
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.fragment_settings_manage_interest,
            container, false
        )
        titleBar = view.findViewById(R.id.title_bar)
        closeButton = view.findViewById(R.id.iv_close)
        noNetworkLayout = view.findViewById(R.id.rl_unconnect) //增加无网的显示结构（非嵌套结构）
        val loadingProgressBar = view.findViewById<ProgressBar>(R.id.loadingProgressBar)
        noNetworkTitle = view.findViewById(R.id.tvUnConnectTitle)
        view.setOnTouchListener(titleBar.titleBarTouchListener)
        // Sets the initial offline state; later changes arrive through the connectivity broadcast.
        ViewUtils.setVisibleOrGone(
            !NetworkChecker.getInstance().isConnected(
                context
            ), noNetworkLayout
        )
        closeButton!!.setOnClickListener(ActionClickListener(this@SettingsManageInterestFragment))
        registerEventReceiver(broadcastCenter)
        // Reads the fragment's nullable context once for the login and screen-size checks below.
        val context = context
        if (LoginManager.getInstance().hasLoginInfo(context)) {
            // Reuses a chooser already in the container, for example one restored by the fragment
            // manager, and still sets its listener. The replace transaction runs only when a new
            // instance was created.
            val existing = childFragmentManager.findFragmentById(R.id.fragment_chooseCategory)
            val chooseSubscribeFragment = existing as? ChooseSubscribeFragment ?: ChooseSubscribeFragment()
            chooseSubscribeFragment.chooseListener = this@SettingsManageInterestFragment
            if (existing !== chooseSubscribeFragment) {
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_chooseCategory, chooseSubscribeFragment)
                transaction.commit()
            }
            // Large screens get no bar; otherwise the bar is added over the whole activity
            // content, which is why onDestroyView must remove it explicitly.
            if (!DeviceUtils.isLargeScreen(context) && activity != null && activity!!.window != null && activity!!.window.decorView != null) {
                contentRoot =
                    activity!!.window.decorView.findViewById(android.R.id.content)
                mySubscribeBar = DigestMySubscribeBar(getContext())
                ErrorLogger.e("SettingsManageInterestFragment addMySubscribeButtomBar")
                contentRoot!!.addView(mySubscribeBar)
                subscribeBars.add(mySubscribeBar!!)
                if (mySubscribeBar != null) {
                    // Applies the last subscribe state the chooser may have reported before this
                    // bar existed.
                    mySubscribeBar!!.changeButtomStatus(subcribed)
                }
            }
        } else {
            // Avoids replacing a LoginFragment that is already shown with a new one.
            if (childFragmentManager.findFragmentById(R.id.fragment_chooseCategory) !is LoginFragment) {
                val loginFragment = LoginFragment()
                val args = Bundle()
                loginFragment.arguments = args
                val transaction = childFragmentManager.beginTransaction()
                transaction.replace(R.id.fragment_chooseCategory, loginFragment)
                transaction.commit()
            }
            removeSubscribeBars()
        }
        val title =
            getString(R.string.ManageSubscriptions)
        titleBar.setBtnBackMode(title)
        titleBar.findViewById<RelativeLayout>(R.id.btnBack)
            .setOnClickListener(ClickDispatcher2(this@SettingsManageInterestFragment))
        noNetworkTitle!!.text = resources.getString(R.string.gt_dialog_nonetwork_title)
        return view
    }

    /**
     * Unregisters the receiver only while an activity is attached, and then detaches the bars from
     * the activity content.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val activity: Activity? = activity
        if (activity != null) {
            activity.unregisterReceiver(broadcastCenter)
        }
        removeSubscribeBars()
    }

    companion object {
        const val FLAG_DEFAULT = 0
    }
}
