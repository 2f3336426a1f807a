/*
 * Hosts a ContentStoreListFragment in group-like mode for one product and magazine series, passing
 * the list type and channel as arguments. The floating button is the shopping cart for the retail
 * list (type 2) and uses another icon otherwise. Its visibility follows the login state, the
 * stored "permission" setting and the member type, and is recomputed in initViews, onResume and on
 * each member-state broadcast.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment
import com.caldenor.prisaria.view.PubuMenuSetting
import com.caldenor.member.LoginType
import com.support.floatactionbutton.ScrollAwareFABBehavior
import app.util.FragmentTransactions
import app.util.ViewUtils
import app.account.LoginManager
import app.cache3.ObjectHolder
import app.prisaria.category.CategoryContentType
import app.prisaria.listeners.TouchTintHandler
import app.bookcase6.UiStyles
import app.player.ActionClickListener
import app.player.ClickDispatcher2
import app.player.ClickDispatcher4

class ContentGroupLikeActivity : BasePubuActivity() {
    var bookListType: Int = 0
    var channelId: String = ""
    var magazineSeries: String? = null
    var searchContentType: CategoryContentType = CategoryContentType.BOOK
    lateinit var fab: FloatingActionButton
    lateinit var fabBadge: TextView
    var productId: String? = null

    /**
     * hasPermission is true only when the user is logged in and the "permission" setting is not
     * "0". The FAB shows when that is false or the member type is GT_SSO, so a logged-out user
     * sees it.
     */
    var stateReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action_member_state_change" == intent.action) {
                val shared: SharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE)
                val hasPermission: Boolean = LoginManager.getInstance().hasLoginInfo(context) &&
                        "0" != shared.getString("permission", "0")
                ViewUtils.setVisibleOrGone(
                    !hasPermission || LoginManager.getInstance().accountInfo.memberType == LoginType.GT_SSO,
                    fab
                )
            }
        }
    }


    /**
     * Inflates the layout and sets up the title bar, FAB and fragment; it runs from onCreate and
     * onConfigurationChanged. The permission check at its end sets the FAB visibility last, after
     * any visibility chosen earlier in the method.
     */
    fun initViews() {
        setContentView(R.layout.content_group_like_activity)
        val titleBar: BaseGlobalToolBar = findViewById(R.id.title_bar)
        titleBar.setBtnBackModeFromMainPage("", ActionClickListener(this), ClickDispatcher4(this))
        this.fab = findViewById(com.caldenor.apt.priviren.R.id.fab)
        this.fabBadge = findViewById(com.caldenor.apt.priviren.R.id.fabBadge)
        // For list type 2 the FAB becomes the cart icon with a scroll-aware badge and is first
        // shown only when MainApp reports channels.
        if (bookListType == 2) {
            val layoutParams = fab.getLayoutParams() as CoordinatorLayout.LayoutParams
            layoutParams.behavior = ScrollAwareFABBehavior(fabBadge)
            fab.setLayoutParams(layoutParams)
            fab.setImageResource(R.drawable.btn_shoppingcart)
            if (MainApp.instance.hasChannels()) fab.setVisibility(View.VISIBLE) else fab.setVisibility(
                View.GONE
            )
        } else {
            fab.setImageResource(R.drawable.btn_prisaria)
        }
        fab.setOnClickListener(ClickDispatcher2(this))
        fab.setOnTouchListener(TouchTintHandler(this))
        // onCreate turns a missing productId into "", so the fragment is added whenever a magazine
        // series was given.
        if (productId != null && magazineSeries != null) {
            val fragment = ContentStoreListFragment()
            val bundle = Bundle()
            bundle.putString("FRAGMENT", "FRAGMENT_GROUP_LIKE")
            bundle.putString("productId", productId)
            bundle.putString("magazineSeries", magazineSeries)
            bundle.putInt("bookListType", bookListType)
            bundle.putString("channelId", channelId)
            fragment.arguments = bundle
            // Shows the shopping cart button with its item count, or hides both when the cart is empty
            fragment.onDone = {
                if (bookListType == 2) {
                    if (ObjectHolder.getInstance().items != null) {
                        if (ObjectHolder.getInstance().items.size != 0) {
                            fab.setImageResource(R.drawable.btn_shoppingcart)
                            fab.setVisibility(View.VISIBLE)
                            fabBadge.setVisibility(View.VISIBLE)
                            fabBadge.setText("" + ObjectHolder.getInstance().items.size)
                        } else {
                            fab.setVisibility(View.GONE)
                            fabBadge.setVisibility(View.GONE)
                        }
                    } else {
                        fab.setVisibility(View.GONE)
                        fabBadge.setVisibility(View.GONE)
                    }
                }
            }
            // replaceFragment swaps out any fragment already in the container, so rebuilding on a
            // configuration change leaves one list.
            FragmentTransactions.replaceFragment(com.caldenor.apt.priviren.R.id.fragment_container, fragment, this)
        }
        // Same rule as the receiver: logged in with a "permission" value other than "0" counts as
        // permitted.
        var hasPermission: Boolean = false
        val shared: SharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE)
        if (LoginManager.getInstance().hasLoginInfo(this)) {
            val permission: String? = shared.getString("permission", "0")
            if ("0" == permission) {
                hasPermission = false
            } else {
                hasPermission = true
            }
        }
        ViewUtils.setVisibleOrGone(
            !hasPermission || LoginManager.getInstance().accountInfo.memberType == LoginType.GT_SSO,
            this.fab
        )
    }

    /**
     * RESULT_OK for request 100 is passed up with its data and closes this screen; 8888 is passed
     * up for any request. The base handleActivityResult runs afterwards in every case.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> if (requestCode == 100) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
            8888 -> {
                setResult(8888)
                finish()
            }
            else -> {
            }
        }
        handleActivityResult(resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * initViews inflates the layout again and replaces the fragment for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        initViews()
    }

    /**
     * initViews reads productId, magazineSeries, bookListType and channelId, so all are set from
     * the intent before it runs. The member-state receiver is registered last and unregistered in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSlidingMenu(
            this,
            MainApp.instance.spacing,
            MainApp.instance.screenWidth - MainApp.dp(304),
            PubuMenuSetting(this, this)
        )
        // productId and channelId fall back to "", while magazineSeries stays null when missing.
        this.productId = getIntent().getStringExtra("productId") ?: ""
        this.magazineSeries = getIntent().getStringExtra("magazineSeries")
        this.bookListType = getIntent().getIntExtra("bookListType", 0)
        this.channelId = getIntent().getStringExtra("channelId") ?: ""
        // searchContentType changes only when the extra is present and really is a
        // CategoryContentType; otherwise BOOK stays.
        if (getIntent().hasExtra("searchContentType") && getIntent()
                .getSerializableExtra("searchContentType") is CategoryContentType
        ) {
            searchContentType =
                getIntent().getSerializableExtra("searchContentType") as CategoryContentType
        }
        initViews()
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("action_member_state_change")
        registerReceiver(stateReceiver, intentFilter)
    }

    /**
     * stateReceiver is initialised with an object and only unregistered here, so the null check
     * passes whenever onCreate registered it.
     */
    public override fun onDestroy() {
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver)
        }
        super.onDestroy()
    }

    /**
     * Sets the FAB icon for the list type and reapplies the permission rule, since login state or
     * settings may have changed while the screen was paused.
     */
    public override fun onResume() {
        super.onResume()
        UiStyles.setFabIcon(fab, bookListType)
        val shared: SharedPreferences = getSharedPreferences("setting", Context.MODE_PRIVATE)
        val hasPermission: Boolean = LoginManager.getInstance().hasLoginInfo(this) &&
                "0" != shared.getString("permission", "0")
        ViewUtils.setVisibleOrGone(
            !hasPermission || LoginManager.getInstance()
                .accountInfo.memberType == LoginType.GT_SSO,
            fab
        )
    }
}
