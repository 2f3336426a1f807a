package app.splash

import android.app.Activity
import android.util.TypedValue

/**
 * Applies only the post-splash theme, without resolving the other splash attributes.
 */
class SplashThemeLauncher(activity: Activity) : SplashThemeBase(activity) {

    /**
     * Skips the background and icon lookups and resolves only the post-splash theme.
     */
    override fun applyTheme() {
        val theme = activity.theme
        applyPostSplashTheme(theme, TypedValue())
    }
}
