/*
 * Completion step of a location change: it stops the app tracker, hides the fragment's loading
 * overlay and has the main activity recheck its first fragment.
 */
package app.ui

import android.content.Context
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.MainApp

class ChangeLocationAction(
    private val fragment: ChangeLocationFragment,
    private val context: Context,
    private val mainActivity: MainActivity
) : () -> Unit {
    override fun invoke() {
        (fragment.activity?.application as? MainApp)?.tracker?.stop(context)
        fragment.showLoading(false)
        mainActivity.checkFirstFragment(fragment.activity)
    }
}
