/*
 * Builds one ExoPlayer for an HLS stream, optionally merged with one SubRip subtitle track, and
 * rebuilds it after playback errors. startPlayback and the two SDK-gated entry points lead through
 * initPlayback to preparePlayer. On its first run, preparePlayer creates the track selector, the
 * player, the HTTP data source factory and the HLS source. It then either prepares at once or
 * fetches a subtitle on a background executor before preparing. The inner listener reads and
 * writes the controller's fields (mediaInfo, context, playerView, windowIndex, startPosition,
 * playWhenReady) to release and rebuild the player. PlaybackErrorProvider turns a playback
 * exception into a message, updates the view's controller and hands the exception to a background
 * task.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.util.Pair
import app.subtitle.SubtitleLoader
import app.text3.PageHelper
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.ErrorMessageProvider
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import app.util.BugReportLogger
import app.util.NetworkChecker
import com.example.pubushow.BaseControlBar
import com.example.pubushow.CustomPlayerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Implements PlaybackPreparer so that preparePlayer can register itself with the view through
 * setPlaybackPreparer.
 */
class HlsPlayerController: PageHelper(4), PlaybackPreparer {

    /**
     * Always holds the plain HLS source from the last build, never the merged source that
     * prepareWithSubtitles returns. The existing-player branch of preparePlayer prepares it again,
     * and releasePlayer clears it.
     */
    @JvmField
    var mediaSource: MediaSource? = null
    /**
     * The value -1 means no start position: the seek is skipped and prepare resets the position.
     * It starts at 0, savePlaybackState copies the player's window into it, and onPlayerError sets
     * it to -1.
     */
    private var windowIndex: Int = 0
    /**
     * This is the start that initPlayback passes on. savePlaybackState sets it to 0, and
     * onPlayerError sets it to Long.MIN_VALUE + 1.
     */
    private var startPosition: Long = 0
    private var userAgent:String? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Applied only when a new player is built. It is false until savePlaybackState copies it from
     * the player or onPlayerError sets it to true.
     */
    private var playWhenReady = false
    private var playerView: CustomPlayerView? = null
    @JvmField
    var player: SimpleExoPlayer? = null
    private var context: Context? = null
    private var trackGroups: TrackGroupArray? = null
    private var mediaInfo: MediaItem? = null
    /**
     * Kept, together with mediaInfo, context and playerView, so that retryPlayback can rebuild
     * without the caller.
     */
    private var subtitles: ArrayList<MediaTrack>? = null
    @JvmField
    var dataSourceFactory: DataSource.Factory? = null
    /**
     * One meter for every player built here. The HTTP factory at its creation gets a separate new
     * meter.
     */
    private val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * Holds the last non-empty subtitle URL that was merged. An empty URL leaves it unchanged.
     */
    var subtitleUrl = ""

    @JvmField
    val subtitleLoader: SubtitleLoader = SubtitleLoader()

    /** One listener for every player this controller builds, so its retry count outlives a rebuild. */
    private val playerEventListener = PlayerEventListener()

    /**
     * Only types 0 and 1 start playback, and both take the same path. Any other type does nothing,
     * although the retry count is still reset.
     */
    fun startPlayback(e: MediaItem, subtitles: ArrayList<MediaTrack>, context: Context, playerView: CustomPlayerView){
        // A playback started anew has all its retries; the listener's rebuilds go through initPlayback.
        playerEventListener.retryCount = 0
        when(e.type){
            0 -> initPlayback(e, subtitles, context, playerView)
            1 -> initPlayback(e, subtitles, context, playerView)
        }
    }

    /**
     * Each call gets its own single-thread executor. shutdown lets the submitted BackgroundTask
     * finish but accepts no more work, so the thread ends after that one task.
     */
    fun loadSubtitle(srtURL: String, callback: (srtURL: String) -> Unit) {
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        executor.submit(BackgroundTask(srtURL, callback, 0))
        executor.shutdown()
    }

    /**
     * Always passes the stored startPosition, so a rebuild after an error uses the value that
     * onPlayerError set.
     */
    private fun initPlayback(e: MediaItem, subtitles: ArrayList<MediaTrack>?, context: Context, playerView: CustomPlayerView) {
        preparePlayer(e, subtitles, context, playerView, startPosition)
    }

