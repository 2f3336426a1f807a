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

import v.i_2
import v.j_2
import v.k_2
import v.l_2
import v.m_2

import v1.d_2

import app.config.FeatureFlags

import app.logging.ErrorLogger

import z1.e_2

import n.a_2

class NAFirebaseMessagingService : FirebaseMessagingService() {
    private val pushHelper: AppInitializer = AppInitializer()
    private val tag = "NAFirebaseMessagingService"

    private val largeIcon: Int = when {
        FeatureFlags.isGtEdition() -> R.drawable.gt_icon
        else -> R.drawable.pubu_ic_launcher
    }
    private val smallIcon: Int = when {
        !FeatureFlags.isGtEdition() -> R.drawable.icon_statusbar_pubu
        else -> R.drawable.gt_icon
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        BugReportLogger.logWarning(tag, "onMessageReceived!!!")
        var id: String? = null

        // Only messages where S() is non-null are handled; any other message is dropped after the
        // warning log.
        if (remoteMessage.S() != null) {
            // Build the data map from the bundle on first access
            if (remoteMessage.b == null) {
                val data = remoteMessage.a
                val map = a_2<String, String>()
                for (key in data.keySet()) {
                    val value = data[key]
                    if (value is String) {
                        val strValue = value
                        // Reserved keys ("google.", "gcm." prefixes, from, message_type,
                        // collapse_key) and non-String values are left out, so only custom payload
                        // entries reach the map.
                        if (!key.startsWith("google.") && !key.startsWith("gcm.")
                            && key != "from"
                            && key != "message_type"
                            && key != "collapse_key"
                        ) {
                            map[key] = strValue
                        }
                    }
                }
                // Stored on the message so later reads reuse this map instead of rebuilding it.
                remoteMessage.b = map
            }
            val messageData: Map<String, String> = remoteMessage.b

            id = if (remoteMessage.a.getString("google.message_id") != null) {
                remoteMessage.a.getString("google.message_id")
            } else {
                remoteMessage.a.getString("message_id")
            }
            try {
                val alert = messageData["alert"]
                val text = remoteMessage.S()?.b
                val title = remoteMessage.S()?.a
                val imageURL = remoteMessage.S()?.c
                val imageUri = if (imageURL == null) null else Uri.parse(imageURL)

                val images = messageData["imageUrl"]
                var imageUrls: List<String>? = null
                if (images != null) {
                    // No trimming: "a.png, b.png" yields "a.png" and " b.png"; a trailing comma
                    // adds an empty entry.
                    imageUrls = images.split(",")
                }

                val sharedPref: SharedPreferences =
                    getSharedPreferences("setting", Context.MODE_PRIVATE)
                // Defaults to true, so notifications show until the user turns the setting off.
                val isNotificationVisible = sharedPref.getBoolean("notificationControl",
                    true)
                // Both the local setting and the remote feature must be on; the timestamp below is
                // only saved when a notification was attempted.
                if (isNotificationVisible && DomainProvider.isFeatureEnabled(this, "push-notification")) {
                    showActionNotification(
                        applicationContext,
                        alert,
                        title,
                        text,
                        imageUri,
                        imageUrls,
                        ActionRouter.instance.buildActionData(messageData)
                    )
                    pushHelper.saveProtectedAppCheck(this, System.currentTimeMillis())
                }
            } catch (e2: Exception) {
                ErrorLogger.logError("catch exception!!onMessage 103")
                ErrorLogger.reportException(applicationContext, e2)
                e2.printStackTrace()
            }
        }
    }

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
        // PendingIntent, so its extras are replaced by the latest push and an older notification
        // opens with the newest actionData.
        val pendingNotifyIntent =
            PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val mBuilder = k_2(
            context,
            context.getString(R.string.app_name)
        )
        val largeIconBmp = BitmapFactory.decodeResource(resources, largeIcon)
        // Both branches build the same content; only Android 8.0+ needs the channel id, without
        // which the notification is not posted.
        if (Build.VERSION.SDK_INT >= 26) {
            mBuilder.u.icon = smallIcon
            mBuilder.g(largeIconBmp)
            mBuilder.e(title)
            mBuilder.d(text)
            mBuilder.f = pendingNotifyIntent

            val bigText = j_2()
            bigText.i(text)
            // Binds the style only when it differs from the one already set.
            if (mBuilder.k !== bigText) {
                mBuilder.k = bigText
                bigText.h(mBuilder)
            }

            mBuilder.p = 0

            //android 8.0
            val CHANNEL_ID = context.getString(R.string.default_notification_channel_id)
            mBuilder.s = CHANNEL_ID
        } else {
            mBuilder.u.icon = smallIcon
            mBuilder.g(largeIconBmp)
            mBuilder.e(title)
            mBuilder.d(text)
            var bigText = j_2()
            bigText.i(text)
            if (mBuilder.k !== bigText) {
                mBuilder.k = bigText
                bigText.h(mBuilder)
            }
            mBuilder.f = pendingNotifyIntent

            mBuilder.p = 0
        }


