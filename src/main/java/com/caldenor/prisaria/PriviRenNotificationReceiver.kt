/*
 * Posts a subscription reminder notification when a broadcast carries either of two expected extra
 * values. Each matching extra produces a notification whose text comes from its own string
 * resource. showNotification builds a notification that opens MainActivity and posts it under id
 * 0.
 */
package com.caldenor.prisaria

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory

class PriviRenNotificationReceiver : BroadcastReceiver() {
    /**
     * Replaced on every broadcast and used by showNotification for the notification title.
     */
    var mContext: Context? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        this.mContext = context
        intent ?: return
            // The two checks are independent, so an intent that matches both posts twice, and the
            // second notification replaces the first because both use id 0.
            if ((intent.getStringExtra("notification_3_days_before") ?: "") == "subscription_expired_3_days_before") {
                val title = mContext!!.getString(R.string.gtNotification3DaysBefore)
                showNotification(mContext, title)
            }

            if ((intent.getStringExtra("notification_current") ?: "") == "subscription_expired_current") {
                val title = mContext!!.getString(R.string.gtNotificationCurrentDate)
                showNotification(mContext, title)
            }
        }



    fun showNotification(context: Context?, content: String) {
        val mNotificationManager: NotificationManager? =
            context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // Request code 0 with FLAG_IMMUTABLE.
        val contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE)

        val builder = Notification.Builder(context)
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.gt_icon)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.resources,
                        R.drawable.gt_icon
                    )
                )
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentTitle(mContext!!.getString(R.string.GtDigest))
                .setContentText(content)
                .setOngoing(false)
                .setDefaults(Notification.DEFAULT_ALL)
                .build()
        // The chained build() result is discarded; getNotification() on the same builder produces
        // the notification that is posted.
        val notification = builder.notification
        // The fixed id 0 replaces any earlier notification from this receiver.
        mNotificationManager!!.notify(0, notification)
    }
}
