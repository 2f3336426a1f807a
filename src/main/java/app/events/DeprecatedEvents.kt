/*
 * Loads from fetched app settings a JSON object keyed by event name and splits it into two
 * companion collections: names of events to drop entirely, and DeprecatedEvent entries that list
 * deprecated parameter names. removeDeprecatedEvents then strips any event whose name is in that
 * set from an outgoing list, but only while enabled is true. loadDeprecatedEvents has to run
 * first, since removal reads the state it fills.
 */
package app.events

import com.facebook.internal.Utility
import app.crash.CrashReporter
import com.facebook.appevents.AppEvent
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import org.json.JSONObject
import java.util.Collections

class DeprecatedEvents {
    /**
     * Pairs an event name with its deprecated parameter names; deprecatedParams is a var so the
     * loader can replace the empty list after construction.
     */
    class DeprecatedEvent(var name: String, var deprecatedParams: List<String>)

    @Synchronized
    fun loadDeprecatedEvents() {
        /**
         * When CrashReporter already tracks this instance, the load is skipped and the previous
         * lists are kept.
         */
        if (CrashReporter.isTracked(this)) return
        try {
            val ctx = FacebookSdk.getApplicationId()

            val settings = FetchedAppSettingsManager.queryAppSettings(ctx, false)
            // Missing settings or a null or empty string leave both collections with their
            // previous contents.
            if (settings != null) {
                val eventsJsonStr = settings.restrictiveDataSetting
                if (!eventsJsonStr.isNullOrEmpty()) {
                    val eventsJson = JSONObject(eventsJsonStr)

                    // Clearing happens only after the string has parsed. If a later entry throws
                    // inside the loop, the collections are left partly filled.
                    deprecatedEventList.clear()
                    deprecatedEventNames.clear()
                    val keys = eventsJson.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()

                        // getJSONObject throws JSONException for a non-object value; the Exception
                        // handler below swallows it and the rest of the load stops.
                        val event = eventsJson.getJSONObject(key)
                        if (event != null) {
                            // Example:
                            // {"a":{"is_deprecated_event":true},"b":{"deprecated_param":["x"]}}
                            // adds "a" to deprecatedEventNames and DeprecatedEvent("b", ["x"]) to
                            // deprecatedEventList. optBoolean yields false when the key is absent.
                            if (event.optBoolean("is_deprecated_event")) {
                                deprecatedEventNames.add(key)
                            } else {
                                // optJSONArray returns null for a missing key, and the event then
                                // keeps its empty parameter list.
                                val depParams = event.optJSONArray("deprecated_param")
                                val evt = DeprecatedEvent(key, mutableListOf<String>())
                                if (depParams != null) {
                                    evt.deprecatedParams = Utility.convertJSONArrayToList(depParams)
                                }

                                deprecatedEventList.add(evt)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // settings that fail to parse are ignored
        } catch (e: Throwable) {
            // Only non-Exception throwables, such as Errors, reach this handler and are reported.
            CrashReporter.report(e, this)
        }
    }

    companion object {
        /**
         * While false, removeDeprecatedEvents returns without touching the list.
         */
        @JvmField var enabled: Boolean = false

        @JvmField val instance: DeprecatedEvents = DeprecatedEvents()
        @JvmField val deprecatedEventList: MutableList<DeprecatedEvent> = ArrayList()
        /**
         * Wrapped in Collections.synchronizedSet, so each add or contains call takes the set's own
         * lock.
         */
        @JvmField val deprecatedEventNames: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

        @JvmStatic
        fun removeDeprecatedEvents(events: MutableList<AppEvent>) {
            // When the class is tracked by CrashReporter, the list is returned unchanged.
            if (CrashReporter.isTracked(DeprecatedEvents::class.java)) return
            try {
                if (!enabled) {
                    return
                }

                // Removing through the iterator lets entries be dropped during the walk without
                // ConcurrentModificationException. Example: names {"a"} turns events [a, b, a]
                // into [b].
                val it = events.iterator()

                while (it.hasNext()) {
                    val e = it.next()
                    if (deprecatedEventNames.contains(e.name)) {
                        it.remove()
                    }
                }
            } catch (e: Throwable) {
                CrashReporter.report(e, DeprecatedEvents::class.java)
            }
        }
    }
}
