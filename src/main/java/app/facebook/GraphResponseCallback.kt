package app.facebook

import app.facebook2.FacebookRequestHelper
import com.facebook.GraphRequest
import j2.m_2
import org.json.JSONException

class GraphResponseCallback(
    val requests: ArrayList<PendingRequest>
) : GraphRequest.b_2 {
    override fun b(response: m_2) {
        try {
            // Pending requests are handled only when there is no error and the payload's "success"
            // is true. A JSON error is ignored.
            if (response.d == null) {
                val payload = response.a
                if (payload != null && payload.getBoolean("success")) {
                    for (request in requests) {
                        FacebookRequestHelper.handle(request.path)
                    }
                }
            }
        } catch (ignored: JSONException) {
        }
    }
}