    /**
     * Stores its arguments for later rebuilds. With no player it builds everything. With an
     * existing player it only re-prepares mediaSource, which must already be set or the !! throws.
     */
    fun preparePlayer(
        e: MediaItem,
        subtitles: ArrayList<MediaTrack>?,
        context: Context,
        playerView: CustomPlayerView,
        start: Long
    ) {
        this.context = context
        this.playerView = playerView
        mediaInfo = e
        this.subtitles = subtitles

        if (player == null) {

            val uri = e.m3uURL

            // One-element array: the loop runs only for index 0, parsing the item's m3uURL.
            val uris = arrayOfNulls<Uri>(1)
            for (i in 0..0) {
                val oneUri = Uri.parse(uri)
                uris[i] = oneUri
            }

            val trackSelectionFactory = AdaptiveTrackSelection.Factory()

            val renderersFactory: DefaultRenderersFactory = DefaultRenderersFactory(context).setExtensionRendererMode(0)
            // Create a new instance of the player
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            // Default parameters, built without changes.
            val newParameters: DefaultTrackSelector.Parameters =
                DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT.buildUpon().build()

            trackSelector!!.setParameters(newParameters)

            val loadControl = DefaultLoadControl()
            player = SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector!!)
                .setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build()

            val finishIfInIReviewMode = "Defect #77530 initializePlayer "
            BugReportLogger.logToFileAsync(context, "user",finishIfInIReviewMode)
            player!!.addListener(playerEventListener)
            // False on the very first build, and true after an error rebuild or after
            // savePlaybackState copied a playing state.
            player!!.playWhenReady = playWhenReady
            player!!.addAnalyticsListener(EventLogger(trackSelector!!))
            playerView.setPlayer(player, e)
            playerView.setPlaybackPreparer(this)
            val mediaSources: Array<MediaSource?> = arrayOfNulls(1)

            val agent = Util.getUserAgent(context, "ExoPlayerDemo")
            userAgent = agent
            // Connect and read timeouts are 8000 ms each, and redirects between http and https are
            // allowed.
            val httpDataSourceFactory = DefaultHttpDataSourceFactory(agent, DefaultBandwidthMeter(), 8000, 8000, true)
            dataSourceFactory = httpDataSourceFactory

            // Loads are retried 3 times; chunkless preparation is off.
            mediaSources[0] = HlsMediaSource.Factory(DefaultHlsDataSourceFactory(httpDataSourceFactory))
                .setExtractorFactory(HlsExtractorFactory.DEFAULT)
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(3))
                .setAllowChunklessPreparation(false)
                .createMediaSource(uris[0]!!)

