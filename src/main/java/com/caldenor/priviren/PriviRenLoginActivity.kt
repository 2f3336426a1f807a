/*
 * Login screen with three login rows (web SSO, Google, Facebook) and a back button, all wired to
 * one shared ClickDispatcher. onCreate builds a GoogleApiClient with e-mail and ID-token sign-in
 * options, registers loginListener with CallbackRegistry, and hands the message handler to
 * LoginManager. Results arrive through onActivityResult: Google sign-in results are handled here
 * and all other request codes are forwarded to LoginManager's callback manager. onDestroy syncs ad
 * state for the current user and removes the listener that onCreate added.
 */
package com.caldenor.priviren

import account.DispatchRunnable
import elmetec.AdManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.account.LoginManager
import app.priviren.util.CallbackRegistry
import app.priviren.util.GoogleConnectionFailedListener
import app.priviren.util.GoogleSignInTask
import app.player.ClickDispatcher
import app.util.DialogManager
import app.util.ProgressDialogHelper
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.caldenor.library.R
import member.actions.EventRouter
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * PriviRenLoginActivity
 *
 * Purpose: To login user account.
 * */

class PriviRenLoginActivity : FragmentActivity() {

	/**
	 * Member variables
	 */

	private lateinit var webSsoLoginLayout: LinearLayout
	private lateinit var googleLoginLayout: LinearLayout
	private lateinit var facebookLoginLayout: LinearLayout
	private lateinit var prePageButton: ImageView
	var googleApiClient: GoogleApiClient? = null

	@JvmField
	var loadingDialog: ProgressDialogHelper? = null
	lateinit var context: Context

	/**
	 * onActivityResult compares against this value, so the code that launches Google sign-in must
	 * use the same request code.
	 */
	val signInRequestCode = 543

	/**
	 * A single instance serves all four clickable views and is given this activity.
	 */
	val clickListener : View.OnClickListener = ClickDispatcher(this)

	/**
	 * The same instance is added to CallbackRegistry in onCreate and removed in onDestroy, so the
	 * two calls stay paired.
	 */
	val loginListener = EventRouter(this)

	/**
	 * Handler to handle login result.
	 */
	private val handler = object : Handler(Looper.myLooper()!!) {
		// The handler is bound to the looper of the thread that builds the activity; the `!!`
		// throws if that thread has no looper.
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			val code = msg.what
			when (code) {
				// Message 9587 only closes the loading dialog, while 9586 also shows the error1
				// toast; any other `what` is ignored.
				9587 ->
					loadingDialog?.dismissDialog()
				9586 -> {
					loadingDialog?.dismissDialog()
					Toast.makeText(
						context,
						resources.getString(R.string.error1),
						Toast.LENGTH_SHORT
					)
						.show()
				}
			}
		}
	}

	/**
	 * Checks both that the helper exists and that its dialog is showing, so calling this when
	 * nothing is displayed does nothing.
	 */
	fun dismissLoading() {
		if (loadingDialog != null) {
			if (loadingDialog!!.isDialogShowing) {
				loadingDialog!!.dismissDialog()
			}
		}
	}

	/**
	 * Reuses the existing helper but calls createDialog on every call before showing it.
	 */
	fun showLoading() {
		if (loadingDialog == null) {
			loadingDialog = ProgressDialogHelper()
		}
		loadingDialog!!.createDialog(this, resources.getString(R.string.logining))
		loadingDialog!!.showDialog()
	}

	/**
	 * The title is read from the passed context, but the OK label is read from this activity's
	 * resources; the last three arguments are null.
	 */
	fun showMessageDialog(context: Context, message: String) {
		DialogManager.getInstance().showDialog(
			context,
			context.resources.getString(R.string.app_name),
			message,
			resources.getString(R.string.OK),
			null,
			null,
			null
		)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A result code of 0 equals Activity.RESULT_CANCELED, so any cancelled request only closes
		// the loading dialog and never reaches the Google or LoginManager branches.
		if (resultCode == defaultCode) {
			dismissLoading()
			return
		}
		if (requestCode == signInRequestCode) {
			// The `!!` means a null sign-in result throws here instead of taking the failure
			// branch.
			val signInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)!!
			if (signInResult.isSuccess) {
				val token = Ref.ObjectRef<String>()
				val googleSignInTask =
					GoogleSignInTask(this, signInResult, token.element)
				googleSignInTask.execute()
			} else {
				// On failure, the sign-in result is wrapped in one DispatchRunnable, which is
				// wrapped in a second one and run on a one-off background thread.
				val errorRunnable = DispatchRunnable(signInResult, this)
				val executor = Executors.newSingleThreadExecutor()
				executor.submit(DispatchRunnable(this, errorRunnable))
				// shutdown lets the already submitted task finish while refusing new ones, so the
				// thread ends after that single run.
				executor.shutdown()
			}
		} else {
			LoginManager.getInstance().callbackManager.onActivityResult(requestCode, resultCode, data)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?){
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_gt_life_login)
		context = this
		// The helper is created up front so the handler and dismissLoading have a dialog object to
		// act on before showLoading is ever called.
		loadingDialog = ProgressDialogHelper()

		webSsoLoginLayout = findViewById(R.id.llPriviRenWebSSOLogin)
		googleLoginLayout = findViewById(R.id.llGoogleLogin)
		facebookLoginLayout = findViewById(R.id.llFacebookLogin)
		prePageButton = findViewById(R.id.btnPrePage)

		// set clickListener
		webSsoLoginLayout.setOnClickListener(clickListener)
		googleLoginLayout.setOnClickListener(clickListener)
		facebookLoginLayout.setOnClickListener(clickListener)
		prePageButton.setOnClickListener(clickListener)

		val statusBarColor = R.color.gt_status_bar
		val window = window
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window.statusBarColor = ContextCompat.getColor(this, statusBarColor)

		// Google Sign-in
		val googleSignInOptions = GoogleSignInOptions
			.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestEmail()
			.requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
			.build()

		// enableAutoManage ties the client's connect and disconnect to this activity's lifecycle;
		// connection failures are reported to GoogleConnectionFailedListener.
		googleApiClient = GoogleApiClient
			.Builder(this)
			.enableAutoManage(this, GoogleConnectionFailedListener(this))
			.addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
			.build()

		// callbackRegistry
		CallbackRegistry.getInstance().messageListeners.add(loginListener)

		// loginManager
		LoginManager.getInstance().init(this, handler)
	}

	override fun onDestroy() {
		super.onDestroy()
		// Reports ad state for LoginManager's current user id with the flag set to true.
		AdManager().syncUserAdState(
			this,
			LoginManager.getInstance().userData.userId,
			true
		)
		CallbackRegistry.getInstance().messageListeners.remove(loginListener)
	}

	companion object {
		const val defaultCode = 0
	}
}
