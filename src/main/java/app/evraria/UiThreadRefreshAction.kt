/*
 * Posts TaskRunnable2 for the fragment to the UI thread, doing nothing once the fragment has no
 * activity.
 */
package app.evraria

import app.player.TaskRunnable2
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment

class UiThreadRefreshAction(private val fragment: EvraRiaFragment) : () -> Unit {
    override fun invoke() {
        fragment.activity?.runOnUiThread(TaskRunnable2(fragment))
    }
}
