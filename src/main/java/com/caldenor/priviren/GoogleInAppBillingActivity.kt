/*
 * Runs a subscription purchase screen. onCreate binds the views, wires clicks, styles the status
 * bar and the policy text, then sets up a subscription-only billing lifecycle and a view model.
 * Results come back through LiveData observers that receive this activity, so they can update it.
 * The back key does not close the screen directly: it shows a confirmation dialog whose buttons
 * are handled by ActionClickListener.
 */
package com.caldenor.priviren

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.contentstore.ui.StoreEventObserver
import app.util.AgreeCheckListener
import com.caldenor.priviren.billing.GoogleInAppBillingViewModel
import com.caldenor.priviren.billing.PolicyManager
import com.caldenor.priviren.billing.PrivacyClickableSpan
import com.caldenor.priviren.billing.SkuDetailsObserver
import com.caldenor.priviren.billing.TermsClickableSpan
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.caldenor.library.R
import com.caldenor.network.beans.UserPolicyBean
import com.tool.BillingClientLifecycle
import app.player.ClickDispatcher
import com.caldenor.priviren.observers.PurchasesObserver
import com.caldenor.priviren.observers.ResponseCodeObserver
import app.util.AppUtils
import app.util.DialogManager

class GoogleInAppBillingActivity : FragmentActivity() {
    lateinit var productTitle: TextView
    lateinit var productContent: TextView
    lateinit var subscribeButton: Button
    lateinit var imageInfoCheck: ImageView
    lateinit var appContext: Context

    lateinit var infoText: TextView
    lateinit var bugReportView: TextView
    lateinit var unsubscribeTutorial: TextView
    val policyManager = PolicyManager()
    lateinit var prePageButton: ImageView
    @JvmField var billingLifecycle: BillingClientLifecycle? = null
    @JvmField var viewModel: GoogleInAppBillingViewModel? = null
    @JvmField var autoCheck = true
    @JvmField var skuDetailsList: List<SkuDetails> = ArrayList()
    @JvmField val statusCodeNone = "0"
    @JvmField val statusCodeOne = "1"
    @JvmField val resultSuccess = "success"
    @JvmField val resultFailure = "failure"
    
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gt_google_in_app_billing)
        appContext = this

        // The order matters because findViews assigns the lateinit views that setListeners and
        // initViewData read. Running either one first throws UninitializedPropertyAccessException.
        // appContext is set just above for the same reason, since the spans need it.
        findViews()
        setListeners()
        initViewData()

        //create the instance of biller client
        billingLifecycle = BillingClientLifecycle.getInstance(application)
        //bind to only subscription products
        billingLifecycle!!.skuType = BillingClient.SkuType.SUBS

        viewModel = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory)
            .get(GoogleInAppBillingViewModel::class.java)
        // Lets BillingClientLifecycle follow this activity's lifecycle events.
        lifecycle.addObserver(billingLifecycle!!)

        AppUtils.setPolicyLink(appContext, unsubscribeTutorial, getString(R.string.gtUnSubscribeTutorial), true)

        // Each observer is tied to this activity as LifecycleOwner, so it receives updates only
        // while the activity is active and is removed when it is destroyed.
        billingLifecycle!!.skuDetailsLiveData.observe(this, SkuDetailsObserver(this))
        billingLifecycle!!.purchasesLiveData.observe(this, PurchasesObserver(this))
        billingLifecycle!!.responseCodeLiveData.observe(this, ResponseCodeObserver(this))
        viewModel!!.subscriptionStatus.observe(this, StoreEventObserver(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows a single OK button: the second label is empty and both listeners are null.
     */
    fun showSubscribeFailDialog(){
        DialogManager.getInstance().showDialog(
            appContext, appContext.getString(R.string.priviren_subscribe_fail),
            appContext.getString(R.string.priviren_subscribe_fail_msg),
            appContext.getString(R.string.btn_ok), "", null, null
        )
    }

    /**
     * super is not called, so the back key never finishes the activity by itself.
     */
    override fun onBackPressed() {
        showUnfinishedDialog()
    }

    fun showUnfinishedDialog() {
        // Existing dialogs are dismissed first, so repeated back presses do not stack several
        // dialogs.
        DialogManager.getInstance().dismissAll()
        DialogManager.getInstance().showDialog(
            appContext,
            getString(R.string.gt_subscribe_not_finish),
            getString(R.string.gt_exit),
            getString(R.string.OK),
            getString(R.string.Cancel),
            ActionClickListener(this),
            null
        )
    }

    private fun setListeners() {
        // All three views share one dispatcher, which receives the clicked view.
        prePageButton.setOnClickListener(clickListener)
        subscribeButton.setOnClickListener(clickListener)
        bugReportView.setOnClickListener(clickListener)
    }

    /**
     * This is a property initializer, so it runs when the instance is created, well before
     * onCreate calls setListeners.
     */
    private var clickListener: View.OnClickListener = ClickDispatcher(this)

    private fun initViewData() {
        val statusBarColor = R.color.gt_status_bar
        val window = window
        // The translucent flag is cleared and system bar background drawing is enabled; without
        // both, the statusBarColor below has no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, statusBarColor)

        imageInfoCheck.setOnClickListener(
            AgreeCheckListener(imageInfoCheck, UserPolicyBean())
        )
        // Clickable spans only react to taps when LinkMovementMethod is set. The transparent
        // highlight hides the tap highlight.
        infoText.movementMethod = LinkMovementMethod.getInstance()
        infoText.highlightColor = Color.TRANSPARENT
        val spannableString =
            SpannableString(infoText.text)
        val privacyText = (resources.getString(R.string.txt_regist_info_1_gt))
        val privacyTextColor = (resources.getString(R.string.privacy))
        // indexOf returns the first match, or -1 when absent, so each span pair below is skipped
        // if its string is missing. End is exclusive: a match at 5 of length 5 covers indices 5
        // through 9.
        val privacyStart =
            infoText.text.toString().indexOf(privacyText)
        val privacyEnd = privacyStart + privacyText.length
        val privacyTextStart =
            infoText.text.toString().indexOf(privacyTextColor)
        val privacyTextEnd = privacyTextStart + privacyTextColor.length
        if (privacyStart != -1) {
            // The first string gets the terms span, and the second string gets the privacy span
            // below. Each range is also coloured orange.
            spannableString.setSpan(
                TermsClickableSpan(policyManager, appContext),
                privacyStart,
                privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.txt_orange)),
                privacyStart, privacyEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if (privacyTextStart != -1) {
            spannableString.setSpan(
                PrivacyClickableSpan(policyManager, appContext),
                privacyTextStart, privacyTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.txt_orange)),
                privacyTextStart, privacyTextEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The spans live on this copy of the text and appear only once it is assigned back to the
        // view.
        infoText.text = spannableString
    }

    fun findViews() {
        imageInfoCheck = findViewById(R.id.imgChkInfo)
        infoText = findViewById(R.id.txtInfoAll)
        unsubscribeTutorial = findViewById(R.id.tvUnSubscribeTutorial)
        productTitle = findViewById(R.id.tvProductTitle)
        productContent = findViewById(R.id.tvProductContent)
        prePageButton = findViewById(R.id.btnPrePage)
        subscribeButton = findViewById(R.id.btnSubscribe)
        bugReportView = findViewById(R.id.tvBugReport)
    }

    /**
     * This only delegates; the LiveData observers are detached by the lifecycle itself.
     */
    override fun onDestroy() {
        super.onDestroy()
    }
}
