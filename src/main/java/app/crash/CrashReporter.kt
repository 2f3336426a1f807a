package app.crash

import com.facebook.FacebookSdk
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.internal.instrument.InstrumentData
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
        FacebookSdk.isInitialized()

        // Only report when the holder's check allows it
        if (!FacebookSdk.getAutoLogAppEventsEnabled()) {
            // By this point the object is already tracked, so being tracked does not mean a report
            // was sent.
            return
        }

        // Send crash report
        ExceptionAnalyzer.execute(throwable)
        InstrumentData.Builder.build(
            throwable,
            InstrumentData.Type.CrashShield
        ).save()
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
