/*
 * An Application base class that counts live activities through lifecycle callbacks and tears down
 * the shared video player when the last one is destroyed. It records the most recently resumed
 * activity and shows VideoShowManager's pip view again on each resume. Its inner receiver hides
 * that view when the system closes dialogs for the home key or the recent-apps list. Subclasses
 * supply the playback control and error reporting hooks.
 */
package com.example.pubushow

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.access.EventHub
import app.player.VideoShowManager
import com.google.android.exoplayer2.util.Util

abstract class VideoShowApp : Application(), Application.ActivityLifecycleCallbacks {

    @JvmField val receiver = InnerRecevier()

    @JvmField var videoView: VideoShowView? = null

    /**
     * The count rises in onActivityCreated and falls at the end of onActivityDestroyed, so during
     * a destroy callback it still includes the activity being destroyed.
     */
    private var activityCount = 0

    val requestCode = 1000

    private var startedActivity: Activity? = null

    @JvmField var resumedActivity: Activity? = null

    @JvmField var pendingActivity: Activity? = null

    abstract fun reportError(errorCode: Int, msg: String)

    abstract fun onPlayRequest(url: String, dialogType: Int, contentPublisher: String)

    abstract fun pausePlayback()

    abstract fun resumePlayback()

    abstract fun stopPlayback()

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(this)



    }

    override fun onTerminate() {
        super.onTerminate()
        unregisterActivityLifecycleCallbacks(this)
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityCount++
    }

    override fun onActivityStarted(activity: Activity) {
    }



    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity

        VideoShowManager.pipView?.visibility = View.VISIBLE
    }



    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Teardown runs only for the last activity and never during a configuration change. With
        // two activities, the first destroy sees 2 and skips, leaving 1, so the next destroy
        // enters. A rotation sets isChangingConfigurations, so it skips teardown.
        if(activityCount == 1 && !activity.isChangingConfigurations){


            val vv = videoView

            if(vv!=null) {
                vv.pauseAndReleaseCurrentPlayer()
                // The video manager saves its state and releases its player only on API levels
                // above 23. The current player is released on every level.
                if (Util.SDK_INT > 23) {
                    vv.videoManager.savePlaybackState()
                    vv.videoManager.releasePlayer()
                }
                vv.releaseCurrentPlayer()

                videoView = null

                val rootView = VideoShowManager.windowHolder
                val pipView = VideoShowManager.pipView

                if (rootView != null && pipView != null) {


                    // WindowManager.removeView throws for a view that is not attached, so the
                    // parent check guards the call. The pip reference is cleared either way once
                    // both objects are present.
                    if (pipView.parent != null) {
                        rootView.windowManager.removeView(pipView)
                    }
                    VideoShowManager.pipView = null

                    // Listeners are told true only after the pip view has been dropped, and null
                    // entries are skipped.
                    EventHub.getInstance().visibilityListeners
                        .forEach { listener -> listener?.onVisibilityChanged(true) }

                }

            }





        }

        activityCount--

    }





    inner class InnerRecevier : BroadcastReceiver() {
        private val reasonKey = "reason"
        private val recentAppsReason = "recentapps"
        private val homeKeyReason = "homekey"

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent.getStringExtra(reasonKey)
                if (reason != null) {
                    // Only the home-key and recent-apps reasons hide the pip view, and
                    // onActivityResumed makes it visible again.
                    if (reason == homeKeyReason || reason == recentAppsReason) {
                        VideoShowManager.pipView?.visibility = View.GONE
                    }
                }
            }
        }
    }


}
