/*
 * A demo screen that wires a set of buttons to player click handlers and gives them a shared media
 * list and user info. onCreate builds two mock shows and a user record inside ResultHolder
 * objects. Every MediaListClickListener receives the same holders plus an integer selector, so
 * items added later in onCreate are already there when a button is clicked. playMedia and playUrl
 * hand a list or a single URL to VideoShowManager's full-page player, and onDestroy undoes that
 * player's window changes and fires the manager's close listeners.
 */
package com.example.pubushow

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import app.account.LoginManager
import app.media.MediaHelper
import app.player.ActionClickListener
import app.player.ClickDispatcher
import app.player.ClickDispatcher2
import app.player.FlagHolder
import app.player.VideoShowClickHandler as IndexedClickDispatcher
import app.player.MediaListClickListener
import app.player.MediaSubtitleInfo
import app.player.ShowInfo
import app.player.VideoShowManager
import app.player.VideoShowManager.UserInfo
import app.player2.LoginCallback
import app.subtitle.SubtitleLoader
import app.util.DeviceUtils
import collections.ResultHolder
import com.caldenor.base.BaseGlobalActivity
import com.caldenor.base.BaseReaderActivity
import com.caldenor.epubreader.epubReaderMVP.EPubReaderActivity
import master.flame.danmaku.ui.widget.DanmakuView

