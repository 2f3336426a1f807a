package app.facebook

import app.facebook2.FacebookRequestHelper
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException

class GraphResponseCallback(
    val requests: ArrayList<PendingRequest>
) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        try {
            // Pending requests are handled only when there is no error and the payload's "success"
            // is true. A JSON error is ignored.
            if (response.error == null) {
                val payload = response.jsonObject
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
