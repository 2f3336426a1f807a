/*
 * Activity with a register button and a login button whose clicks go to ActionClickListener and
 * ClickDispatcher4. When the permission request with code 2 comes back granted, it starts a
 * SharpLoginTask on the shared thread pool.
 */
package com.caldenor.prisaria

import android.app.Activity
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.widget.Button
import app.util.ProgressDialogHelper
import app.player.ActionClickListener
import app.prisaria.listeners.SharpLoginTask
import app.player.ClickDispatcher4

class SharpLoginActivity : Activity() {
    val helper = ProgressDialogHelper()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_sharp_login)
        findViewById<Button>(R.id.btn_sharp_register).setOnClickListener(ActionClickListener(this))
        findViewById<Button>(R.id.btn_sharp_login).setOnClickListener(ClickDispatcher4(this))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2 is handled, and only the first result is checked. A denial, or an
        // empty result from a cancelled request, does nothing.
        if (requestCode == 2 && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            val task = SharpLoginTask(this, this)
            try {
                // The thread-pool executor lets this task run alongside other AsyncTasks. Any
                // exception thrown while starting it is printed and ignored.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        const val DEFAULT_CODE = 0
    }
}