class VideoShowActivity : BaseGlobalActivity(), View.OnClickListener, LoginCallback,
    CustomPlayerControlView.VisibilityListener {

    /**
     * This is the same value as VideoShowApp.requestCode. onActivityResult handles only results
     * carrying this code and passes every other code to the superclass.
     */
    @JvmField
    val requestCode = 1000

    private lateinit var btnOpenshow: Button
    private var decordButton: Button? = null
    private var oneButton: Button? = null
    private var oneVrButton: Button? = null
    private var oneAudioButton: Button? = null
    private var videoListButton: Button? = null
    private var vrListButton: Button? = null
    private var tryVrButton: Button? = null
    private var tryVideoButton: Button? = null
    private var tryAudioButton: Button? = null
    private var audioListButton: Button? = null
    private var videoApiButton: Button? = null
    private var twoVrVideoButton: Button? = null
    private var completeVideoButton: Button? = null
    @JvmField
    var currentMedia: ShowInfo? = null
    private lateinit var btnpip: Button
    private var wangButton: Button? = null

    init {
        MediaHelper()
        SubtitleLoader()
    }

    override fun onClick(view: View?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        btnOpenshow = findViewById(R.id.btn_openshow)
        decordButton = findViewById(R.id.btn_openshow_decord)

        // finish only schedules the close, so the remaining setup below still runs for a
        // notification launch.
        if (intent.getBooleanExtra("from_notify", false)) {
            finish()
        }


        oneButton = findViewById(R.id.btn_openshow_one)
        oneVrButton = findViewById(R.id.btn_openshow_one_vr)
        oneAudioButton = findViewById(R.id.btn_openshow_one_audio)
        audioListButton = findViewById(R.id.btn_audio_list)
        videoListButton = findViewById(R.id.btn_videolist)
        vrListButton = findViewById(R.id.btn_vrlist)

        tryVrButton = findViewById(R.id.btn_try_vr)
        tryVideoButton = findViewById(R.id.btn_try_video)
        tryAudioButton = findViewById(R.id.btn_try_audio)
        videoApiButton = findViewById(R.id.btn_video_api)

        twoVrVideoButton = findViewById(R.id.btn_two_vr_video)
        completeVideoButton = findViewById(R.id.btn_complete_video)
        wangButton = findViewById(R.id.btn_wang)

        // IndexedClickDispatcher is the aliased VideoShowClickHandler. completeVideoButton uses
        // index 0 and btnOpenshow uses index 1.
        completeVideoButton!!.setOnClickListener(IndexedClickDispatcher(this, 0))

        wangButton!!.setOnClickListener(ClickDispatcher(this))

        // The holder gets its empty list before any listener is built. Every listener therefore
        // shares the one list that the mock shows are appended to later in this method.
        val mediaHolder = ResultHolder<ArrayList<ShowInfo>>()

        mediaHolder.value = arrayListOf()

        val userHolder = ResultHolder<UserInfo>()

        // Empty-string user info is the fallback when no login info is stored. The block below
        // replaces it with the logged-in user's nickname, picture URL and id.
        userHolder.value = UserInfo("", "", "")

        if (LoginManager.getInstance().hasLoginInfo(this)) {
            val nickname = LoginManager.getInstance().userData.nickname
            val profile = LoginManager.getInstance().userData.pictureUrl
            val userId = LoginManager.getInstance().userData.userId
            val userInfo = UserInfo(nickname, profile, userId)
            userHolder.value = userInfo
        }

        videoApiButton!!.setOnClickListener(
            ActionClickListener(this))

        // Each MediaListClickListener gets the same two holders and its own selector. The try,
        // audio-list and two-VR buttons use 0 to 4, the error button uses 5, and the decord,
        // single-item and list buttons use 6 to 11.
        decordButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 6)
        )


        oneButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 7)
        )


        oneVrButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 8)

        )

        oneAudioButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 9)
        )

        btnOpenshow.setOnClickListener(
            IndexedClickDispatcher(this, 1)
        )


        videoListButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 10)
        )

        vrListButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 11)
        )

        tryVrButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 0)
        )


        tryVideoButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 1)
        )


        tryAudioButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 2)
        )

        audioListButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 3)
        )

        twoVrVideoButton!!.setOnClickListener(
            MediaListClickListener(mediaHolder, this, userHolder, 4)
        )


        // Both mock shows share their other arguments and differ only in stream and title. The
        // list ends up with two entries in insertion order.
        var mockShow = ShowInfo(
            2,
            "123",
            "https://showtest.example/eagle720.m3u8",
            "",
            "demo test1",
            "gg",
            false,
            0L,
            0L,
            0L,
            "",
            ""
        )

        currentMedia = mockShow

        mediaHolder.value.add(mockShow)

        mockShow = ShowInfo(
            2,
            "123",
            "https://showtest.example/eagle480.m3u8",
            "",
            "demo test2",
            "gg",
            false,
            0L,
            0L,
            0L,
            "",
            ""
        )

        currentMedia = mockShow

        mediaHolder.value.add(mockShow)

        val errorButton = findViewById<Button>(R.id.btn_error_video)

        errorButton!!.setOnClickListener(MediaListClickListener(mediaHolder, this, userHolder, 5))




        btnpip = findViewById<Button>(R.id.btnpip)

        val playerView = CustomPlayerView(this)

        playerView.setUseController(false)

        val danmakuView = DanmakuView(this)



        btnpip.setOnClickListener(ClickDispatcher2(this))


        // btnpip gets a listener but is hidden right after, so it cannot be tapped until something
        // makes it visible.
        btnpip.visibility = View.GONE

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (this.requestCode == requestCode) {
            if (application is VideoShowApp) {
            }


        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }


    }

    /**
     * A fresh list of three subtitle tracks is built on every call, and the boolean argument is
     * true only for the first, English entry.
     */
    fun buildSubtitles(): ArrayList<MediaSubtitleInfo> {
        val subtitles = ArrayList<MediaSubtitleInfo>()
        subtitles.add(
            MediaSubtitleInfo(
                "https://subtitles.example/sample.srt",
                "English",
                true
            )
        )
        subtitles.add(
            MediaSubtitleInfo(
                "https://raw.githubusercontent.com/pusher/format-subtitles/master/tests/captions.srt",
                "Chinese",
                false
            )
        )
        subtitles.add(
            MediaSubtitleInfo(
                "https://subtitles.example/in.srt",
                "En",
                false
            )
        )
        return subtitles
    }
    /**
     * The caller's list is passed on unchanged together with a new subtitle list. The 2 and the
     * empty string match the values that playUrl passes.
     */
    fun playMedia(mediaList: ArrayList<ShowInfo>, userInfo: UserInfo) {
        VideoShowManager.showFullPage(
            this,
            2,
            "",
            mediaList,
            buildSubtitles(),
            userInfo
        )
    }

    /**
     * User info is read from LoginManager at call time rather than from the holder built in
     * onCreate. The single URL goes to the simpler full-page entry point, with false in place of a
     * list.
     */
    fun playUrl(url: String) {
        val nickname = LoginManager.getInstance().userData.nickname
        val profile = LoginManager.getInstance().userData.pictureUrl
        val userId = LoginManager.getInstance().userData.userId
        val userInfo = UserInfo(nickname, profile, userId)

        VideoShowManager.showFullPageSimple(
            this,
            2,
            "",
            false,
            url,
            userInfo
        )
    }


    override fun onVisibilityChanged2(visibility: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()

        // This restores global state that the full-page player changes. It re-enables FlagHolder,
        // resets the system UI flags on the content root, and drops the fullscreen and
        // keep-screen-on window flags.
        FlagHolder.enabled = true

        val mMediaInfo = currentMedia

        val activity: Activity = this

        val rootView: ViewGroup = window.decorView.findViewById(android.R.id.content)

        // restore
        rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val fullPageView = VideoShowManager.fullPageView

        // The full-page view is removed only when the manager still holds one. fullPageShowing is
        // then cleared so the manager no longer reports the page as shown.
        if (fullPageView != null) {
            rootView.removeView(fullPageView)
        }



        VideoShowManager.fullPageShowing = false

        // Orientation is reset unless this activity is one of the reader activity types. Large
        // screens get the user's preferred orientation and all others are locked to portrait.
        if (activity !is BaseReaderActivity && activity !is EPubReaderActivity) {
            if (DeviceUtils.isLargeScreen(this)) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }


        // The close listener runs before the hidden listener, and either one is skipped when it is
        // null.
        VideoShowManager.closeVideoViewListener?.invoke()

        VideoShowManager.fullPageHiddenListener?.invoke()

    }

    override fun onControllerHidden() {
    }


    override fun onItemsAdded(from: Int, result: MutableList<String>) {
    }

    /**
     * Returns a constant false, whatever the actual orientation.
     */
    override fun isLandscapeMode(): Boolean {
        return false
    }

    override fun onNetworkRestored() {
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
