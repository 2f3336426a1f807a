/*
 * Hands each Boolean to the fragment's UI thread as a BindingStateUpdateTask; nothing runs if the
 * fragment has no activity.
 */
package app.evraria

import app.prisaria.listeners.BindingStateUpdateTask
import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment

class BooleanUiCallback(private val fragment: EvraRiaFragment) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        fragment.activity?.runOnUiThread(BindingStateUpdateTask(fragment, value))
    }
}
