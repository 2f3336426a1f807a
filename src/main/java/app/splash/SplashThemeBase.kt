/*
 * Reads splash screen attributes from the activity theme into one shared TypedValue, then switches
 * the activity to the theme named by postSplashScreenTheme.
 */
package app.splash

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import androidx.core.splashscreen.R

/**
 * Resolves the splash screen attributes of the activity theme and switches to the post-splash theme.
 */
open class SplashThemeBase(val activity: Activity) {

    open fun applyTheme() {
        val out = TypedValue()
        val theme = activity.theme

        theme.resolveAttribute(R.attr.windowSplashScreenBackground, out, true)

        if (theme.resolveAttribute(R.attr.windowSplashScreenAnimatedIcon, out, true)) {
            theme.getDrawable(out.resourceId)
        }

        theme.resolveAttribute(R.attr.splashScreenIconSize, out, true)

        applyPostSplashTheme(theme, out)
    }

    fun applyPostSplashTheme(theme: Resources.Theme, out: TypedValue) {
        // A failed lookup or a zero resource id keeps the current theme; out is overwritten here,
        // so earlier lookups do not affect this check.
        if (theme.resolveAttribute(R.attr.postSplashScreenTheme, out, true) && out.resourceId != 0) {
            activity.setTheme(out.resourceId)
        }
    }
}
