package account

import android.content.Context
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class TokenCompleteListener(private val handler: AppInitializer, private val context: Context) : OnCompleteListener<w7.k_2> {
    override fun onComplete(task: Task<w7.k_2>) {
        // Failed tasks and null results are ignored, so updateToken only ever receives a non-null
        // value.
        if (!task.isSuccessful) return
        val token = task.result?.a()
        token?.let { handler.updateToken(context, it) }
    }
}