            // With subtitles, preparation waits for the selected subtitle's fetch. The callback
            // then posts PositionActionRunnable to the view with the start captured now. Without
            // subtitles, the player is prepared at once with an empty URL, so nothing is merged.
            if (subtitles != null && subtitles.isNotEmpty()) {
                mediaSource = mediaSources[0]
                loadSubtitle(
                    selectSubtitle(subtitles).srtUrl) { srtUrl ->
                    this.playerView?.post(PositionActionRunnable(this, srtUrl, start))
                }
            } else {
                mediaSource = mediaSources[0]
                prepareWithSubtitles("", start)
            }
        } else {
            // Example: after an error, windowIndex is -1, so the seek is skipped and prepare
            // resets the position. After savePlaybackState with window 2, it seeks to window 2 at
            // start.
            val haveStartPosition = windowIndex != -1
            if (haveStartPosition) {
                player?.seekTo(windowIndex, start)
            }

            player!!.prepare(mediaSource!!, !haveStartPosition, false)
            // This branch always sets playWhenReady to true, whatever the stored field says.
            player?.playWhenReady = true
            player?.playbackState
        }
    }

    /**
     * On SDK 23 and below, playback restarts here. Above 23, startPlaybackPostN restarts it
     * instead, so for any SDK exactly one of the two calls startPlayback.
     */
    fun resumePlayer(bar: BaseControlBar, e: MediaItem?, subtitles: ArrayList<MediaTrack>, context: Context, playerView: CustomPlayerView) {
        val danmakuViewNotEmpty = bar.getDanmakuView()
        val isStop: Boolean = !bar.isPlaying()

        // Resume the danmaku view while the player is not playing
        if (danmakuViewNotEmpty != null && isStop) {
            bar.danmakuDrawer.resume(danmakuViewNotEmpty)
        }
        if (Util.SDK_INT <= 23 && e != null) {
            startPlayback(e, subtitles, context, playerView)
        }
    }

    fun startPlaybackPostN(e: MediaItem? , subtitles: ArrayList<MediaTrack>, context: Context, playerView: CustomPlayerView) {
        if (Util.SDK_INT > 23 && e != null) {
            val type = e.type
            if (type == 1 || type == 0) {
                startPlayback(e, subtitles, context, playerView)
            }
        }
    }

    /**
     * A horizontal item plays only its playTime..endTime part, so that part is its length; any
     * other item lasts as long as the player says.
     */
    fun getDuration(isHorizontal: Boolean, playTime: Long, endTime: Long, playerDuration: Long): Long =
        if (isHorizontal) endTime - playTime else playerDuration

    /**
     * Acts only when a player exists. Clearing player, mediaSource and trackSelector makes the
     * next preparePlayer build anew, while windowIndex, startPosition, playWhenReady and
     * dataSourceFactory are kept.
     */
    fun releasePlayer() {
        if (player != null) {
            trackSelector?.parameters
            player!!.release()
            player = null
            mediaSource = null
            trackSelector = null
            val finishIfInIReviewMode = "Defect #77530 releasePlayerWithoutStartPosition end "
            BugReportLogger.logToFileAsync(context, "user", finishIfInIReviewMode)

        }
    }

    /**
     * Does nothing, so a prepare request coming from the view neither builds nor prepares a
     * player.
     */
    override fun preparePlayback() {

    }

    /**
     * Needs dataSourceFactory, player and mediaSource, which only a build in preparePlayer sets;
     * otherwise a !! throws.
     */
    fun prepareWithSubtitles(srtURL: String, start: Long): MediaSource? {
        return me_videoPlayer(srtURL, dataSourceFactory!!, player!!, windowIndex, start, mediaSource!!)
    }

    // Merges the subtitle track into the video source when a subtitle URL is given, then prepares the player
    private fun me_videoPlayer(
        srtURL: String,
        dataSourceFactory: DataSource.Factory,
        player: SimpleExoPlayer,
        windowIndex: Int,
        start: Long,
        videoSource: MediaSource
    ): MediaSource? {
        // Stays null when srtURL is empty, so the plain video is prepared and null is returned.
        var mediaSource: MergingMediaSource? = null
        if (srtURL.isNotEmpty()) {
            // Subtitle cue times are taken relative to the sample's time. The language is always
            // set to "en", whatever subtitle was selected.
            val subtitleFormat: Format = Format.Builder()
                .setSampleMimeType(MimeTypes.APPLICATION_SUBRIP)
                .setLanguage("en")
                .setSubsampleOffsetUs(Format.OFFSET_SAMPLE_RELATIVE)
                .build()
            val subtitleUri = Uri.parse(srtURL)

            subtitleUrl = srtURL
            // Loads are retried at least 3 times. Because errors are not treated as end of stream,
            // a subtitle load that keeps failing surfaces as a playback error.
            val subtitleSource = SingleSampleMediaSource.Factory(dataSourceFactory)
                .setLoadErrorHandlingPolicy(DefaultLoadErrorHandlingPolicy(3))
                .setTreatLoadErrorsAsEndOfStream(false)
                .createMediaSource(subtitleUri, subtitleFormat, C.TIME_UNSET)
            // The merged source exposes the video tracks and the subtitle track together to the
            // track selector.
            mediaSource = MergingMediaSource(videoSource, subtitleSource)
        }
        // Example: onPlayerError set windowIndex to -1, so there is no seek, and prepare(source,
        // true, false) starts from the default position.
        val haveStartPosition: Boolean = windowIndex != -1
        if (haveStartPosition) {
            player.seekTo(windowIndex, start)
        }
        if (mediaSource != null) {
            player.prepare(mediaSource, !haveStartPosition, false)
        } else {
            player.prepare(videoSource, !haveStartPosition, false)
        }

        return mediaSource
    }

    /**
     * startPosition becomes 0, so a later rebuild that keeps this windowIndex starts that window
     * from its beginning.
     */
    fun savePlaybackState() {
        if (player != null) {
            playWhenReady = player!!.playWhenReady
            windowIndex = player!!.currentWindowIndex
            startPosition = 0
        }
    }

    inner class PlayerEventListener : Player.EventListener {
        /**
         * Counts consecutive retries, capped at 3, over the players that the retries build. State 3
         * resets it, so each time playback reaches that state the limit starts over.
         */
        var retryCount = 0

        /**
         * Rebuilds only when the stored media, context and view are present and fewer than 3
         * retries were made. Releasing first leaves player null, so preparePlayer builds anew.
         * When offline it returns, leaving the failed player as it is; in every other case it only
         * releases.
         */
        fun retryPlayback() {
            if (mediaInfo != null && context != null && playerView != null && retryCount < 3) {
                if (!NetworkChecker.getInstance().isConnected(context)) {
                    return
                }
                releasePlayer()
                initPlayback(mediaInfo!!, subtitles, context!!, playerView!!)
            } else {
                releasePlayer()
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            // Logs whether a player exists and the current retry count before any retry is
            // attempted.
            val candidateInnerType = "onPlayerError player " + (player == null) + " retryCount " + retryCount
            BugReportLogger.logToFileAsync(context, "user", candidateInnerType)

            var shouldRetry = false
            if (error.type == ExoPlaybackException.TYPE_SOURCE) {
                Assertions.checkState(error.type == ExoPlaybackException.TYPE_SOURCE)
                var cause: Throwable? = error.cause as IOException?
                while (cause != null) {
                    if (cause is BehindLiveWindowException) {
                        shouldRetry = true
                        break
                    }
                    cause = cause.cause
                }
            }
            if (shouldRetry) {
                playWhenReady = true
                windowIndex = -1
                startPosition = -9223372036854775807L
                retryPlayback()
                // Incremented after retryPlayback, so the check sees the old count. Counts 0, 1
                // and 2 rebuild, a count of 3 only releases, and reaching state 3 sets it back to
                // 0.
                retryCount++
            }else{
                playWhenReady = true
                windowIndex = -1
                // Together with windowIndex -1, this start is never used for a seek, because the
                // seek runs only when windowIndex is not -1.
                startPosition = -9223372036854775807L
                retryPlayback()
                retryCount++
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // When playback should run and the state is 2, the view's controller is switched to
            // mode 1.
            if (playWhenReady && playbackState == 2) {
                if (playerView != null && playerView!!.controller != null) {
                    playerView!!.controller.setControllerMode(1)
                }
            }
            if (playbackState == 3) {
                retryCount = 0
            }
        }
        /**
         * Saves the window only while the player holds an error.
         */
        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null) {
                if (player!!.playerError != null) {
                    savePlaybackState()
                }
            }
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
            // Compares by identity, so only a new array instance does this work; its reference is
            // then kept for the next comparison.
            if (trackGroups !== this@HlsPlayerController.trackGroups) {
                val mappedTrackInfo: MappingTrackSelector.MappedTrackInfo? = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    // Query the support of two track types; the results are not used
                    mappedTrackInfo.getTypeSupport(2)
                    mappedTrackInfo.getTypeSupport(1)
                }
                this@HlsPlayerController.trackGroups = trackGroups
            }
        }
    }

    /**
     * playerView may be null for the controller updates, but the logging and dispatch at the end
     * dereference it with !!, so a view is needed there.
     */
    class PlaybackErrorProvider(@JvmField var playerView: CustomPlayerView?, private val m3uURL: String) : ErrorMessageProvider<Throwable> {
        override fun getErrorMessage(throwable: Throwable): Pair<Int, String> {
            // Only ExoPlaybackException is accepted; any other Throwable makes this cast throw.
            val e = throwable as ExoPlaybackException
            val context = playerView?.context
            val errorString:String

            if(playerView!= null) {
                // Controller mode 5 is used when there is no network and mode 1 when there is.
                if (!NetworkChecker.getInstance().isConnected(context)) {
                    playerView!!.controller.setControllerMode(5)
                } else {
                    playerView!!.controller.setControllerMode(1)
                }
            }

            if (playerView != null) {
                playerView!!.controller.setInvokeVideoFinishListener(false)
                playerView!!.controller.videoLoadSuccess = false
            }

            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Assertions.checkState(e.type == ExoPlaybackException.TYPE_RENDERER)
                val cause = e.cause as Exception?

                if (cause is MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    val decoderInitializationException: MediaCodecRenderer.DecoderInitializationException =
                        cause

                    // Example: a failed init with no codec info whose cause is a
                    // DecoderQueryException gives "Unable to query device decoders". With codec
                    // info present, the codec's name goes into the message.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                            errorString = "Unable to query device decoders"
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = String.format(
                                "This device does not provide a secure decoder for %s",
                                decoderInitializationException.mimeType
                            )
                        } else {
                            errorString = String.format(
                                "This device does not provide a decoder for %s",
                                decoderInitializationException.mimeType
                            )
                        }
                    } else {
                        errorString = String.format(
                            "Unable to instantiate decoder %s", decoderInitializationException.codecInfo!!.name
                        )
                    }
                } else {
                    errorString = "Playback failed"
                }
            } else {
                errorString = "Playback failed"
            }
            // The stack trace is captured as a string so that it can go into the same log line as
            // the message.
            val errors = StringWriter()
            e.printStackTrace(PrintWriter(errors))
            val finishIfInIReviewMode = "Defect #77530 errorString $errorString printStackTrace $errors"
            BugReportLogger.logToFileAsync(playerView!!.context, "user", finishIfInIReviewMode)
            val executor: ExecutorService = Executors.newSingleThreadExecutor()
            // DispatchTask gets the stream URL, the view's context, this provider and the
            // exception, and runs on its own executor, which shuts down after that task.
            executor.submit(DispatchTask(m3uURL,playerView!!.context,this ,e))
            executor.shutdown()


            // The first element is always 0; only the string depends on the error.
            return Pair.create(0, errorString)
        }

    }

}
