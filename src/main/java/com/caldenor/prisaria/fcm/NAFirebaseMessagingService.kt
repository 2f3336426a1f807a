/*
 * Turns incoming push messages into on-screen notifications and passes refreshed push tokens on to
 * AppInitializer. onMessageReceived keeps only messages that carry a notification payload, checks
 * a stored setting and a feature check, then hands title, body, images and routed action data to
 * showActionNotification. That method builds the MainActivity intent and settles the title and
 * text, and showNotification builds and posts the notification. The icon fields, chosen once from
 * the edition flag, are shared by all notifications and also serve as the notification id.
 */
package com.caldenor.prisaria.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.caldenor.prisaria.MainActivity
import com.caldenor.prisaria.R
import com.caldenor.network.beans.sub.ActionData

import app.util.BugReportLogger

import java.io.IOException
import java.io.InputStream
import java.net.URL

import account.AppInitializer

import app.network.DomainProvider

import app.bookcase6.ActionRouter

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide

import app.config.FeatureFlags

import app.logging.ErrorLogger


class NAFirebaseMessagingService : FirebaseMessagingService() {
    private val pushHelper: AppInitializer = AppInitializer()
    private val tag = "NAFirebaseMessagingService"

    /**
     * Also used as the notify id and as the fallback slider image, so a new notification replaces
     * the one already shown instead of stacking beside it.
     */
    private val largeIcon: Int = when {
        FeatureFlags.isGtEdition() -> R.drawable.gt_icon
        else -> R.drawable.pubu_ic_launcher
    }
    /**
     * The condition is the reverse of the one above: the GT edition gets gt_icon and every other
     * edition gets the status-bar drawable.
     */
    private val smallIcon: Int = when {
        !FeatureFlags.isGtEdition() -> R.drawable.icon_statusbar_pubu
        else -> R.drawable.gt_icon
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        BugReportLogger.logWarning(tag, "onMessageReceived!!!")
        var id: String? = null

        // Only messages with a notification payload are handled; any other message is dropped after
        // the warning log.
        if (remoteMessage.notification != null) {
            // Custom payload entries only: reserved keys ("google.", "gcm." prefixes, from,
            // message_type, collapse_key) and non-String values are left out by getData().
            val messageData: Map<String, String> = remoteMessage.data

            id = remoteMessage.messageId
            try {
                // The "alert" data entry is used only when both the notification title and body
                // are null.
                val alert = messageData["alert"]
                val text = remoteMessage.notification?.body
                val title = remoteMessage.notification?.title
                val imageURL = remoteMessage.notification?.imageUrl?.toString()
                val imageUri = if (imageURL == null) null else Uri.parse(imageURL)

                val images = messageData["imageUrl"]
                var imageUrls: List<String>? = null
                if (images != null) {
                    // For example, "a.png,b.png" becomes two entries; spaces are not trimmed, and
                    // an empty value gives a one-element list holding an empty string.
                    imageUrls = images.split(",")
                }

                val sharedPref: SharedPreferences =
                    getSharedPreferences("setting", Context.MODE_PRIVATE)
                // Defaults to true, so notifications show unless a false value has been stored
                // under this key.
                val isNotificationVisible = sharedPref.getBoolean("notificationControl",
                    true)
                if (isNotificationVisible && DomainProvider.isFeatureEnabled(this, "push-notification")) {
                    showActionNotification(
                        applicationContext,
                        alert,
                        title,
                        text,
                        imageUri,
                        imageUrls,
                        ActionRouter.buildActionData(messageData)
                    )
                    // The timestamp is recorded only when a notification was actually requested.
                    pushHelper.saveProtectedAppCheck(this, System.currentTimeMillis())
                }
            } catch (e: Exception) {
                // Any failure in reading the payload or building the notification ends here, and
                // the message is dropped without a retry.
                ErrorLogger.logError("catch exception!!onMessage 103")
                ErrorLogger.reportException(applicationContext, e)
                e.printStackTrace()
            }
        }
    }

    /**
     * Runs when the push token is issued or rotated, and forwards it to AppInitializer.
     */
    override fun onNewToken(token: String) {
        pushHelper.updateToken(this, token)
    }

    private fun showNotification(
        title: String,
        text: String,
        context: Context,
        imageUri: Uri?,
        imageUrls: List<String>?,
        notifyIntent: Intent
    ) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, so tapping an older notification delivers the newest extras.
        val pendingNotifyIntent =
            PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel id passed here is the app name; on API 26 and above it is replaced by
        // setChannelId below.
        val mBuilder = NotificationCompat.Builder(
            context,
            context.getString(R.string.app_name)
        )
        val largeIconBmp = BitmapFactory.decodeResource(resources, largeIcon)
        // The two branches set the same fields; only the newer branch assigns a channel.
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder.setSmallIcon(smallIcon)
            mBuilder.setLargeIcon(largeIconBmp)
            mBuilder.setContentTitle(title)
            mBuilder.setContentText(text)
            mBuilder.setContentIntent(pendingNotifyIntent)

