/*
 * Builds and refreshes a member-centre screen showing the account name, deposit, point balance,
 * permission status and a grid of option tiles. loadMemberData assembles the tiles from the stored
 * option list plus three login-type channel flags, then hands the adapter to presenter.dataSource
 * and starts work on one-shot single-thread executors. The overridden callbacks (onProfile,
 * onCount, onLastPermission, onResult, onMessage and the rest) fill in views and end the loading
 * state through showLoading(false). onCreate must bind every lateinit view and create presenter
 * before the first loadMemberData call, because that method reads both.
 */
package com.caldenor.prisaria.memberCenterMVP

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.caldenor.prisaria.R
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.prisaria.view.PubuFadingScrollView
import com.caldenor.member.LoginType
import com.caldenor.network.Result
import com.caldenor.network.beans.LastPermissionBean
import com.caldenor.network.beans.PermissionListBean
import com.caldenor.network.beans.ProfileBean
import com.caldenor.view.RoundAngleImageView
import app.callback.PermissionListener
import app.player.ClickDispatcher
import app.player.TaskRunnable2
import app.player.TaskRunnable3
import app.memberui.MemberCenterPresenter
import app.memberui.PermissionRefreshTask
import app.text2.MemberGridAdapter
import account.DispatchRunnable
import app.account.LoginManager
import app.account.ProxyConfig
import app.network.DomainProvider
import app.network.GtInfoPrefs
import app.util.AppUtils
import app.util.AppUtilsKt
import app.util.ImageLoader
import app.util.PermissionTool
import app.util.ProgressDialogHelper
import app.redeem.PrefsHelper
import app.bookcase6.UiStyles
import app.bookcase6.ViewColors
import app.transition.MultiTypeWrapper
import parser.JsonListParser
import collections.ResultHolder
import member.actions.ChannelListHandler
import member.actions.MemberItemClickListener
import member.actions.NumberListAppender
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors

/**
 * Most view fields are lateinit and are bound once in onCreate, so any callback that touches them
 * before onCreate has run would throw UninitializedPropertyAccessException.
 */
class PubuMemberCenterActivity : BasePubuActivity(), PermissionListener {

    var alertDialog: AlertDialog? = null
    var progressHelper: ProgressDialogHelper? = null
    var gtInfoPrefs: GtInfoPrefs? = null
    /**
     * Written only by onPermissionsLoaded, and only for a successful result with a bean, so a
     * failed load leaves the previous value in place.
     */
    var permissionResult: Result<PermissionListBean>? = null
    var secondaryProgress: ProgressDialogHelper? = null
    /**
     * Used here for the dialog messages in onMessage and the program-type check in
     * onLastPermission; it is a separate instance from the MultiTypeWrapper(12) handed to the
     * presenter.
     */
    val multiTypeWrapper = MultiTypeWrapper(14)

    lateinit var fadingToolBar: RelativeLayout
    lateinit var tvUserAccount: TextView
    lateinit var scrollView: PubuFadingScrollView
    lateinit var gridOptions: GridView
    lateinit var userBasicInfo: RelativeLayout
    lateinit var userZoomBackground: RelativeLayout
    lateinit var loadingProgressBar: RelativeLayout
    lateinit var questionIcon: ImageView
    lateinit var tvUserNickName: TextView
    lateinit var tvUserDeposit: TextView
    lateinit var userPhoto: RoundAngleImageView
    lateinit var userPhotoBackground: RoundAngleImageView
    lateinit var backIcon: ImageView
    lateinit var chkAdControl: ImageView
    lateinit var adControlLayout: RelativeLayout
    lateinit var tvRemainingPPoint: TextView
    lateinit var tvBuffetPermission: TextView
    lateinit var depositLayout: LinearLayout
    lateinit var pointLayout: LinearLayout
    lateinit var subscribeLayout: LinearLayout

    lateinit var presenter: MemberCenterPresenter

