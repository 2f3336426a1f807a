/*
 * Shows a digest article list chosen by the "digeat_type_intent" extra. Types 3, 4, 6, 7 and 8
 * each load a DigestArticleFragment built for that number, and any other value leaves the content
 * empty. A connectivity receiver shows the unconnected banner while there is no network, the
 * keywords extra becomes the back-mode title, and onDestroy unregisters the receiver and calls
 * DigestArticleManager.onFinish.
 */
package com.caldenor.prisaria

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import app.util.FragmentTransactions
import app.util.NetworkChecker
import app.util.ViewUtils
import app.digest.DigestArticleFragment
import account.DigestArticleManager
import app.player.ActionClickListener

class DigestArticleListDetailActivity : BasePubuActivity() {
    var contentFrame: FrameLayout? = null

    var titleBar: BaseGlobalToolBar? = null
    var searchCountText: TextView? = null
    var keywords: String? = null
    var unconnectedLayout: RelativeLayout? = null
    /**
     * Created in init so it exists for the whole lifetime of the activity; onDestroy passes it the
     * context.
     */
    val cacheCleaner: DigestArticleManager
    var closeIcon: ImageView? = null

    /**
     * Registered in onCreate for connectivity changes. The banner is visible exactly when
     * NetworkChecker reports no connection.
     */
    var connectivityReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (ConnectivityManager.CONNECTIVITY_ACTION == action) {
                ViewUtils.setVisibleOrGone(
                    !NetworkChecker.getInstance().isConnected(context),
                    unconnectedLayout
                )
            }
        }
    }

    /**
     * The manager is created in the constructor, so onDestroy can call onFinish on it without a
     * null check.
     */
    init {
        this.cacheCleaner = DigestArticleManager()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_digest_article_list_detail)
        this.contentFrame = findViewById(R.id.fl_content)
        this.titleBar = findViewById(com.example.pubushow.R.id.title_bar)
        this.searchCountText = findViewById(R.id.tv_search_count)
        this.unconnectedLayout = findViewById(R.id.rl_unconnect)
        this.closeIcon = findViewById(R.id.iv_close)
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, intentFilter)
        // findViewById may return null for the close icon, so the ActionClickListener is attached
        // only when the icon was found.
        if (this.closeIcon != null) {
            this.closeIcon!!.setOnClickListener(ActionClickListener(this))
        }
        // The receiver and close listener are already set up, so a missing intent only skips the
        // title and fragment.
        if (intent == null) {
            return
        }
        // The title changes only when both the keywords and the title bar exist.
        this.keywords = intent.getStringExtra("keywords_intent_key")
        if (this.keywords != null && this.titleBar != null) {
            this.titleBar!!.setBtnBackMode(this.keywords!!)
        }
        // Each supported type passes the same number to DigestArticleFragment.newInstance, so 6
        // loads newInstance(6). The default 0 matches none of them.
        val type: Int = intent.getIntExtra("digeat_type_intent", 0)
        if (type == 3) {
            FragmentTransactions.replaceFragment(
                R.id.fl_content,
                DigestArticleFragment.newInstance(3),
                this
            )
        } else if (type == 4) {
            FragmentTransactions.replaceFragment(
                R.id.fl_content,
                DigestArticleFragment.newInstance(4),
                this
            )
        } else if (type == 6) {
            FragmentTransactions.replaceFragment(
                R.id.fl_content,
                DigestArticleFragment.newInstance(6),
                this
            )
        } else if (type == 7) {
            FragmentTransactions.replaceFragment(
                R.id.fl_content,
                DigestArticleFragment.newInstance(7),
                this
            )
        } else if (type == 8) {
            FragmentTransactions.replaceFragment(
                R.id.fl_content,
                DigestArticleFragment.newInstance(8),
                this
            )
        }
    }

    /**
     * The receiver registered in onCreate is unregistered here after super.onDestroy, and the
     * manager's onFinish receives the activity's context.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(connectivityReceiver)
        this.cacheCleaner.onFinish(context)
    }
}
