/*
 * Pairs a task status with an optional message; the private constructor limits callers to the two
 * shared constants or failed(msg).
 */
package app.api

import com.caldenor.network.TaskStatus

data class NetworkState private constructor(
    val status: TaskStatus,
    val msg: String? = null
) {
    companion object {
        val SUCCESS_STATE = NetworkState(TaskStatus.SUCCESS)
        val RUNNING_STATE = NetworkState(TaskStatus.RUNNING)

        fun failed(msg: String?) = NetworkState(TaskStatus.FAILED, msg)
    }
}
