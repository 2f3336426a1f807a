package app.util

import android.content.Context
import com.google.android.gms.analytics.HitBuilders

/**
 * google analytics: the shared tracker singleton, with the event names used by the Kotlin-era
 * callers. Shares EventTracker's static instance, so the GA tracker is created only once.
 */
open class AnalyticsTracker : EventTracker() {

    /**
     * Same hit as sendScreenView of a book list: the screen name is the list type and query.
     */
    fun sendScreenView(bookListType: Int, searchQuery: String?) {
        val currentTracker = tracker ?: return
        currentTracker.setScreenName("BookList/$bookListType/$searchQuery")
        currentTracker.send(HitBuilders.ScreenViewBuilder().build())
    }

    /**
     * The rewarded-ad prompt is the launch ad dialog (adType 5 of trackAdDisplay). No context is
     * passed, so the hit goes to the tracker already created by sendEvent.
     */
    fun trackAdPrompt() {
        val currentTracker = tracker ?: return
        currentTracker.send(
            HitBuilders.EventBuilder().setCategory("P點").setAction("LaunchAdDialog/顯示廣告")
                .setLabel(true.toString()).build()
        )
    }

    /** 朗讀 (text to speech) event of the night/listen reader. */
    fun trackNightReading(context: Context?, type: Int, category: String?, action: String?, label: String?) {
        trackReadAloud(context, type, category, action, label)
    }

    /** 朗讀 (text to speech) event. */
    fun trackTts(context: Context?, type: Int, category: String?, action: String?, label: String?) {
        trackReadAloud(context, type, category, action, label)
    }

    /** Cart step event without product: same hit as sendCheckoutOptions. */
    fun sendCartEvent(step: String?, checkoutOption: String?, category: String?, action: String?) {
        sendCheckoutOptions(step, checkoutOption, category, action)
    }

    /** Cart step event without product: same hit as sendCheckoutOptions. */
    fun logCart(step: String?, checkoutOption: String?, category: String?, action: String?) {
        sendCheckoutOptions(step, checkoutOption, category, action)
    }

    companion object {
        @JvmStatic
        fun getInstance(): AnalyticsTracker {
            val current = EventTracker.instance
            if (current is AnalyticsTracker) {
                return current
            }
            val created = AnalyticsTracker()
            // A plain EventTracker made earlier hands over its GA tracker.
            if (current != null) {
                created.tracker = current.tracker
            }
            EventTracker.instance = created
            return created
        }
    }
}
