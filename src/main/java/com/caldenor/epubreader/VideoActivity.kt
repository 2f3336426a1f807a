/*
 * Plays a local video file full screen, taking its path from the launching intent's "videoPath"
 * extra. onCreate sets up the view and window, then wraps the start of playback in a function
 * handed to a VideoNoticeTask on a single-thread executor. That happens only when the intent
 * carries an ElementDetail under "bookDetail"; without one the video is never started. Playback
 * errors are logged and shown in a confirm dialog whose OK closes the activity. onPause and
 * onResume pause and resume the shared video view.
 */
package com.caldenor.epubreader

import app.access.ContentFilter
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.MediaController
import androidx.fragment.app.FragmentActivity
import com.caldenor.library.R
import com.caldenor.network.beans.sub.ElementDetail
import com.caldenor.view.PvVideoView
import dialog.ConfirmDialogFragment
import app.galmelix.VideoNoticeTask
import app.galmelix.VideoProgressListener
import java.io.File
import java.util.concurrent.Executors
import app.network.PreferenceStore
import app.task2.ReaderHelper
import app.util.BugReportLogger

/**
 * Every gesture callback below returns false or does nothing, so none of them consumes an event.
 */
class VideoActivity : FragmentActivity(), GestureDetector.OnGestureListener {

    /**
     * Assigned in onCreate before any lifecycle callback or the playback task uses it, which
     * onPause and onResume depend on.
     */
    lateinit var videoView: PvVideoView
    lateinit var context: Context
    var bookDetail: ElementDetail? = null
    var fileName: String? = null
    var helper = ReaderHelper()

    /**
     * Logs each touch, then leaves dispatch to the default handling unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        BugReportLogger.logWarning(
            "",
            "VideoActivity dispatchTouchEvent gestureDetector"
        )
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The exit transition is set right after super.finish() so it applies to this closing
     * activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out)

    }

    public override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.epub_video)

        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
        videoView = findViewById(R.id.video) as PvVideoView
        videoView.setMediaController(MediaController(this))
        // A null or empty path makes the playback task close the activity instead of playing.
        val localFilename = intent.getStringExtra("videoPath")

        context = this


        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Started from a background task once the book detail has been checked
        val task = object : () -> Unit {
            override fun invoke() {
                val videoPath: String? = localFilename
                if (videoPath != null && !videoPath.isEmpty()) {
                    val file = File(videoPath)
                    fileName = file.name

                    // The URI is built from the file's absolute path, so the player reads straight
                    // from storage.
                    videoView.setVideoURI(Uri.parse(file.absolutePath))
                    videoView.requestFocus()
                    videoView.start()
                   // Logging existence and readability right after start lets a later error entry
                   // be told apart from a missing or unreadable file.
                   BugReportLogger.logToFileAsync(this@VideoActivity, "user", "Defect #77527 videoView.start() file.exists ${file.exists()} file.canRead ${file.canRead()}")
                    videoView.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                        override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                            // The format field is the text after the last dot once trailing empty
                            // parts are dropped: "/movies/clip.mp4" gives "mp4", "clip." gives
                            // "clip", and a path with no dot gives the whole path.
                            BugReportLogger.logToFileAsync(this@VideoActivity, "user", "Defect #77527 onError what $what extra $extra mp ${mp.isPlaying} format ${videoPath.split(".").dropLastWhile { it.isEmpty() }.lastOrNull() ?: ""}")
                            val dialog = ConfirmDialogFragment()
                            // The message asks the user to check the SD card only when the
                            // preference store reports storage there.
                            val message = if (PreferenceStore(this@VideoActivity).isStoredOnSdCard()) {
                                this@VideoActivity.resources.getString(R.string.FailedtoOpenFileCheckSD)
                            } else {
                                this@VideoActivity.resources.getString(R.string.FailedtoOpenFile)
                            }
                            dialog.showDialog("", message, this@VideoActivity.context.getString(R.string.OK), "", "", this@VideoActivity.supportFragmentManager, false)
                            dialog.setListener( object : ConfirmDialogFragment.ConfirmListener {
                                override fun onConfirm() {
                                    finish()
                                }

                                override fun onCancel() {
                                }
                            })

                            return false
                        }
                    })
                    // Progress saving receives a PlaybackStarter wrapping this activity rather
                    // than the activity itself.
                    videoView.setSaveMediaPlayTimeListener(VideoProgressListener(PlaybackStarter(this@VideoActivity)))
                } else {
                    this@VideoActivity.finish()
                }

            }
        }
        // The type check guards the cast below; any other extra leaves bookDetail null and
        // playback unscheduled.
        if(intent!=null && intent.getSerializableExtra("bookDetail")!=null && intent.getSerializableExtra("bookDetail") is ElementDetail){
            bookDetail= intent.getSerializableExtra("bookDetail") as ElementDetail
            val output = ContentFilter.applyWindowFlags(this, bookDetail!!.publisherId, bookDetail!!.publisher, bookDetail!!.categoryId)
            if(output.first){
                output.second
            }
            // shutdown() right after submit lets the single queued task run to completion while
            // the executor refuses new work and its thread ends afterwards.
            val executor = Executors.newSingleThreadExecutor()
            val printingNoticeTask = VideoNoticeTask(this@VideoActivity, task)
            executor.submit(printingNoticeTask)
            executor.shutdown()
        }

    }

    override fun onDown(e: MotionEvent?): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {
    }

    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent?) {
    }

    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        return false
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }



    override fun onResume() {
        super.onResume()
        videoView.resume()
    }

    /**
     * Back presses are only logged; returning super's result keeps the default back handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // back key pressed
            BugReportLogger.logWarning("", "VideoActivity KEYCODE_BACK ")
        }
        return super.onKeyDown(keyCode, event)
    }

    /** The playback task's hold on its activity, as VideoProgressListener reads it. */
    class PlaybackStarter(@JvmField val activity: VideoActivity)
}