        // A non-empty image list takes priority; the single image URI is used only when the list
        // is absent or empty.
        if (imageUrls == null || imageUrls.isEmpty()) {
            if (imageUri != null) {
                // Load imageUri as a bitmap and wait for it synchronously
                val request =
                    com.bumptech.glide.b_2.e(context)
                        .i()
                request.F = imageUri
                request.H = true
                val futureTarget: d_2<Bitmap?> = d_2(Int.MIN_VALUE, Int.MIN_VALUE)
                request.y(futureTarget, futureTarget, request, e_2.b)
                try {
                    val hugeStyle = i_2()
                    // Blocks until the bitmap loads; on failure the big-text style set above is
                    // kept.
                    hugeStyle.e = futureTarget.get()
                    if (mBuilder.k !== hugeStyle) {
                        mBuilder.k = hugeStyle
                        hugeStyle.h(mBuilder)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            val sliderStyle: m_2 = l_2()

            if (mBuilder.k !== sliderStyle) {
                mBuilder.k = sliderStyle
                sliderStyle.h(mBuilder)
            }

            val slider = RemoteViews(packageName, R.layout.notification_slider_layout)
            slider.setTextViewText(R.id.textViewTitle, title)
            slider.setTextViewText(R.id.textViewContent, text)


            for (link in imageUrls) {
                val image = RemoteViews(packageName, R.layout.notification_slider_image)
                try {
                    // Each image is fetched synchronously in turn. An IOException shows the large
                    // icon instead; any other exception leaves this method and no notification is
                    // shown.
                    val ins = URL(link).content as InputStream
                    image.setImageViewBitmap(
                        R.id.imageView,
                        BitmapFactory.decodeStream(ins)
                    )
                } catch (e: IOException) {
                    image.setImageViewResource(R.id.imageView, largeIcon)
                }
                slider.addView(
                    R.id.viewFlipper,
                    image
                )
            }
            mBuilder.r = slider
        }

        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        mBuilder.h(defaultSoundUri)
        // -1 requests all defaults: sound, vibration and lights.
        mBuilder.u.defaults = -1
        mBuilder.u.flags = mBuilder.u.flags or Notification.FLAG_SHOW_LIGHTS
        mBuilder.f(16, true)

        val mNotice = mBuilder.a()

        // The id is the large-icon resource, the same for every push, so each new notification
        // replaces the previous one instead of stacking.
        mNotificationManager.notify(largeIcon, mNotice)
    }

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
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            i.putExtra("actionData", actionData)
            i.putExtra("Notification", true)
            // With neither title nor text, the alert is used for both, and nothing is shown if it
            // is also null; a single missing field becomes "".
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
        } catch (e4: Exception) {
            ErrorLogger.logError("catch exception!!onMessage 103")
            ErrorLogger.reportException(context, e4)
            e4.printStackTrace()
        }
    }


}
