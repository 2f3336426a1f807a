/*
 * Activity that shows a PublisherTemplateFragment for the event id passed in the launching intent,
 * under a title bar and next to a floating button with a count badge. onCreate reads the extras
 * and passes the id to the fragment as an argument. It makes PublisherRefreshAction run when the
 * fragment is dismissed, puts the fragment in the container, and then wires the button and title
 * bar. refreshCartFab runs at creation and on every resume, so the badge follows changes made to
 * the shared list on other screens.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.ui.PublisherTemplateFragment
import app.prisaria.listeners.PublisherRefreshAction
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.player.ClickDispatcher4
import app.cache3.ObjectHolder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.support.floatactionbutton.ScrollAwareFABBehavior

class PublisherTemplateActivity : BasePubuActivity() {

    var eventId: String? = null
    var currentActivity: Activity? = null
    private var title: String = ""

    /**
     * super is not called, so Back never pops the fragment's back-stack entry. It always closes
     * the screen with RESULT_OK and an empty intent, and the zero transition ids turn off the exit
     * animation.
     */
    override fun onBackPressed() {
        val intent = Intent()
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = this
        setContentView(R.layout.activity_publisher_template)
        eventId = intent.getStringExtra("eventId")
        title = intent.getStringExtra("title") ?: ""

        // The "eventId" extra is required: if it is missing, this throws NullPointerException. A
        // missing "title" only becomes an empty string.
        val eventId = this.eventId!!
        val dialog = PublisherTemplateFragment()
        val args = Bundle()
        args.putString("eventId", eventId)
        dialog.arguments = args
        dialog.onDismiss = PublisherRefreshAction(this)

        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.container, dialog)
        transaction.addToBackStack(null)
        transaction.commit()

        findViewById<FloatingActionButton>(R.id.fab)?.setOnClickListener(ClickDispatcher(this))

        refreshCartFab()

        initBaseViews(currentActivity!!)
        val mTitleBar = findViewById<BaseGlobalToolBar>(R.id.title_bar)
        mTitleBar.setBtnBackModeWithMyContentBtn(title, ClickDispatcher4(this), ClickDispatcher2(this))
    }

    fun refreshCartFab() {
        // Does nothing when the layout lacks either the button or the badge view. Otherwise the
        // badge view is handed to the button's behavior.
        if (findViewById<FloatingActionButton?>(R.id.fab) != null && findViewById<TextView?>(R.id.fabBadge) != null) {
            val lp = findViewById<FloatingActionButton>(R.id.fab).layoutParams
            (lp as CoordinatorLayout.LayoutParams).behavior = ScrollAwareFABBehavior(findViewById<TextView>(R.id.fabBadge))

            // The list in primary may be null. For example, three entries show both views with the
            // badge "3", while null or empty hides both.
            val lstItems = ObjectHolder.getSecondListHolder().primary as ArrayList<*>?

            if (lstItems == null || lstItems.size == 0) {
                findViewById<FloatingActionButton?>(R.id.fab)?.visibility = View.GONE
                findViewById<TextView?>(R.id.fabBadge)?.visibility = View.GONE
            } else {
                findViewById<FloatingActionButton?>(R.id.fab)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.fabBadge)?.visibility = View.VISIBLE
                findViewById<TextView?>(R.id.fabBadge)?.text = "" + lstItems!!.size
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshCartFab()
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