    // handleMessage: what==1 -> loadMemberData() if !isDestroyed.
    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // The isDestroyed check keeps a message that arrives late from reloading data and
            // touching views of an activity that is already finishing.
            if (msg.what == 1 && !isDestroyed) {
                loadMemberData()
            }
        }
    }

    val bookHolder = ResultHolder<Any>()
    /**
     * One dispatcher is shared by the back, ad-toggle and question icons, which loadMemberData
     * attaches.
     */
    val clickListener = ClickDispatcher(this)

    /**
     * Shows the spinner, rebuilds the option grid and starts background loads; the spinner is
     * hidden later by onLastPermission or onResult. It runs again after every onMessage, so each
     * step must tolerate repeats.
     */
    fun loadMemberData() {
        showLoading(true)
        val account = LoginManager.getInstance().accountInfo
        // getPpoint is passed to onItemChanged as its third argument, where it makes the point
        // layout visible and refreshes the balance.
        val getPpoint: Boolean = presenter.containsString(
            DomainProvider.getOptionKeys(presenter.context), "p-point"
        )
        // Each channel flag needs its key in the stored list and also a matching "LoginType" in
        // the "setting" prefs; a missing LoginType reads as "" and so never matches. For example,
        // a stored "Tstar" key with LoginType "DIGI" leaves getTstar false.
        var getTstar = presenter.containsString(DomainProvider.getStoredKeys(presenter.context), "Tstar")
        if (getTstar && presenter.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", "") != "NEW_TANWAN_STAR") {
            getTstar = false
        }
        var getDigi = presenter.containsString(DomainProvider.getStoredKeys(presenter.context), "digi")
        if (getDigi && presenter.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", "") != "DIGI") {
            getDigi = false
        }
        // The digi and u-mobile flags are also cleared when isChannelExpired("1") returns false,
        // so these two tiles appear only while that check returns true.
        if (getDigi && !PermissionTool.isChannelExpired("1")) {
            getDigi = false
        }
        var getUmobile = presenter.containsString(DomainProvider.getStoredKeys(presenter.context), "u-mobile")
        if (getUmobile && presenter.context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("LoginType", "") != "UMOBILE") {
            getUmobile = false
        }
        if (getUmobile && !PermissionTool.isChannelExpired("1")) {
            getUmobile = false
        }
        // Loads the stored proxy values before splitCsv reads the member-centre list on the next
        // line.
        DomainProvider.load(DomainProvider.memberCenter, presenter.context)

        // gvMemberCenterOptions
        val optionList = ProxyConfig.splitCsv(DomainProvider.memberCenter)
        // remove priviRenUnSubscribe for certain login types
        if (account?.loginType == LoginType.GT_SSO ||
            account?.loginType == LoginType.GOOGLE ||
            account?.loginType == LoginType.FACEBOOK) {
            // Removing the key before the loop means no tile is built for it. ArrayList.remove
            // drops only the first matching entry.
            optionList.remove("priviRenUnSubscribe")
        }

        // The two lists are parallel: each tile adds one string id and one drawable id, so index i
        // in both describes the same tile. They must grow in step or the adapter would pair the
        // wrong text with the wrong icon.
        val nameList = ArrayList<Int>()
        val picList = ArrayList<Int>()

        // Tiles follow the order of optionList. Keys not matched here, such as "storedValue",
        // produce no tile; "storedValue" instead drives the deposit layout through getStored.
        for (domain in optionList) {
            if (domain == "buffetVoucher") {
                NumberListAppender.addPair(R.drawable.icon_voucher_big_orange, picList, R.string.EnterCoupon, nameList)
            } else if (domain == "p-point") {
                NumberListAppender.addPair(R.drawable.icon_pointcoin_big_orange, picList, R.string.pt_ownPt, nameList)
            } else if (domain == "manageDevices") {
                NumberListAppender.addPair(R.drawable.icon_device_big_orange, picList, R.string.txt_account_binding_manager_title, nameList)
            } else if (domain == "priviRenUnSubscribe") {
                // The label depends on the stored "gtMinWebPermissioin" flag: true gives
                // unSubcribe, false or absent gives gtSubscribeNow. GtInfoPrefs is constructed
                // before the static prefs is read, and the !! throws if prefs is still null.
                picList.add(R.drawable.icon_logo_gt_big)
                GtInfoPrefs(presenter.context)
                val prefs = GtInfoPrefs.prefs
                if (prefs!!.getBoolean("gtMinWebPermissioin", false)) {
                    nameList.add(R.string.unSubcribe)
                } else {
                    nameList.add(R.string.gtSubscribeNow)
                }
            } else if (domain == "orders") {
                NumberListAppender.addPair(R.drawable.icon_oder_big_orange, picList, R.string.OrderSearch, nameList)
            } else if (domain == "QnA") {
                NumberListAppender.addPair(R.drawable.icon_help_big_orange, picList, R.string.UserGuide, nameList)
            }
        }
        // The channel tiles are appended after all option tiles, in the fixed order Tstar,
        // u-mobile, digi.
        if (getTstar) {
            NumberListAppender.addPair(R.drawable.icon_logo_tstar_big, picList, R.string.tStar_unsubscribe, nameList)
        }
        if (getUmobile) {
            NumberListAppender.addPair(R.drawable.icon_logo_umobile_big, picList, 2, nameList)
        }
        if (getDigi) {
            NumberListAppender.addPair(R.drawable.icon_logo_digi_big, picList, 1, nameList)
        }
        val namePicPair: Pair<ArrayList<Int>, ArrayList<Int>> = Pair(nameList, picList)
        val getStored: Boolean = presenter.containsString(optionList, "storedValue")
        val adapter = MemberGridAdapter(presenter.context, namePicPair)
        // The adapter and the two flags go to the data source; the activity's own onItemChanged
        // uses the same three values for the grid, the deposit layout and the point layout.
        presenter.dataSource.onItemChanged(adapter, getStored, getPpoint)

        if (account != null) {
            // Calling shutdown right after submit lets the queued task finish and then frees the
            // thread, so each executor here serves exactly one task.
            val udService = Executors.newSingleThreadExecutor()
            udService.submit(TaskRunnable2(presenter))
            udService.shutdown()
        } else {
            tvUserNickName.text = account?.nickname
            tvUserAccount.text = account?.userId
        }
        val sdService = Executors.newSingleThreadExecutor()
        // The same refresh task runs again with argument 1 from onProfile once profile data
        // arrives.
        sdService.submit(PermissionRefreshTask(presenter, 0))
        sdService.shutdown()
        val channelListHandler = ChannelListHandler(this)
        val channelListService = Executors.newSingleThreadExecutor()
        channelListService.submit(DispatchRunnable(this, channelListHandler))
        channelListService.shutdown()
        JsonListParser.prepare(presenter.context)
        // done
        presenter.dataSource.onStateChanged(true)

        // load CheckBox status
        if (account != null && account.userId != null) {
            // The ad toggle is stored per user in a prefs file named by appending the userId, key
            // "is_user_ad_on", default false. A userId of "abc" reads file "pubu_user_ad_prefabc".
            val adOn = context.applicationContext
                .getSharedPreferences("pubu_user_ad_pref" + account.userId, Context.MODE_PRIVATE)
                .getBoolean("is_user_ad_on", false)
            UiStyles.setCheckBoxIcon(adOn, chkAdControl)
        }
        if (account != null && account.iconUrl != null) {
            // The avatar is loaded only when iconUrl is set; otherwise the views keep whatever the
            // layout gives them. The background view gets a round size 3 larger than the photo.
            ImageLoader.loadUrlCachedTransformed(context, account.iconUrl, userPhoto, R.drawable.img_userpic_logout)
            userPhoto.setRoundSize(45)
            userPhotoBackground.setRoundSize(48)
        }
        // setOnClickListener replaces any earlier listener, so the repeated loads after onMessage
        // do not stack click handlers.
        backIcon.setOnClickListener(clickListener)
        chkAdControl.setOnClickListener(clickListener)
        questionIcon.setOnClickListener(clickListener)
        ViewColors.setBackgroundGreen(context, fadingToolBar)
        userZoomBackground.setBackgroundResource(R.drawable.img_user_gt_bk)
        UiStyles.setTransparentStatusBar(this)
    }

    override fun onPermissionsLoaded(result: Result<PermissionListBean>) {
        // Only a successful result with a non-null bean is kept.
        if (result != null && result.resultBean != null && result.isSuccess) {
            permissionResult = result
        }
    }

    /**
     * Reads the stored balance with a default of -1 and clamps negatives to 0, so a user with no
     * stored balance sees 0 rather than -1. It runs from onResume and from onItemChanged when the
     * point flag is set.
     */
    fun refreshRemainingPoint() {
        val account = LoginManager.getInstance().accountInfo
        if (tvRemainingPPoint != null && context != null && account != null) {
            var userBalance: Long = PrefsHelper.readLongPreference(
                "pubu_user_ad_pref", account.userId, context.applicationContext, 0, "ad_user_balance", -1L
            )
            if (userBalance < 0) {
                userBalance = 0
            }
            tvRemainingPPoint.text = AppUtils.formatThousands(userBalance).toString()
        }
    }

    /**
     * A count of 1234567 formats as "1,234,567" (the grouping symbol follows the default locale).
     * A null count hides the whole deposit layout instead of showing an empty value.
     */
    override fun onCount(count: Int?) {
        if (count != null) {
            val symbols = DecimalFormat("#,###")
            val depositText = symbols.format(count.toDouble())
            tvUserDeposit.text = depositText
        } else {
            depositLayout.visibility = View.GONE
        }
    }

    /**
     * inChanged shows the deposit row and starts TaskRunnable3 to load its value;
     * verificationChanged shows the point row and refreshes it at once from prefs. The click
     * listener is rebuilt around this adapter so that taps map to the current tiles.
     */
    override fun onItemChanged(adapter: MemberGridAdapter, inChanged: Boolean, verificationChanged: Boolean) {
        gridOptions.adapter = adapter
        if (inChanged) {
            depositLayout.visibility = View.VISIBLE
            val dataService = Executors.newSingleThreadExecutor()
            dataService.submit(TaskRunnable3(presenter))
            dataService.shutdown()
        }
        if (verificationChanged) {
            pointLayout.visibility = View.VISIBLE
            refreshRemainingPoint()
        }
        gridOptions.onItemClickListener = MemberItemClickListener(this, adapter)
    }

    /**
     * Fills in name and account, then starts a second permission refresh with argument 1, chaining
     * from the profile load started in loadMemberData.
     */
    override fun onProfile(profileBean: ProfileBean) {
        if (profileBean != null) {
            tvUserNickName.text = profileBean.nickname
            tvUserAccount.text = profileBean.account
            val account: String = profileBean.account
            val serviceExecutor = Executors.newSingleThreadExecutor()
            serviceExecutor.submit(PermissionRefreshTask(presenter, 1))
            serviceExecutor.shutdown()
        }
    }

    /**
     * The text starts from the state of channel "1". It is replaced by the activity-log text only
     * when the region code is 0, the program type is special and a name is present. If formatting
     * the end date throws, the raw end value is used instead. The spinner is always hidden, and
     * TaskRunnable3(this) is posted to the scroll view's queue so it runs on the UI thread after
     * pending layout.
     */
    override fun onLastPermission(message: LastPermissionBean) {
        if (message != null) {
            var permissionText: String
            if (PermissionTool.isChannelExpired("1")) {
                val date: String = PermissionTool.getFormattedChannelEndDate("1", "yyyy/MM/dd")
                permissionText = String.format(resources.getString(R.string.BBStatusActiveInit2), date)
            } else {
                permissionText = resources.getString(R.string.BBStatusUnbinded)
            }
            if (ProxyConfig.getRegionCode(context) == 0 && multiTypeWrapper.isSpecialProgram(message.getType())) {
                if (message.getName() != null) {
                    try {
                        val endDate = AppUtilsKt.formatDate(message.getEnd())
                        permissionText = String.format(resources.getString(R.string.UserPubuActivityLog), endDate, message.getDays(), message.getName())
                    } catch (e: Exception) {
                        permissionText = String.format(resources.getString(R.string.UserPubuActivityLog), message.getEnd(), message.getDays(), message.getName())
                    }
                }
            }
            tvBuffetPermission.text = permissionText
        }
        showLoading(false)
        scrollView.post(TaskRunnable3(this))
    }

    override fun onFailure(code: String?) {
        if (code == null) {
        } else if (code == "") {
        }
        // The subscribe row is hidden whatever code is passed, including null.
        subscribeLayout.visibility = View.GONE
    }

    /**
     * A true flag hides the ad-control row; false leaves its visibility unchanged.
     */
    override fun onStateChanged(ntpChanged: Boolean) {
        if (ntpChanged) {
            adControlLayout.visibility = View.GONE
        }
    }

    /**
     * A non-null code is parsed as yyyyMMddHHmmss and shown as yyyy/MM/dd; a code in another
     * format makes parse throw ParseException. callback selects the active-init or active-end
     * template. With responseText "a\nb" the line shown is template plus "\nb". With "a\n",
     * trailing empty parts are dropped, index 1 is missing and "" is appended. A null code shows
     * responseText unchanged.
     */
    override fun onResult(code: String?, responseText: String, callback: Boolean) {
        if (code != null) {
            val format = SimpleDateFormat("yyyyMMddHHmmss")
            val formatter = SimpleDateFormat("yyyy/MM/dd")
            val date: Date = format.parse(code)
            var dateString: String = formatter.format(date)
            if (callback) {
                var activeText: String = resources.getString(R.string.gtBBStatusActiveInit)
                activeText = String.format(activeText, dateString)
                if (responseText.contains("\n")) {
                    dateString = activeText + "\n" + responseText.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
                } else {
                    dateString = activeText + ""
                }
            } else {
                var activeText: String = resources.getString(R.string.gtBBStatusActiveEnd)
                activeText = String.format(activeText, dateString)
                if (responseText.contains("\n")) {
                    dateString = activeText + "\n" + responseText.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
                } else {
                    dateString = activeText + ""
                }
            }
            tvBuffetPermission.text = dateString
        } else {
            tvBuffetPermission.text = responseText
        }
        showLoading(false)
    }

    /**
     * The scroll view and the spinner are kept mutually exclusive: exactly one is visible.
     */
    fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            scrollView.visibility = View.GONE
            loadingProgressBar.visibility = View.VISIBLE
        } else {
            scrollView.visibility = View.VISIBLE
            loadingProgressBar.visibility = View.GONE
        }
    }

    /**
     * Looks the view up on each call rather than keeping a field for it.
     */
    override fun showText(text: String) {
        findViewById<TextView>(R.id.tvSubscribeChannel).text = text
    }

    /**
     * The checking dialog is dismissed first. Only "0" broadcasts "action_member_state_change";
     * unlisted codes fall back to the failed message. After any code the whole screen reloads
     * through loadMemberData.
     */
    override fun onMessage(message: String) {
        progressHelper?.dismissDialog()
        if (message != null) {
            when (message) {
                "0" -> {
                    multiTypeWrapper.showMessage(context, R.string.dialog_serical_success)
                    context.sendBroadcast(Intent("action_member_state_change"))
                }
                "1" -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_failed)
                "2" -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_available)
                "6" -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_blocked)
                "9" -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_invalid)
                "10" -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_format_error)
                else -> multiTypeWrapper.showMessage(context, R.string.dialog_serical_failed)
            }
            loadMemberData()
        } else {
            multiTypeWrapper.showMessage(context, R.string.dialog_serical_failed)
        }
    }

    /**
     * setContentView must come before the findViewById calls, and every lateinit view must be
     * bound before loadMemberData runs. The toolbar starts fully transparent (alpha 0). The
     * progress dialog is created after the first load, ready for later checks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pubu_member_center_activity)
        gtInfoPrefs = GtInfoPrefs(context)
        // bind
        userBasicInfo = findViewById(R.id.rlUserBasicInfo)
        scrollView = findViewById(R.id.svPubuMemberCenter)
        fadingToolBar = findViewById(R.id.rlFadingToolBar)
        loadingProgressBar = findViewById(R.id.rlLoadingProgressBar)
        adControlLayout = findViewById(R.id.rlADControl)
        gridOptions = findViewById(R.id.gvMemberCenterOptions)
        val llUserAccount = findViewById<LinearLayout>(R.id.llUserAccount)
        depositLayout = findViewById(R.id.llUserDeposit)
        pointLayout = findViewById(R.id.llRemainingPPoint)
        val llBuffetPermission = findViewById<LinearLayout>(R.id.llBuffetPermission)
        subscribeLayout = findViewById(R.id.llSubscribeChannel)
        backIcon = findViewById(R.id.ivBack)
        chkAdControl = findViewById(R.id.ivChkADControl)
        questionIcon = findViewById(R.id.ivQuestion)
        tvUserAccount = findViewById(R.id.tvUserAccount)
        tvUserNickName = findViewById(R.id.tvUserNickName)
        tvUserDeposit = findViewById(R.id.tvUserDeposit)
        tvRemainingPPoint = findViewById(R.id.tvRemainingPPoint)
        tvBuffetPermission = findViewById(R.id.tvBuffetPermission)
        val tvSubscribeChannel = findViewById<TextView>(R.id.tvSubscribeChannel)
        userPhoto = findViewById(R.id.ivUserPhoto)
        userPhotoBackground = findViewById(R.id.ivUserPhotoBackground)
        userZoomBackground = findViewById(R.id.rlUserZoomBackground)
        fadingToolBar.alpha = 0f

        presenter = MemberCenterPresenter(context, this, MultiTypeWrapper(12), this)
        loadMemberData()

        progressHelper = ProgressDialogHelper()
        progressHelper?.createDialog(context, getString(R.string.dialog_serical_checking))
    }

    /**
     * The dialog is dismissed and cleared after super.onDestroy so that it does not outlive the
     * activity's window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (alertDialog != null) {
            alertDialog?.dismiss()
            alertDialog = null
        }
    }

    /**
     * onResume also runs after onCreate, so the balance is read on first start, and again on each
     * return so that changes written to prefs while the screen was away show up.
     */
    override fun onResume() {
        super.onResume()
        refreshRemainingPoint()
    }

    companion object {
        const val NO_CODE = 0
    }

    // Ad on/off toggling, held per activity as MemberCenterActivity.adBookHelper is.
    val adSettings = elmetec.AdManager()
}
