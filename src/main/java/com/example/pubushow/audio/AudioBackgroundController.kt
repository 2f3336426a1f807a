/*
 * Tracks a media-style notification and answers its button broadcasts. The inner receiver checks
 * each incoming action against five fixed strings and runs the matching listener. For play or
 * pause it also swaps the play and pause icons in remoteViews and re-posts builder under
 * notificationId. The exit action cancels the notification under that same id and then runs
 * onPause. Callers supply builder, remoteViews and the listeners, and any that are null are simply
 * skipped.
 */
package com.example.pubushow.audio

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.example.pubushow.R
import app.config.FeatureFlags

class AudioBackgroundController {

    /**
     * Uses the drawable resource id of the status-bar icon, picked by the build flag, as the
     * notification id, so posting and cancelling both target that one value.
     */
    var notificationId: Int = if (FeatureFlags.isGtBuild()) R.drawable.icon_statusbar_gt else R.drawable.icon_statusbar_pubu

    val channelId: String = "Demo Player"

    val receiver = AudioPlayerBroadcastReceiver()

    var builder: Notification.Builder? = null

    // NotificationCoverUpdater reaches the same builder under this name.
    var notificationBuilder: Notification.Builder?
        get() = builder
        set(value) {
            builder = value
        }

    var remoteViews: RemoteViews? = null

    // 是否正在播放
    var isPlaying: Boolean = false

    // "播放"的监听
    var onPlay: (() -> Unit)? = null

    // "暂停"的监听
    var onPause: (() -> Unit)? = null

    // "上一首"的监听
    var onPrevious: (() -> Unit)? = null

    // "下一首"的监听
    var onNext: (() -> Unit)? = null

    /**
     * Each action is tested in its own if, and a null action fails every equals check, so such an
     * intent does nothing.
     */
    inner class AudioPlayerBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && context != null) {
                if (intent.action.equals("audio_play")) {
                    onPlay?.invoke()
                    // The listener runs before the icons are swapped and the notification is
                    // re-posted.
                    this@AudioBackgroundController.updatePlayState(context, true)
                }
                if (intent.action.equals("audio_pause")) {
                    onPause?.invoke()
                    this@AudioBackgroundController.updatePlayState(context, false)
                }
                if (intent.action.equals("audio_exit")) {
                    // Exit cancels first and then runs onPause, leaving the icons and isPlaying as
                    // they were.
                    cancelNotification(context)
                    onPause?.invoke()
                }
                if (intent.action.equals("audio_pre")) {
                    onPrevious?.invoke()
                }
                if (intent.action.equals("audio_next")) {
                    onNext?.invoke()
                }
            }
        }
    }

    /**
     * 取消通知显示
     *
     */
    fun cancelNotification(context: Context) {
        // "notification" is the value of Context.NOTIFICATION_SERVICE, and with no service there
        // is nothing to cancel.
        if (context.getSystemService("notification") == null) {
            return
        } else {
            val notificationManager = context.getSystemService("notification") as NotificationManager?
            notificationManager?.apply {
                this.cancel(notificationId)
            }
        }
    }

    /**
     * 更新通知中的播放/暂停任务
     *
     */
    fun updatePlayState(context: Context, isPlaying: Boolean) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (isPlaying) {
            remoteViews?.apply {
                setViewVisibility(R.id.iv_pip_play, View.INVISIBLE)
                setViewVisibility(R.id.iv_pip_pause, View.VISIBLE)
            }
        } else {
            remoteViews?.apply {
                setViewVisibility(R.id.iv_pip_play, View.VISIBLE)
                setViewVisibility(R.id.iv_pip_pause, View.INVISIBLE)
            }
        }
        // Re-posting under notificationId replaces the shown notification. While
        // builder is null, nothing is posted.
        builder?.apply {
            // The !! throws if the manager is null while builder is set.
            notificationManager!!.notify(notificationId, this.build())
        }
    }
}
