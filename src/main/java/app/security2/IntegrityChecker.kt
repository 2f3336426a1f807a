/*
 * Runs the ModelManager integrity-detection task on a string and reports whether the model flagged
 * it, returning false whenever CrashReporter tracks this checker or any step throws, in which case
 * the error is reported.
 */
package app.security2

import app.crash.CrashReporter
import com.facebook.appevents.ml.ModelManager

object IntegrityChecker {

    @JvmField
    var loaded = false
    @JvmField
    var enabled = false
    fun detectTampering(text: String): Boolean {
        if (CrashReporter.isTracked(this)) return false
        val tracked = try {
            CrashReporter.isTracked(this)
        } catch (e: Throwable) {
            CrashReporter.report(e, this)
            return false
        }

        var result: String? = null
        if (!tracked) {
            try {
                // The model gets a zero-filled dense input of 30 values next to the text.
                val pinning = FloatArray(30)
                for (i in 0 until 30) {
                    pinning[i] = 0.000000f
                }
                val weight = arrayOf(pinning)
                val variable = arrayOf(text)
                val bit = ModelManager.predict(
                    ModelManager.Task.MTML_INTEGRITY_DETECT,
                    weight,
                    variable
                )
                // A null prediction counts as "none", so only a label other than "none" makes the
                // method return true.
                result = bit?.get(0) ?: "none"
            } catch (e: Throwable) {
                try {
                    CrashReporter.report(e, this)
                    return false
                } catch (e: Throwable) {
                    CrashReporter.report(e, this)
                    return false
                }
            }
        }

        try {
            return "none" != result
        } catch (e: Throwable) {
            CrashReporter.report(e, this)
        }
        return false
    }

}
