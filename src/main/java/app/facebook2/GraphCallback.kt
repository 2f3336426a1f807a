package app.facebook2

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.internal.instrument.InstrumentData
import org.json.JSONException

/**
 * Clears the sent [InstrumentData] when the request reports success.
 */
internal class GraphCallback(private val owner: InstrumentData): GraphRequest.Callback {
    /**
     * @param response Result of the request.
     */
    override fun onCompleted(response: GraphResponse) {
        // A JSONException from reading success is ignored, and nothing is notified.
        try {
            // Notifies only when there is no error and the JSON has a true success field.
            if (response.error == null) {
                val result = response.jsonObject
                if (result != null && result.getBoolean("success")) {
                    owner.clear()
                }
            }
        } catch (exception: JSONException) {
        }
    }
}
