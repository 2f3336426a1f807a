/*
 * Clears every queued InstrumentData once the Graph API call returns with no error and a JSON body
 * whose success field is true.
 */
package app.facebook

import com.facebook.internal.instrument.InstrumentData
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException

class GraphResponseCallback(
    val requests: ArrayList<InstrumentData>
) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        try {
            if (response.error == null) {
                val payload = response.jsonObject
                // A missing or non-boolean success field throws JSONException, which is swallowed,
                // so the data stays uncleared.
                if (payload != null && payload.getBoolean("success")) {
                    for (request in requests) {
                        request.clear()
                    }
                }
            }
        } catch (ignored: JSONException) {
        }
    }
}
