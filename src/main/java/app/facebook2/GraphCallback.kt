package app.facebook2

import com.facebook.GraphRequest
import j2.m_2
import org.json.JSONException

/**
 * Notifies [ActionDialog] when the request reports success.
 */
internal class GraphCallback(private val owner: SessionManager): GraphRequest.b_2 {
    /**
     * @param response Result of the request.
     */
    override fun b(response: m_2) {
        // A JSONException from reading success is ignored, and nothing is notified.
        try {
            // Notifies only when d is null and a has a true success field.
            if (response.d == null) {
                val result = response.a
                if (result != null && result.getBoolean("success")) {
                    ActionDialog.onSuccess(owner.target)
                }
            }
        } catch (exception: JSONException) {
        }
    }
}
