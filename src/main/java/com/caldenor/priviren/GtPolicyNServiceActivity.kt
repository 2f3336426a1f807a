/*
 * Shows one of three web pages in an in-app WebView, chosen by the integer "case" extra of the
 * launching intent. That one value picks both the title text and the URL in two separate `when`
 * blocks, so a new page type needs a branch in each. The status bar is coloured before the page
 * loads. If the extra is missing or matches no type code, the title is left as the layout set it
 * and pageUrl keeps its initial value.
 */
package com.caldenor.priviren

import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.caldenor.library.R

class GtPolicyNServiceActivity : FragmentActivity() {
	private lateinit var prePageButton: ImageView
	private lateinit var webView: WebView
	private lateinit var titleView: TextView

	/**
	 * Starts at defaultCode (0), which matches none of the three type codes below.
	 */
	private var pageCase = defaultCode
	private val typeCodePolicy = 1
	private val typeCodeService = 2
	private val typeCodeUnsubscribe = 3

	private var pageUrl = ""

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_gt_policy_service)

		prePageButton = findViewById(R.id.btnPrePage)
		titleView = findViewById(R.id.tvTitle)
		webView = findViewById(R.id.wvGtPolicyNService)
		// The listener is given this activity, so it can act on it when the back button is tapped.
		prePageButton.setOnClickListener(ActionClickListener(this))

		val bundle = intent.extras
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so an extras bundle without "case"
			// leaves the page on defaultCode as well.
			pageCase = bundle.getInt("case")
		}

		val statusBarColor = R.color.gt_status_bar
		val window = window
		// The translucent flag must be cleared and system-bar backgrounds enabled, or setting
		// statusBarColor has no visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.statusBarColor = ContextCompat.getColor(this, statusBarColor)

		when (pageCase) {
			typeCodePolicy -> titleView.text = getString(R.string.gtPolicy)
			typeCodeService -> titleView.text = getString(R.string.gtService)
			typeCodeUnsubscribe -> titleView.text = getString(R.string.gtUnSubscribeTutorial)
		}

		when (pageCase) {
			typeCodePolicy -> pageUrl = "https://www.telecom.example/others/privacy-policy/"
			typeCodeService -> pageUrl = "https://www.telecom.example/others/terms-conditions/"
			typeCodeUnsubscribe -> pageUrl = "https://support.google.com/googleplay/answer/7018481"
		}

		// These settings are applied before loadUrl, so the first load already uses them;
		// LOAD_NO_CACHE makes every visit fetch the page from the network.
		webView.settings.run {
			javaScriptEnabled = true
			builtInZoomControls = true
			cacheMode = WebSettings.LOAD_NO_CACHE
			setAppCacheEnabled(false)
		}
		webView.loadUrl(pageUrl)
	}

	companion object {
		const val defaultCode = 0
	}
}
