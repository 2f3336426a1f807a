/*
 * Treats a notification channel as usable unless it exists with importance 0 (IMPORTANCE_NONE); an
 * unknown channel id counts as not blocked.
 */
package app.bookcase4;

import android.app.NotificationChannel;
import android.app.NotificationManager;

public class NotificationChannelUtils {
    public static boolean isChannelNotBlocked(NotificationManager notificationManager, String channelId) {
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        return notificationChannel == null || notificationChannel.getImportance() != 0;
    }
}
