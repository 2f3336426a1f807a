package app.crash

import app.facebook2.CrashLogger
import app.facebook2.CrashShieldReport
import app.sdk.AppContextHolder
import app.sdk.ClearCacheTask
import java.util.Collections
import java.util.WeakHashMap

object CrashReporter {

    /* ===================== STATE ===================== */

    // Overall enable flag
    @JvmField
    var enabled: Boolean = false

    // Objects already reported
    @JvmField
    val trackedObjects =
        Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /* ===================== ENTRY POINT ===================== */

    /**
     * Entry point for crash reporting
     */
    @JvmStatic
    fun report(throwable: Throwable, data: Any) {
        // When disabled, the method returns before tracking, so objects reported meanwhile are
        // never marked.
        if (!enabled) return

        // Mark object as already reported
        trackedObjects.add(data)

        // Reads the holder's session set; the value itself is not used
        AppContextHolder.sessions

        // Only report when the holder's check allows it
        if (!ClearCacheTask.isReportingEnabled()) {
            // By this point the object is already tracked, so being tracked does not mean a report
            // was sent.
            return
        }

        // Send crash report
        CrashLogger.log(throwable)
        CrashShieldReport(
            throwable,
            CrashShieldReport.ReportType.CrashShield,
            null
        ).send()
    }

    /* ===================== DUPLICATE CHECK ===================== */

    /**
     * Check if object was already reported
     */
    @JvmStatic
    fun isTracked(data: Any): Boolean {
        // Entries are held weakly and drop out once the object is garbage collected. Matching uses
        // equals and hashCode.
        return trackedObjects.contains(data)
    }
}
