/*
 * Shows the account's bound devices in a list and turns delete-device response codes into message
 * resources. onCreate builds the screen, puts a status view into the inflate frame and gives the
 * list a vertical layout manager. It then prepares a progress dialog and runs a
 * BindingStateUpdateTask, which is handed this activity, on one background thread.
 * BindingDeviceAdapter draws each BindingDeviceDetail as a row with its name and its binding and
 * last-login times. Each row's delete control gets a MultiCaseClickListener that receives the
 * activity, the row's ResultHolder, the adapter, the position and the view holder.
 */
package com.caldenor.prisaria.memberCenterMVP

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.caldenor.base.BaseGlobalToolBar
import com.caldenor.prisaria.R
import com.caldenor.prisaria.base.BasePubuActivity
import com.caldenor.network.beans.sub.BindingDeviceDetail
import com.caldenor.view.CommonStatusView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.Executors
import collections.ResultHolder
import app.bookshelf.ui.MultiCaseClickListener
import app.prisaria.listeners.BindingStateUpdateTask
import app.util.AppUtils
import app.util.DeviceInfo
import app.util.ProgressDialogHelper

class DeviceBindingActivity : BasePubuActivity() {

    lateinit var loadingDialog: ProgressDialogHelper
    lateinit var statusView: CommonStatusView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_binding)
        statusView = CommonStatusView(this)
        findViewById<FrameLayout>(R.id.fl_inflate_view).addView(statusView)
        findViewById<BaseGlobalToolBar>(R.id.title_bar).setBtnBackMode(
            getString(
                R.string.txt_account_binding_manager_title
            )
        )
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The layout manager is attached only when the layout has this RecyclerView, so a layout
        // without it is skipped rather than failing here.
        if (findViewById<RecyclerView>(R.id.rv_media_items) != null) {
            val recyclerViewAdapter: RecyclerView =
                findViewById(R.id.rv_media_items)
            recyclerViewAdapter.layoutManager = layoutManager
        }
        loadingDialog = ProgressDialogHelper()
        // The dialog is built once, with the delete-device message, and kept in loadingDialog for
        // later use.
        loadingDialog.createDialog(this, resources.getString(R.string.dialog_delete_device))

        // shutdown right after submit lets the one submitted task run to completion, then releases
        // the thread; the executor takes no further tasks.
        val es2 = Executors.newSingleThreadExecutor()
        es2.submit(BindingStateUpdateTask(this, false))
        es2.shutdown()
    }

    inner class BindingDeviceAdapter(@JvmField val bindingDeviceList: List<BindingDeviceDetail>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Every row reports this one view type, so onCreateViewHolder always inflates
         * binding_data_item.
         */
        private var defaultViewType: Int = 1
        override fun getItemCount(): Int {
            return bindingDeviceList.size
        }

        override fun getItemViewType(position: Int): Int {
            return defaultViewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v: View =
                LayoutInflater.from(parent.context).inflate(R.layout.binding_data_item, parent, false)
            return BindingDeviceViewHolder(v)
        }

        inner class BindingDeviceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            internal val deviceNameView: TextView =
                view.findViewById(R.id.tv_binding_device)
            internal val joinDateView: TextView =
                view.findViewById(R.id.tv_device_join_date)
            internal val useDateView: TextView =
                view.findViewById(R.id.tv_device_use_date)
            internal val deleteView: View = view.findViewById(R.id.vDeleteDevice)
            internal val currentDeviceIcon: ImageView =
                view.findViewById(R.id.iv_current_device)

        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // A bind for a position past the list's end, or on an empty list, leaves the row
            // untouched.
            if (bindingDeviceList.isEmpty() || position >= bindingDeviceList.size) {
                return
            }
            // The detail is wrapped in a fresh ResultHolder per bind, and the same holder is
            // handed to the delete listener below.
            val childInfoHolder: ResultHolder<BindingDeviceDetail> = ResultHolder()
            childInfoHolder.value = bindingDeviceList[position]
            val deviceDetail = childInfoHolder.value
            when (viewHolder) {
                is BindingDeviceViewHolder -> {
                    // The current-device icon shows only on the first row, and only when its
                    // deviceId equals this device's id; a matching id at any other position stays
                    // hidden. INVISIBLE keeps the icon's space in the row.
                    if (position == 0 && deviceDetail.deviceId == DeviceInfo.getDeviceId(viewHolder.itemView.context)) {
                        viewHolder.currentDeviceIcon.visibility = View.VISIBLE
                    } else {
                        viewHolder.currentDeviceIcon.visibility = View.INVISIBLE
                    }
                    viewHolder.deviceNameView.text = deviceDetail.deviceName
                    // binding and login go through toLong and are read as milliseconds since the
                    // epoch, so each line reads as label, separator, then a yyyy/MM/dd HH:mm:ss
                    // time.
                    val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                    viewHolder.joinDateView.text =
                        viewHolder.itemView.context.getString(R.string.BindingDate)
                            .plus(AppUtils.colonSeparator()).plus(sdf.format(Date(deviceDetail.binding.toLong())))

                    viewHolder.useDateView.text =
                        viewHolder.itemView.context.getString(
                            R.string.txt_account_binding_manager_last_login
                        )
                            .plus(AppUtils.colonSeparator()).plus(sdf.format(Date(deviceDetail.login.toLong())))
                    // The listener is rebuilt on every bind so it always carries this row's
                    // current position and holder.
                    viewHolder.deleteView.setOnClickListener(
                        MultiCaseClickListener(
                            this@DeviceBindingActivity,
                            childInfoHolder,
                            this,
                            position,
                            viewHolder
                        )
                    )
                }
            }
        }
    }


    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Maps the server's delete result: "0" is success, "6" blocked and "10" not existing. Any
     * other string, including an empty one, returns 0, which is not a valid resource id, so
     * callers must check for it before using the result.
     */
    fun getDeleteDeviceMessageRes(deleteDeviceResponse: String): Int {
        when (deleteDeviceResponse) {
            "0" -> return R.string.dialog_delete_device_success

            "6" -> return R.string.dialog_delete_device_blocked

            "10" -> return R.string.dialog_delete_device_notexisted
        }
        return 0
    }

}
