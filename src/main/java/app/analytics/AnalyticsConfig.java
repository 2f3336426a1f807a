package app.analytics;

/**
 * Analytics settings shared by the event senders. trackingId is the Google Analytics property the
 * app's trackers are created with; an empty id means no property, so callers skip their events.
 */
public class AnalyticsConfig {
    public static String trackingId = "UA-00000000-0";
}
