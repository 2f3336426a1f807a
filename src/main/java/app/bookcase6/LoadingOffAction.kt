/*
 * Callable that disables the given activity's menu each time it runs.
 */
package app.bookcase6

import com.caldenor.base.BaseGlobalActivity

class LoadingOffAction(private val activity: BaseGlobalActivity) : () -> Unit {
    override fun invoke() {
        activity.setMenuEnabled(false)
    }
}
