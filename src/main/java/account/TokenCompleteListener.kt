/*
 * Passes the Firebase instance ID token to AppInitializer.updateToken once the token task
 * finishes.
 */
package account

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TokenCompleteListener(private val handler: AppInitializer, private val context: Context) : OnCompleteListener<com.google.firebase.iid.InstanceIdResult> {
    override fun onComplete(task: Task<com.google.firebase.iid.InstanceIdResult>) {
        // A failed task, a null result or a null token all end here without any update.
        if (!task.isSuccessful) return
        val token = task.result?.token
        token?.let { handler.updateToken(context, it) }
    }
}
