/*
 * Acts on a Boolean passed as Any. True re-enters login through the policy check. False tears down
 * the signed-in state step by step and then finishes the member center. The background permission
 * sync is only queued, so the activity may close before it runs.
 */
package member.actions

import elmetec.CategoryCache
import android.app.Activity
import android.content.Context
import android.os.Handler
import app.account.LoginManager
import app.priviren.util.CallbackRegistry
import app.launch.StorageInitializer
import app.memberui.HandlerCallback
import app.memberui.PermissionSyncTask
import app.network.DomainProvider
import app.network.GtInfoPrefs
import app.util.BugReportLogger
import app.util.GtRegistration
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.prisaria.MainApp
import com.caldenor.prisaria.memberCenterMVP.PubuMemberCenterActivity
import java.util.concurrent.Executors

/**
 * On true registers the callback handler and starts the login flow; otherwise logs the user out,
 * clears cached member data and closes the member center.
 */
class LogoutHandler(
    private val memberActivity: PubuMemberCenterActivity,
    private val context: Context,
    private val activity: Activity,
    private val callbackHandler: Handler) : (Any) -> Unit{

    override fun invoke(serverParam: Any) {
        // Any argument that is not a Boolean makes this cast throw ClassCastException.
        if (serverParam as Boolean) {
            val registry = CallbackRegistry.getInstance()
            val handlerCallback = HandlerCallback(callbackHandler)
            // Adds the handler only when no loading listener is registered yet, so repeated calls
            // add no second one from here.
            if (registry.loadingListeners.size <= 0) {
                registry.loadingListeners.add(handlerCallback)
            }
            BaseGlobalActivity.startPolicyCheck(context, activity, true, null)
        } else {
            // Clears the cached account before logout, then wipes the category files under
            // whatever key DomainProvider returns at this point.
            LoginManager.getInstance().cachedAccount = ""
            LoginManager.getInstance()
                .logout(LoginManager.getInstance().context)
            CategoryCache.clearCategoryFiles(context, DomainProvider.getUserKey(context))
            StorageInitializer.initStorage(context)
            MainApp.instance.initTracking()
            BugReportLogger.logToFileAsync(context, "user", "logout")
            MainApp.crashTag = ""
            MainApp.instance
                .categoryDetails.clear()

            GtRegistration.loginWithDevice()
            val gtinfoPrefs = GtInfoPrefs(context)
            gtinfoPrefs.setMin("")
            val service = Executors.newSingleThreadExecutor()
            service.submit(PermissionSyncTask.INSTANCE)
            service.shutdown()
            // Called after all resets have been started; the queued permission sync keeps running
            // on its own thread.
            memberActivity.finish()
        }
    }
}
