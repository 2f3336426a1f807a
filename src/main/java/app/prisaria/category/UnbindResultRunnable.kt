package app.prisaria.category

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import collections.ResultHolder
import com.caldenor.prisaria.R
import com.caldenor.prisaria.memberCenterMVP.DeviceBindingActivity
import com.caldenor.network.beans.sub.BindingDeviceDetail

/**
 * UI half of unbinding a device: closes the progress dialog, shows the message of the server's
 * code and, when the binding was deleted ("0"), drops that row from the device list.
 * currentDeviceId is the id of this device.
 */
class UnbindResultRunnable(
    val activity: DeviceBindingActivity,
    val result: ResultHolder<String>,
    val position: Int,
    val devices: List<BindingDeviceDetail>,
    val currentDeviceId: String
) : Runnable {
    override fun run() {
        activity.loadingDialog.dismissDialog()
        val code = result.value.orEmpty()
        // Codes without a message (0 from getDeleteDeviceMessageRes) show nothing.
        val messageRes = activity.getDeleteDeviceMessageRes(code)
        if (messageRes != 0) {
            Toast.makeText(activity, activity.getString(messageRes), Toast.LENGTH_SHORT).show()
        }
        if (code == "0" && position >= 0 && position < devices.size) {
            val remaining = ArrayList(devices)
            remaining.removeAt(position)
            activity.findViewById<RecyclerView>(R.id.rv_media_items)?.adapter = activity.BindingDeviceAdapter(remaining)
        }
    }
}
