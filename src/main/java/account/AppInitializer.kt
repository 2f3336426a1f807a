/*
 * Sets up startup work for notifications and the app token. On Android O and later it creates the
 * default notification channel, may show a confirmation dialog for the first vendor
 * background-running screen found on the device, and then requests the Firebase instance ID, whose
 * completion goes to TokenCompleteListener. updateToken compares a new token with the stored one,
 * saves a non-empty token and queues work on a single-thread executor that is created on first
 * use. The reminder schedule lives in the ProtectedApps preferences: 0 means never checked, -1
 * means skip for good, and any other value is the time of the last check.
 */
package account

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.fragment.app.FragmentManager
import app.config.AppPaths
import app.player.MultiTaskRunnable
import app.task.ShowLoadingTask
import app.util.BugReportLogger
import app.util.toCalendar
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.caldenor.beans.CommonBean
import com.caldenor.library.R
import dialog.ConfirmDialogFragment
import java.util.Calendar
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class AppInitializer {
    
    /**
     * Null until getExecutor first runs.
     */
    @JvmField
    var executor: ExecutorService? = null
    @JvmField
    val tag = AppInitializer::class.java.simpleName

    /**
     * Creates the single-thread executor on first call and reuses it afterwards, so every task
     * submitted through it runs one at a time, in submission order.
     */
    fun getExecutor(): ExecutorService {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }
        return executor as ExecutorService
    }

    fun updateToken(context: Context, token: String) {
        BugReportLogger.logWarning(tag, "token $token")

        // An empty string means no token has been stored yet.
        val oldToken = CommonBean.settings.getString(AppPaths.tokenKey, "")
        // Example: with "abc" stored, a new token "xyz" queues ShowLoadingTask("abc"). A stored ""
        // or a new token equal to "abc" queues nothing. An empty new token with "abc" stored still
        // queues it.
        if (token != oldToken && oldToken != "") {
            getExecutor().submit(ShowLoadingTask(oldToken))
        }
        if (token.isNotEmpty()) {
            // commit writes synchronously, so the new token is saved before the work below is
            // queued.
            CommonBean.PE.putString(AppPaths.tokenKey, token).commit()
        }

        if (token.isNotEmpty()) {
            // Because the executor has one thread, this runs after any ShowLoadingTask queued
            // above for the old token.
            getExecutor().submit(MultiTaskRunnable(this@AppInitializer, token, context))
        }
    }



    fun initNotifications(context: Context, fragmentManager: FragmentManager) {
        // Notification channels exist only from API 26, so older versions skip this step; the
        // channel is created with low importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val channelId = context.getString(R.string.default_notification_channel_id)
            val channelName = context.getString(R.string.default_notification_channel_name)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
        }
        val settings = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE)
        // 0 is the default when nothing has been saved, so a first run shows the reminder.
        val lastCheck = settings.getLong("skipProtectedAppCheck", 0)
        // -1 is written after a failed check and turns the reminder off for good.
        var showProtectedAppsReminder = lastCheck != -1L
        if (showProtectedAppsReminder && lastCheck != 0L) {
            // Example: a check saved eight days ago gives 691,200,000 ms, which is at least the
            // 604,800,000 ms of seven days, so the reminder shows.
            val millis = System.currentTimeMillis()
            // show the reminder again once at least 7 days have passed since the last check
            showProtectedAppsReminder = (millis - lastCheck) >= TimeUnit.DAYS.toMillis(7)
        }

        if (showProtectedAppsReminder) {
            try {
                // Intents are tried in list order. The first one that resolves gets the dialog,
                // and the break means at most one dialog is shown.
                for (intent in protectedAppsReminderIntents) {
                    // MATCH_DEFAULT_ONLY keeps only activities that accept the default category,
                    // the ones a plain startActivity call could launch.
                    val list = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                    if (list.size > 0) {
                        val confirmDialogFragment =ConfirmDialogFragment()
                        confirmDialogFragment.showDialog(context.getString(com.example.pubushow.R.string.app_name_gt)
                                ,  context.getString(R.string.pushNotificationRegistrarionDescription),
                                context.getString(com.caldenor.apt.priviren.R.string.OK),
                                context.getString(com.example.pubushow.R.string.Cancel)
                                ,"",
                                fragmentManager,false
                        )
                        
                        // The listener receives this initializer, the context and the matched
                        // intent; what happens on confirm is left to ActivityStartListener.
                        confirmDialogFragment.setListener(ActivityStartListener(this@AppInitializer,context,intent))
                        break

                    }
                }
                // The time is saved even when no intent resolved, so the next reminder waits for
                // the seven-day rule.
                saveProtectedAppCheck(context,System.currentTimeMillis())
            } catch (ex: Exception) {
                ex.printStackTrace()
                // Saving -1 stops every later reminder, because the check above treats -1 as skip.
                saveProtectedAppCheck(context,-1)
            }
        }


        // Runs whether or not a reminder was shown. The instance ID arrives asynchronously and is
        // handed to TokenCompleteListener together with this initializer and the context.
        val instanceId = FirebaseInstanceId.getInstance(FirebaseApp.getInstance())
        instanceId.getInstanceId().addOnCompleteListener(TokenCompleteListener(this@AppInitializer,context))

    }
    /**
     * Stores either a check time in milliseconds or -1; apply writes in the background and returns
     * at once.
     */
    internal fun saveProtectedAppCheck(context: Context,skipCheckDate:Long) {
        val settings = context.getSharedPreferences("ProtectedApps", Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor.putLong("skipProtectedAppCheck",skipCheckDate)
        editor.apply()
    }

    companion object {
        /** The vendor screens where the app can be allowed to keep running in the background; the first one present on the device is offered. */
        @JvmField
        val protectedAppsReminderIntents = listOf(
                Intent().setComponent(ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity")),
                Intent().setComponent(ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")),
                Intent().setComponent(ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity")),
                Intent().setComponent(ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")),
                Intent().setComponent(ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity")),
                Intent().setComponent(ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")),
                Intent().setComponent(ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity")),
                Intent().setComponent(ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")),
                Intent().setComponent(ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager")),
                Intent().setComponent(ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")),
                Intent().setComponent(ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")),
                Intent().setComponent(ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity")),
                Intent().setComponent(ComponentName("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"))
        )
    }
}