            val bigText = NotificationCompat.BigTextStyle()
            bigText.bigText(text)
            // setStyle binds the style only when it differs from the one already set.
            mBuilder.setStyle(bigText)

            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

            //android 8.0
            val CHANNEL_ID = context.getString(R.string.default_notification_channel_id)
            mBuilder.setChannelId(CHANNEL_ID)
        } else {
            mBuilder.setSmallIcon(smallIcon)
            mBuilder.setLargeIcon(largeIconBmp)
            mBuilder.setContentTitle(title)
            mBuilder.setContentText(text)
            var bigText = NotificationCompat.BigTextStyle()
            bigText.bigText(text)
            mBuilder.setStyle(bigText)
            mBuilder.setContentIntent(pendingNotifyIntent)

            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        }


        // Three outcomes: with no image list and no image URI, the big-text style stays; a URI
        // alone swaps in a big-picture style; a non-empty list builds the custom slider.
        if (imageUrls == null || imageUrls.isEmpty()) {
            if (imageUri != null) {
                // Load imageUri as a bitmap and wait for it synchronously
                val futureTarget = Glide.with(context).asBitmap().load(imageUri).submit()
                try {
                    val hugeStyle = NotificationCompat.BigPictureStyle()
                    // get() blocks until Glide finishes loading; if it fails, the exception is
                    // printed and the big-text style remains.
                    hugeStyle.bigPicture(futureTarget.get())
                    mBuilder.setStyle(hugeStyle)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            // Replaces the big-text style set earlier, so only the custom view shows the full
            // text.
            val sliderStyle: NotificationCompat.Style = NotificationCompat.DecoratedCustomViewStyle()

            mBuilder.setStyle(sliderStyle)

            val slider = RemoteViews(packageName, R.layout.notification_slider_layout)
            slider.setTextViewText(R.id.textViewTitle, title)
            slider.setTextViewText(R.id.textViewContent, text)


            // Each URL adds one child to the view flipper. Downloads run one after another on the
            // calling thread.
            for (link in imageUrls) {
                val image = RemoteViews(packageName, R.layout.notification_slider_image)
                try {
                    val ins = URL(link).content as InputStream
                    image.setImageViewBitmap(
                        R.id.imageView,
                        ins.use { BitmapFactory.decodeStream(it) }
                    )
                } catch (e: IOException) {
                    // Only IOException (including a malformed URL such as an empty string) falls
                    // back to the icon. Other exceptions abort the whole notification through the
                    // caller's catch.
                    image.setImageViewResource(R.id.imageView, largeIcon)
                }
                slider.addView(
                    R.id.viewFlipper,
                    image
                )
            }
            mBuilder.setCustomBigContentView(slider)
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        mBuilder.setSound(defaultSoundUri)
        // -1 requests all defaults: sound, vibration and lights.
        // setDefaults also raises FLAG_SHOW_LIGHTS because DEFAULT_LIGHTS is included.
        mBuilder.setDefaults(Notification.DEFAULT_ALL)
        // Tapping the notification also dismisses it.
        mBuilder.setAutoCancel(true)

        val mNotice = mBuilder.build()

        // Because the id is fixed for the edition, only one notification from this service is
        // visible at a time.
        mNotificationManager.notify(largeIcon, mNotice)
    }

    /**
     * Chooses the title and text passed to showNotification from the optional notification fields
     * and the alert string, and attaches the routing data to the launch intent.
     */
    private fun showActionNotification(
        context: Context,
        webMessage: String?,
        title: String?,
        text: String?,
        imageUri: Uri?,
        imageUrls: List<String>?,
        actionData: ActionData?
    ) {
        try {
            // Intent that opens MainActivity when the notification is clicked.
            val i = Intent(context, MainActivity::class.java)
            // If MainActivity is already in the task, the activities above it are cleared so it
            // comes to the front.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // MainActivity receives the routed action and a flag showing it was opened from a
            // notification.
            i.putExtra("actionData", actionData)
            i.putExtra("Notification", true)
            // Example: title "Sale" with a null body gives ("Sale", ""). When title, body and
            // alert are all null, nothing is shown.
            if (title == null && text == null) {
                if (webMessage != null) {
                    showNotification(webMessage, webMessage, context, imageUri, imageUrls, i)
                }
            } else if (title != null && text != null) {
                showNotification(title, text, context, imageUri, imageUrls, i)
            } else if (title == null && text != null) {
                showNotification("", text, context, imageUri, imageUrls, i)
            } else if (title != null && text == null) {
                showNotification(title, "", context, imageUri, imageUrls, i)
            }
        } catch (e: Exception) {
            // Catches failures raised while building or posting the notification, including non-IO
            // errors from the slider downloads.
            ErrorLogger.logError("catch exception!!onMessage 103")
            ErrorLogger.reportException(context, e)
            e.printStackTrace()
        }
    }


}
