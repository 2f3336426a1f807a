/*
 * Builds one playback record per call and adds it to the Firestore collection at collectionPath,
 * ignoring success and failure.
 */
package app.util

import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

object PlaybackLogger {
    /**
     * Must be set before logging; every record goes to this collection.
     */
    var collectionPath: String = ""

    fun logPlayback(appVersion: String, userId: String, channelId: String, productType: String, productId: String,
                            subProductId: String?, mediaType: String?, epubFilename: String?, eventStartTime: Long, observerEndTime: Long) {
        val data = HashMap<String, Any?>()
        val now = Date()

        data["userId"] = userId
        // The formatted local date and the epoch milliseconds both come from the same instant.
        data["date"] = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.getDefault()).format(now)
        data["timestamp"] = now.time
        data["productType"] = productType
        data["productId"] = productId
        data["channelId"] = channelId
        data["appVersion"] = appVersion
        // Empty or null optional fields are left out, but mediaType is stored even when null.
        if ( ! subProductId.isNullOrEmpty() ) data["subProductId"] = subProductId
        data["mediaType"] = mediaType
        data["startTime"] = eventStartTime
        data["endTime"] = observerEndTime
        // Start 1000 and end 4000 give 3000, and swapped times give the same value.
        data["progress"] = abs(observerEndTime - eventStartTime)

        if ( ! epubFilename.isNullOrEmpty() ) {
            data["epubFilename"] = epubFilename
        }

        // Adds the record as a new document with an auto-generated id
        FirebaseFirestore.getInstance().collection(collectionPath).add(data)
            .addOnSuccessListener { }
            .addOnFailureListener { }
            .addOnCanceledListener { }
    }
}
