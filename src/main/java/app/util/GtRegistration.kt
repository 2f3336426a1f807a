/*
 * Runs the SIM-based registration, coupon and certification flows and shows the dialogs for each
 * outcome. Blocking server calls run on single-thread executors, and every dialog is posted back
 * with runOnUiThread. In verifySim, a readable SIM matching the operator code leads to the policy
 * dialog or to doRegister, and the server result picks the stop task or the serial coupon dialog.
 * startCertification resolves a min from prefs, the SIM or the server, and then either subscribes
 * or falls back to checkNetworkAndLogin. The object keeps shared state across calls: accountStore,
 * permissionRequested and the single registered connection listener.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.access.PermissionHelper
import app.account.FacebookLoginHelper
import app.account.LoginManager
import app.api.ApiBase
import app.api.PrisaRiaApi
import app.api.ServerApi
import app.api.ServiceApi
import app.cache3.ObjectHolder
import app.config.FeatureFlags as EnvironmentConstants
import app.crop.PubuDialogBuilder
import app.codec.Base64Util
import app.dialog.EditTextUtils
import app.priviren.util.CallbackRegistry
import app.priviren.util.ResourceMapper
import app.network.DigestPrefs
import app.network.GtInfoPrefs
import app.player.PrefUtil
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.priviren.PriviRenLoginActivity
import com.caldenor.library.R
import com.caldenor.member.LoginType
import com.caldenor.network.NetworkClient
import com.caldenor.network.beans.UserPolicyBean
import java.util.HashMap
import java.util.concurrent.Executors

object GtRegistration {
    /**
     * Assigned only inside verifySim and startCertification. Reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var accountStore: GtInfoPrefs
    /**
     * Set to true the first time startCertification asks for the phone-state permission. Because
     * this is an object, the prompt is not shown again for the rest of the process, even if the
     * user denied it.
     */
    var permissionRequested: Boolean = false
    /**
     * The listener from the most recent checkNetworkAndLogin call. It is removed from
     * CallbackRegistry before a new one is stored, so at most one listener from this object stays
     * registered.
     */
    private var lastConnectedListener: CallbackRegistry.OnConnectionListener? = null

    /**
     * Runs CouponRedeemTask on a fresh executor. shutdown right after submit still lets the queued
     * task finish but refuses more work, so the thread exits once the task is done. The arguments
     * reach the task reordered as act, ctx, intent3, intent, intent4, intent2.
     */
    @JvmStatic
    fun startRegisterTask(ctx: Context, act: Activity, intent: String, intent2: Boolean, intent3: Boolean, intent4: String?) {
        val t = Executors.newSingleThreadExecutor()
        t.submit(CouponRedeemTask(act, ctx, intent3, intent, intent4, intent2))
        t.shutdown()
    }

    /**
     * intent3 supplies the title and intent2 the message, matching the title-then-message order of
     * the other DialogManager.showDialog calls in this object. The OK button only uses an
     * EmptyClickListener.
     */
    @JvmStatic
    fun showErrorDialog(ctx: Context, act: Activity, intent2: Int, intent3: Int) {
                DialogManager.getInstance().showDialog(ctx, act.resources.getString(intent3), act.resources.getString(intent2), act.resources.getString(R.string.OK), null, EmptyClickListener(), null)
    }

    @JvmStatic
    fun showRegisterFailDialog(ctx: Context, act: Activity) {
        // The dialog is created before its title, message and button are set. The OK listener
        // holds that same dialog d so it can dismiss it. Callers post this method to the UI
        // thread, as processCoupon does.
        val mBuild = PubuDialogBuilder(ctx)
        val d = mBuild.create()
        mBuild.setTitle(act.getString(R.string.gtRegisterFail))
        mBuild.setMessage(act.getString(R.string.gtRegisterFailMessage))
        mBuild.setOkButton(ctx.getString(R.string.OK), DismissDialogClickListener(d))
        d.show()
    }

    /**
     * Blocking when intent4 is true, so it must run off the main thread; verifySim calls it from
     * its executor thread. act must not be null on any path because of the !! dereferences. When
     * intent4 is false, no request is sent and the serial coupon dialog is posted at once.
     */
    @JvmStatic
    fun doRegister(ctx: Context, act: Activity?, intent2: String?, intent3: String?, intent4: Boolean) {
        if (intent4) {
            val vAddr = StringBuilder().append("https://").append(ApiBase.baseUrl).append("/api/mobile/aptg/1.0/register")
            val registerUrl = vAddr.toString()
            val httpEntity = HashMap<String, String?>()
            httpEntity.put("min", intent2)
            httpEntity.put("checkSum", intent3)
            // Posts min and checkSum as a form to the register endpoint and compares the raw
            // response text.
            val result = NetworkClient.doPostMap(registerUrl, httpEntity, "", "application/x-www-form-urlencoded;charset=UTF-8")
            // An empty response or "1" runs StopTaskRunnable. "0" or "3" opens the serial coupon
            // dialog. Any other reply, for example "2", falls through and nothing happens.
            if (result == "" || result == "1") {
                act!!.runOnUiThread(StopTaskRunnable(ctx, act))
            } else if (result == "0" || result == "3") {
                act!!.runOnUiThread(SerialCouponDialog(ctx, act, intent4, intent2))
            }
        } else act!!.runOnUiThread(SerialCouponDialog(ctx, act, intent4, intent2))
    }
    @JvmStatic
    fun showCouponInput(act: Activity?, ctx: Context, intent3: Boolean) {
        // The executor only hops back to the UI thread to build the dialog. If act is null the
        // runnable returns and no dialog appears.
        val t = Executors.newSingleThreadExecutor()
        t.submit(object : Runnable {
            override fun run() {
                val activity: Activity = act ?: return
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        val builder = PubuDialogBuilder(ctx)
                        val dialog = builder.create()
                        val view = LayoutInflater.from(ctx).inflate(R.layout.serical_input_dialog, null)
                        builder.setTitle(activity.getString(R.string.app_name_gt))
                        val serialText = view.findViewById<EditText>(R.id.editSerical)
                        // Both branches overwrite the title set just above. Only the GT version
                        // also replaces the input hint.
                        if (EnvironmentConstants.isGtVersion()) {
                            builder.setTitle(ctx.resources.getString(R.string.enterGtCouponTitle))
                            serialText.hint = ctx.resources.getString(R.string.enterGtCouponMessage)
                        } else {
                            builder.setTitle(ctx.resources.getString(R.string.EnterCoupon))
                        }
                        builder.addCustomContent(view)
                        builder.setCancelButton(activity.resources.getString(R.string.Cancel), object : View.OnClickListener {
                            override fun onClick(v: View) {
                                dialog.dismiss()
                            }
                        })
                        builder.setOkButton(activity.resources.getString(R.string.OK), object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Empty input shows a toast and returns without dismissing, so the
                                // user can try again.
                                if (EditTextUtils.getTextLength(serialText) <= 0) {
                                    ToastUtils.showToast(ctx, activity.resources.getString(R.string.EnterCouponHere), 5)
                                    return
                                }
                                ProgressDialogHelper().showDialog()
                                // The typed serial becomes intent, intent3 becomes intent2,
                                // intent3 is false and intent4 is empty, so the redeem task gets a
                                // coupon rather than a SIM registration.
                                startRegisterTask(ctx, activity, serialText.text.toString(), intent3, false, "")
                                dialog.dismiss()
                            }
                        })
                        dialog.show()
                    }
                })
            }
        })
        t.shutdown()
    }

    @JvmStatic
    fun processCoupon(intent4: String, intent5: String, ctx: Context, act: Activity, dlg: ProgressDialogHelper) {
        // A blocking call, so the caller must be on a worker thread. The response counts as
        // success only when it parses as the integer 0. A null or non-numeric reply takes the
        // failure branch.
        val response = ServerApi.getInstance().loginWithAppId(intent4, intent5, "")
        if (response?.toIntOrNull() == 0) {
            // On success this logs in with the same two values and the MIN_4G type. Only the
            // progress dialog is dismissed afterwards; no success dialog is shown.
            LoginManager.getInstance().loginService.loginWithAccount(intent4, intent5, LoginType.MIN_4G, "", false)
            act.runOnUiThread(object : Runnable {
                override fun run() {
                    dlg.dismissDialog()
                }
            })
        } else {
            // The failure dialog and the dismissal share one UI runnable, so the progress dialog
            // goes away in the same frame the failure dialog appears.
            act.runOnUiThread(object : Runnable {
                override fun run() {
                    showRegisterFailDialog(ctx, act)
                    dlg.dismissDialog()
                }
            })
        }
    }
    @JvmStatic
    fun verifySim(act: Activity, ctx: Context, intent3: Boolean) {
        val t = Executors.newSingleThreadExecutor()
        t.submit(object : Runnable {
            override fun run() {
                // The whole check runs on an executor thread. Every dialog below is posted back
                // with runOnUiThread.
                val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simState = telephonyManager.simState
                var isSimInstalled = true
                // Only ABSENT and UNKNOWN count as no SIM. States such as PIN_REQUIRED pass here
                // but are caught by the READY check further down.
                if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                    isSimInstalled = false
                }
                // The operator code compared here is the same one getSimSubscriberId searches for
                // among the subscriptions.
                val isAptgSim = DeviceInfo.hasSubscriptionOperator(ctx, "46605")
                if (isSimInstalled && isAptgSim) {
                    accountStore = GtInfoPrefs(ctx)
                    var min = accountStore.min
                    if (min == "") {
                        // Falls back to the server-provided min when none is stored. The result is
                        // written back to prefs below even when it came from the server.
                        min = ServiceApi.getInstance().minUrl
                    }
                    if (min != "") {
                        accountStore.setMin(min)
                        var checkSum = accountStore.password
                        if (checkSum == "") {
                            // Built only when no password is stored. For example, min "0912345678"
                            // gives "80101,0912345678", which is then Base64-encoded.
                            checkSum = StringBuilder().append("80101,").append(min).toString()
                            checkSum = Base64Util.encode(checkSum)
                        }
                        val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                        // Registration needs SIM_STATE_READY unless the environment is the UAT
                        // one. Any other state goes to StartTaskRunnable.
                        if (telephonyManager.simState == TelephonyManager.SIM_STATE_READY || EnvironmentConstants.environment == "PriviRen_Uat") {
                            if (!accountStore.isPolicyAgreed(min)) {
                                // Despite its name, this holds min. It is passed to
                                // AgreeClickListener next to checkSum.
                                val finalChecksum = min
                                act.runOnUiThread(object : Runnable {
                                    override fun run() {
                                        val agreement = UserPolicyBean()
                                        val builder = PubuDialogBuilder(ctx)
                                        val dialog = builder.create()
                                        val view = LayoutInflater.from(ctx).inflate(R.layout.gt_user_policy, null)
                                        builder.setTitle(act.getString(R.string.app_name_gt))
                                        val imgView = view.findViewById<ImageView>(R.id.imgChkInfo)
                                        val txtView = view.findViewById<TextView>(R.id.txtInfoAll)
                                        // The checkbox listener and the agree button share the
                                        // same UserPolicyBean, so the button can see the checkbox
                                        // state.
                                        imgView.setOnClickListener(AgreeCheckListener(imgView, agreement))
                                        // LinkMovementMethod is what makes the clickable spans
                                        // below respond to taps. The transparent highlight color
                                        // removes the tap flash.
                                        txtView.movementMethod = LinkMovementMethod.getInstance()
                                        txtView.highlightColor = Color.TRANSPARENT
                                        val spannableString = SpannableString(txtView.text)
                                        val strService = ctx.resources.getString(R.string.txt_regist_info_1_gt)
                                        val strPrivacy = ctx.resources.getString(R.string.privacy)
                                        val strInfo = txtView.text.toString()
                                        // indexOf returns -1 when a phrase is missing; the guards
                                        // below then skip that span. For example, in "Read Terms
                                        // and Privacy" with strService "Terms", the span covers 5
                                        // to 10.
                                        val intSerStart = strInfo.indexOf(strService)
                                        val intSerEnd = strService.length + intSerStart
                                        val intPriStart = strInfo.indexOf(strPrivacy)
                                        val intPriEnd = strPrivacy.length + intPriStart
                                        if (intSerStart != -1) {
                                            // Each phrase gets a clickable span and an orange
                                            // color span over the same range.
                                            spannableString.setSpan(com.caldenor.base.TermsOfServiceSpan(null, ctx, act), intSerStart, intSerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            spannableString.setSpan(ForegroundColorSpan(ctx.resources.getColor(R.color.txt_orange)), intSerStart, intSerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                        if (intPriStart != -1) {
                                            spannableString.setSpan(PrivacyPolicySpan(ctx, act), intPriStart, intPriEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            spannableString.setSpan(ForegroundColorSpan(ctx.resources.getColor(R.color.txt_orange)), intPriStart, intPriEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                        txtView.text = spannableString
                                        builder.addCustomContent(view)
                                        // The builder's cancel slot carries the OK label and runs
                                        // AgreeClickListener with min, checkSum and true. The ok
                                        // slot carries the Cancel label and only dismisses.
                                        builder.setCancelButton(act.resources.getString(R.string.OK), AgreeClickListener(agreement, dialog, ctx, finalChecksum, act, checkSum, true))
                                        builder.setOkButton(act.resources.getString(R.string.Cancel), DismissClickListener2(dialog))
                                        dialog.show()
                                        if (agreement.isAgree) {}
                                    }
                                })
                            } else {
                                // The policy is already agreed for this min, so the blocking
                                // register call runs directly on this executor thread.
                                doRegister(ctx, act, min, checkSum, true)
                            }
                        } else {
                            // The SIM is not ready outside UAT.
                            act.runOnUiThread(StartTaskRunnable(ctx, act))
                        }
                    } else {
                        // No min could be found in prefs or from the server.
                        act.runOnUiThread(StartTaskRunnable(ctx, act))
                    }
                } else {
                    // No SIM, or a SIM from another operator. The notice cannot be dismissed by
                    // touching outside. Its confirm button passes intent3 on to
                    // ConfirmClickListener.
                    act.runOnUiThread(object : Runnable {
                        override fun run() {
                            val mBuild = PubuDialogBuilder(ctx)
                            val d = mBuild.create()
                            mBuild.setTitle(ctx.getString(R.string.gtNoticeToUser))
                            mBuild.setMessage(ctx.getString(R.string.gtNoticeToUserMessage))
                            mBuild.setCancelButton(ctx.resources.getString(R.string.gtCancelNow), DismissClickListener3(d))
                            mBuild.setOkButton(ctx.getString(R.string.OK1), ConfirmClickListener(act, ctx, intent3, d))
                            d.setCanceledOnTouchOutside(false)
                            d.show()
                        }
                    })
                }
            }
        })
        t.shutdown()
    }
    @JvmStatic
    fun getSimSubscriberId(ctx: Context): String {
        var resultString = ""
        // Subscription data comes from ObjectHolder. Its second member is used as the Context
        // below.
        val current = ObjectHolder(ctx, 28)
        // Only a list of exactly two subscriptions is searched. Any other count goes to the else
        // branch, which returns "".
        if (current.subscriptionList != null && current.subscriptionList!!.size == 2) {
            var simInstalled = false
            if (current.subscriptionList != null) {
                val list = current.subscriptionList
                if (list!!.size >= 0) {
                    // find the slot holding the APTG SIM and remember it
                    for (i in 0 until list.size) {
                        // Scans the slots in order and stops at the first subscription whose mcc
                        // plus two-digit padded mnc equals the operator code.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            val list2 = current.subscriptionList
                            val mcc = list2!![i].mcc.toString()
                            val list3 = current.subscriptionList
                            val mnc = current.padTwoDigits(list3!![i].mnc)
                            val operator = mcc + mnc
                            if (operator == "46605") {
                                // GtInfoPrefs is constructed right before the shared
                                // GtInfoPrefs.prefs is read; the instance is discarded. The
                                // matching slot index is saved under APTG_SIM_SLOT.
                                GtInfoPrefs(current.second as Context)
                                GtInfoPrefs.prefs!!.edit().putInt("APTG_SIM_SLOT", i).apply()
                                simInstalled = true
                                break
                            }
                        }
                    }
                }
            }
            if (simInstalled) {
                GtInfoPrefs(ctx)
                // Read back right after being written in the loop. The default of 0 would only
                // apply if that write had not landed.
                val ssIdx = GtInfoPrefs.prefs!!.getInt("APTG_SIM_SLOT", 0)
                try {
                    val context = current.second as Context
                    val service = context.getSystemService(Context.TELEPHONY_SERVICE)
                    val tm = service as TelephonyManager
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val subId = current.subscriptionList
                        if (subId != null) {
                            // On N and later, this reads the subscriber ID of the saved slot and
                            // keeps characters 5 to 14. For example, "123450987654321" becomes
                            // "0987654321". Any exception, including a shorter ID making substring
                            // throw, is caught below and yields "".
                            resultString = tm.createForSubscriptionId(subId[ssIdx].subscriptionId).subscriberId
                            lateinit var falseMin: String
                            falseMin = resultString.substring(5, 15)
                            resultString = falseMin
                        } else {
                            resultString = ""
                        }
                    } else {
                        // Below N, the server-provided min is used instead of the SIM.
                        resultString = ServiceApi.getInstance().minUrl
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    resultString = ""
                }

                // Results shorter than five characters are discarded as "".
                if (resultString == null || resultString.length < 5)
                    resultString = ""
            }
        } else {
            // With any subscription count other than two, resultString stays empty and the method
            // returns "". The telephony and permission calls here do not change it.
            val service = ctx.getSystemService(Context.TELEPHONY_SERVICE)
            val tm = service as TelephonyManager?
            PermissionHelper.hasPhoneStatePermission(ctx)
            if (resultString == null || resultString.length < 5)
                resultString = ""
        }

        return resultString
    }

    @JvmStatic
    fun showCancelFailed(ctx: Context) {
        // Shown on the calling thread, so callers must already be on the UI thread. Outside
        // touches do not close it, and only OK dismisses.
        val mBuild = PubuDialogBuilder(ctx)
        val d = mBuild.create()
        mBuild.setTitle(ctx.getString(R.string.gtCancelFailed))
        mBuild.setMessage(ctx.getString(R.string.gtCancelFailedMessage))
        mBuild.setOkButton(ctx.getString(R.string.OK), object : View.OnClickListener {
            override fun onClick(v: View) {
                d.dismiss()
            }
        })
        d.setCanceledOnTouchOutside(false)
        d.show()
    }

    @JvmStatic
    fun showStoreCancelFailed(ctx: Context) {
        // Identical to showCancelFailed except for the message resource.
        val mBuild = PubuDialogBuilder(ctx)
        val d = mBuild.create()
        mBuild.setTitle(ctx.getString(R.string.gtCancelFailed))
        mBuild.setMessage(ctx.getString(R.string.gtStoreCancelFailedMessage))
        mBuild.setOkButton(ctx.getString(R.string.OK), object : View.OnClickListener {
            override fun onClick(v: View) {
                d.dismiss()
            }
        })
        d.setCanceledOnTouchOutside(false)
        d.show()
    }

    @JvmStatic
    fun checkNetworkAndLogin(ctx: Context, act: Activity) {
        // Called when a connection attempt finishes. true means success. Either way, the UI work
        // is posted through runOnUiThread.
        val checkConnectedListener = object : CallbackRegistry.OnConnectionListener {
            override fun onConnectionChanged(message: Boolean) {
                if (message) {
                    act.runOnUiThread(object : Runnable {
                        override fun run() {
                            // When the flow came from the digest, the flag is cleared first, so
                            // the next event shows the normal dialog. The message is then
                            // broadcast after 500 ms instead of showing a dialog.
                            if (DigestPrefs(ctx).isFromDigest) {
                                (DigestPrefs(ctx)).setFromDigest(false)
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        CallbackRegistry.getInstance().notifyMessage("digest")
                                    }
                                }, 500)
                            } else {
                                DialogManager.getInstance().showDialog(ctx, ctx.getString(R.string.app_name_gt), ctx.getString(R.string.aptg_certification_success), ctx.getString(R.string.btn_ok), "", object : View.OnClickListener {
                                    override fun onClick(v: View) {
                                        // After the success dialog, the OK button starts the
                                        // policy check without a callback.
                                        BaseGlobalActivity.startPolicyCheck(ctx, act, false, null)
                                    }
                                }, null)
                            }
                        }
                    })
                } else {
                    act.runOnUiThread(object : Runnable {
                        override fun run() {
                            if (DigestPrefs(ctx).isFromDigest) {
                                (DigestPrefs(ctx)).setFromDigest(false)
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        CallbackRegistry.getInstance().notifyMessage("digest_fail")
                                    }
                                }, 500)
                            } else {
                                // The failure dialog is delayed 1000 ms. The no-argument Handler
                                // binds to the UI looper because this code already runs inside
                                // runOnUiThread.
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {

                                        DialogManager.getInstance().showDialog(ctx, ctx.getString(R.string.app_name_gt), ctx.getString(R.string.aptg_certification_failed), ctx.getString(R.string.btn_ok), "", null, null)

                                    }
                                }, 1000)
                            }
                        }
                    })
                }
            }
        }

        // Drops the previous call's listener so repeated calls do not stack up listeners.
        lastConnectedListener?.let { CallbackRegistry.getInstance().connectionListeners.remove(it) }
        lastConnectedListener = checkConnectedListener
        // Without network, only the notice is shown. The new listener is stored but not
        // registered, so no connection event will reach it.
        if (!NetworkChecker.getInstance().isNetworkAvailable(ctx)) {

            val mBuild = PubuDialogBuilder(ctx)
            val d = mBuild.create()

            mBuild.setTitle(ctx.resources.getString(R.string.dialog_nonetwork_title))
            mBuild.setMessage(ctx.resources.getString(R.string.nonetwork1))
            mBuild.setOkButton(ctx.resources.getString(R.string.btn_ok), DismissClickListener(d))
            d.setCanceledOnTouchOutside(false)
            d.show()

        } else {
            // Opens the login screen and registers the listener that reacts to the result it
            // reports.
            var intent = Intent(act, PriviRenLoginActivity::class.java)
            act.startActivity(intent)
            var callbackRegistry: CallbackRegistry = CallbackRegistry.getInstance()
            // The contains check keeps the same listener from being added twice.
            if (!callbackRegistry.connectionListeners.contains(checkConnectedListener)) {
                callbackRegistry.connectionListeners.add(checkConnectedListener)
            }
        }


    }

    @JvmStatic
    fun loginWithDevice() {
        // The Base64 of ANDROID_ID is sent as the device ID and is also part of the token.
        val deviceId = Base64Util.encode(Settings.Secure
                .getString(DeviceInfo.appContext.getContentResolver(),
                           Settings.Secure.ANDROID_ID))
        // The current time plus a fixed offset, in milliseconds. For example, a clock of 1,000,000
        // sends "30400000".
        val timestamp = (System.currentTimeMillis() + 29400000L).toString()
        // The token is the Base64 of "deviceId,time,key", so the server can rebuild it from the
        // same fields.
        val deviceText = String.format("%s,%s,%s", deviceId, timestamp, "YOUR_DIGEST_KEY")
        val base64Text = Base64Util.encode(deviceText)
        val t = Executors.newSingleThreadExecutor()
        t.submit(object : Runnable {
            override fun run() {
                val params = HashMap<String, String>()
                params.put("deviceId", deviceId)
                params.put("time", timestamp)
                params.put("token", base64Text)
                val loginUrl = StringBuilder().append("https://").append(ApiBase.baseUrl).append("/app/YOUR_APP_ID/login").toString()
                // Only an empty response counts as success. Any non-empty body skips the login.
                val isOkay = NetworkClient.doPostMap(loginUrl, params, "", "application/x-www-form-urlencoded;charset=UTF-8").isEmpty()
                if (isOkay) {
                    // Executor threads have no Looper. Each call gets a new thread, so prepare
                    // runs once per thread, before the login handler runs there.
                    Looper.prepare()
                    FacebookLoginHelper(DeviceInfo.appContext).handleLoginResult(0, LoginType.GT_SSO, null)
                }
            }
        })
        t.shutdown()
    }

    @JvmStatic
    fun startCertification(ctx: Context, act: Activity) {
        // The progress dialog cannot be cancelled. Each exit path below has to dismiss it, or hand
        // it to CarrierServiceTask.
        var alertDialogProgress: ProgressDialogHelper = ProgressDialogHelper()
        alertDialogProgress!!.createDialog(act!!, act!!.getResources().getString(R.string.loading))
        alertDialogProgress!!.showDialog()
        alertDialogProgress!!.setDialogCancelable(false)
        var min: String
        accountStore = GtInfoPrefs(ctx)
        val serviceId = accountStore!!.serviceId
        min = accountStore!!.min

        // A min stored in prefs skips both the permission check and the SIM lookup.
        if (min == "") {
            // Without the phone permission, the first call requests it and returns early. The user
            // must start certification again after granting it. Later calls skip the request
            // because permissionRequested stays true.
            if (!PermissionHelper.hasPhoneStatePermission(ctx) && !permissionRequested)  {
                act.runOnUiThread(object : Runnable {
                    override fun run() {
                        alertDialogProgress!!.dismissDialog()
                        PermissionHelper.checkPhoneStatePermission(act,
                                                                  ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuTelephone))
                        permissionRequested = true
                        GtInfoPrefs(ctx)
                        PrefUtil.putBooleanPref(GtInfoPrefs.prefs, "gtAskPermission", true)
                    }
                })


                return
            }
            // Runs on the calling thread. An empty SIM result falls back to the server min, and if
            // that is also empty the network login path runs.
            min = getSimSubscriberId(ctx).toString()
            if (min == "") min = ServiceApi.getInstance().minUrl

        }
        // A val copy of min for the runnables to capture.
        val tmin= min
        val t = Executors.newSingleThreadExecutor()
        if (min != "") {
            t.submit(object : Runnable {
                override fun run() {
                    val value = ServiceApi.getInstance().reverseSubscribe(tmin, serviceId)

                    // When the response is "0", the member's permission end date is renewed and
                    // permissions are refetched on the worker thread, before any UI change.
                    if (value == "0") {
                        ServiceApi.getInstance().renewPermissionEndDate(LoginManager.getInstance().accountInfo.member)
                        (PrisaRiaApi.getInstance()).getPermissions()

                    }
                    act.runOnUiThread(object : Runnable {
                        override fun run() {
                            if (value == "0") {//success
                                DialogManager.getInstance().showDialog(ctx, ctx.getString(R.string.priviren_subscribe_success), ctx.getString(R.string.priviren_subscribe_success_msg), ctx.getString(R.string.btn_ok), "", null, null)
                                val t = Executors.newSingleThreadExecutor()
                                // On success, the progress dialog is handed to CarrierServiceTask
                                // rather than dismissed here.
                                t.submit(CarrierServiceTask(ctx, act, tmin, alertDialogProgress))
                                t.shutdown()
                            } else {
                                DialogManager.getInstance().showDialog(ctx, ctx.getString(R.string.priviren_subscribe_fail), ctx.getString(R.string.priviren_subscribe_fail_msg), ctx.getString(R.string.btn_ok), "", null, null)
                                alertDialogProgress!!.dismissDialog()
                            }
                        }
                    })
                }
            })
            t.shutdown()
        } else {
            // No min was found anywhere, so the user is sent to the network-based login instead.
            act.runOnUiThread(object : Runnable {
                override fun run() {
                    alertDialogProgress!!.dismissDialog()
                    checkNetworkAndLogin(ctx, act)
                }
            })
        }

    }


    @JvmStatic
    fun updateWebPermission(){
        // A local instance, separate from the accountStore field. It supplies the stored min and
        // serviceId.
        val accountStore = GtInfoPrefs(DeviceInfo.appContext)
        if (ServiceApi.getInstance().checkService(accountStore.min,
                                                  accountStore.serviceId).equals("0"))
            // The web permission flag is true only when checkService returns exactly "0". Any
            // other reply stores false.
            PrefUtil.putBooleanPref(GtInfoPrefs.prefs, "gtMinWebPermissioin", true)
        else
            PrefUtil.putBooleanPref(GtInfoPrefs.prefs, "gtMinWebPermissioin", false)
    }
}
