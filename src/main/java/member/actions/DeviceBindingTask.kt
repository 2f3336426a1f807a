/*
 * Runs BindingStateUpdateTask for the activity with false on a new single-thread executor, which
 * is shut down at once so its thread ends after that task.
 */
package member.actions

import app.prisaria.listeners.BindingStateUpdateTask
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity
import java.util.concurrent.Executors

class DeviceBindingTask(val activity: DeviceBindingActivity) : () -> Unit {
    override fun invoke() {
        val service = Executors.newSingleThreadExecutor()
        service.submit(BindingStateUpdateTask(activity, false))
        service.shutdown()
    }

}
