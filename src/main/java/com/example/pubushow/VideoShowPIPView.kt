package com.example.pubushow

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.player.ActionClickListener
import app.player.ClickDispatcher2
import app.player.ClickDispatcher4
import com.caldenor.view.ProgressWheel

class VideoShowPIPView : ConstraintLayout {

    /**
     * Starting values are -1, 2 and 0. Only the code constructor changes globalMode.
     */
    var currentClickMode: Int = -1
    var currentVideoMode: Int = 2
    var globalMode: Int = 0

    private var playVideo: Boolean = false

    var mVideoView: VideoShowView? = null

    private var videoContainer: FrameLayout? = null

    private var titleView: TextView? = null
    private var authorView: TextView? = null

    private var nextLayout: ConstraintLayout? = null
    private var nextProgress: ProgressWheel? = null
    private var nextButton: ImageView? = null

    private var closeButton: ImageView? = null

    private var playPauseButton: ImageView? = null

    private var timeBar: CustomDefaultTimeBar? = null

    constructor(
        context: Context,
        playerView: Int,
        onClose: () -> Unit
    ) : super(context) {
        // The playerView argument is a mode number. It is stored here and also passed to
        // updateControls.
        globalMode = playerView

        val view = inflate(context, R.layout.video_show_pip_view, this)

        val constraintLayout = view.findViewById<ConstraintLayout>(R.id.cl_pip_player)

        videoContainer = view.findViewById(R.id.fl_video_view)

        titleView = view.findViewById(R.id.tv_pip_title)
        authorView = view.findViewById(R.id.tv_pip_author)

        nextLayout = view.findViewById(R.id.cl_pip_next)
        nextProgress = view.findViewById(R.id.pw_progressbar_next)
        nextButton = view.findViewById(R.id.exo_next)
        closeButton = view.findViewById(R.id.iv_close)
        playPauseButton = view.findViewById(R.id.iv_pip_play_pause)
        // This searches this view rather than view, which gives the same result because inflate
        // attached the layout to this view.
        timeBar = findViewById(R.id.pip_time_bar)

        closeButton!!.setOnClickListener(ActionClickListener(onClose))

        // The next-item progress starts full, at 100.
        nextProgress!!.setProgress(100)

        updateControls(playerView)


        playPauseButton!!.setOnClickListener(ClickDispatcher4(this))

        nextLayout!!.setOnClickListener(ClickDispatcher2(this))


    }

    fun setPlayVideo(playVideo: Boolean) {
        this.playVideo = playVideo
    }

    /**
     * Both controls are hidden first, so only the ones for the given mode show. Modes 2 and 3 show
     * play/pause, mode 4 shows next, and any other mode shows neither. The next layout uses
     * INVISIBLE, so it keeps its space.
     */
    fun updateControls(mode: Int) {

        nextLayout?.visibility = View.INVISIBLE
        playPauseButton?.visibility = View.GONE



        when (mode) {

            2 -> {
                playPauseButton?.visibility = View.VISIBLE
            }

            3 -> {
                playPauseButton?.visibility = View.VISIBLE
            }

            4 -> {
                nextLayout?.visibility = View.VISIBLE;


            }
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }

    /**
     * The XML constructors inflate no layout, so every child field stays null and globalMode stays
     * 0. Because updateControls uses safe calls, it does nothing here.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
