/*
 * Drives a custom video control bar for an ExoPlayer Player, built on BaseControlBar: it inflates
 * its own layout, binds the standard play, pause, seek, navigation, repeat and shuffle controls
 * plus a TimeBar to one ComponentListener, and keeps them in step with the player. Player events
 * and clicks feed the update methods. updateNavigation, updatePlayPauseButton, updateProgress and
 * the repeat and shuffle updaters all return early unless the view is visible and attached.
 * updateProgress reschedules itself through updateProgressAction while playback is active. Trial
 * media shifts shown and seek positions by trialStartMs, and once the trial end is passed it
 * pauses and hands off to tryPlayMedia. Auto-hide works through hideAction and the hideAtMs
 * deadline, which survives detach, and a configuration change rebuilds every view, rebinds
 * listeners and recreates the danmaku view in landscape.
 */
package com.example.pubushow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.callback.ResultCallback;

import com.google.android.exoplayer2.ui.TimeBar;

import com.google.common.base.Preconditions;
import com.google.android.exoplayer2.util.Util;

import master.flame.danmaku.danmaku.model.android.DanmakuContext;

import com.google.android.exoplayer2.DefaultControlDispatcher;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.util.RepeatModeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.Locale;

import kotlin.Unit;

import master.flame.danmaku.ui.widget.DanmakuView;

import app.network.PreferenceStore;

import app.cover.PlaybackState;

import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.DeviceInfo;
import app.util.DeviceUtils;
import com.caldenor.view.ProgressWheel;

import app.player.PositionActionRunnable;
import app.player.DanmakuInfo;
import app.player.DanmakuManager;
import app.player.MediaShowInfo;
import app.player.PlaybackTracker;
import app.player.VideoShowManager;

public class CustomPlayerControlView extends BaseControlBar {

    public static final int DEFAULT_ZERO = 0;

    static {
        // Registers the name "goog.exo.ui" with ExoPlayerLibraryInfo once, when the class is first
        // loaded.
        ExoPlayerLibraryInfo.registerModule("goog.exo.ui");
    }

    /**
     * Notified only from hide(), and it receives this whole view's visibility rather than the
     * inner control bar's.
     */
    public VisibilityListener visibilityListener;
    public View prevButton;
    public View nextButton;
    public View playButton;
    public View pauseButton;
    public View fastForwardButton;
    public View rewindButton;
    public ImageView repeatToggleButton;
    public View shuffleButton;
    public TextView durationView;
    public TextView positionView;
    public TimeBar timeBar;
    public MediaShowInfo mediaShowInfo;
    public ImageView backButton;
    public ImageView soundSwitch;
    public ImageView fullScreenSwitch;
    public ImageView barrageSwitch;
    /**
     * The controlled player, swapped through setPlayer, which moves componentListener between
     * players. play, next, previous, fastForward and rewind read it without a null check, so they
     * need a player.
     */
    public Player player;
    /**
     * Set and cleared by onAttachedToWindow and onDetachedFromWindow; the update methods and
     * hideAfterTimeout check it so they neither touch views nor post runnables while detached.
     */
    public boolean attachedToWindow;
    /**
     * Posted by updateProgress itself with the delay from getUpdateDelayMs, which makes progress
     * refreshing a self-rescheduling loop that ends when updateProgress posts nothing or the view
     * detaches.
     */
    public final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            updateProgress(mediaShowInfo);
        }
    };
    /**
     * Posted by hideAfterTimeout and onAttachedToWindow; removed on scrub start, in hide() and on
     * detach.
     */
    public final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    public int rewindIncrementMs;
    /**
     * Scratch Period and Window reused for every timeline lookup; their contents only hold for the
     * getPeriod or getWindow call that last filled them.
     */
    public final Timeline.Period period;
    public final Timeline.Window window;
    /**
     * formatter writes into formatBuilder, and Util.getStringForTime reuses this pair for every
     * position and duration string.
     */
    public final StringBuilder formatBuilder;
    public final Formatter formatter;
    /**
     * Ad marker times and played flags for the time bar; updateProgress grows them by doubling and
     * appends the extra markers after the timeline's own.
     */
    public long[] adGroupTimesMs;
    public boolean[] playedAdGroups;
    /**
     * Markers supplied by setExtraAdGroupMarkers, which keeps both arrays the same length.
     */
    public long[] extraAdGroupTimesMs;
    public boolean[] extraPlayedAdGroups;
    /**
     * One instance serves as player event listener, time bar scrub listener and click listener for
     * every bound control button.
     */
    public final ComponentListener componentListener;
    /**
     * setControlDispatcher falls back to a new DefaultControlDispatcher on null, so this stays
     * non-null after construction.
     */
    public ControlDispatcher controlDispatcher;
    public boolean checkoutAccepted = false;

    public TextView videoTitleView;
    public ConstraintLayout nextView;
    public ConstraintLayout controlBar;
    public RelativeLayout loadingView;
    public RelativeLayout unConnectView;
    public ImageView closeButton;
    public ImageView moreButton;
    public RelativeLayout buttonGroup;
    public ImageView pipButton;
    public ImageView previousPlayButton;
    public ImageView nextPlayButton;
    public ImageView exoNextIcon;
    public RelativeLayout checkoutView;
    public ProgressWheel nextProgressWheel;
    public RecyclerView nextListView;
    /**
     * Handles danmaku preparation, resume and release; setupDanmaku, play, onDetachedFromWindow
     * and onConfigurationChanged all go through it.
     */
    public DanmakuManager danmakuHelper = new DanmakuManager();
    public DanmakuView danmakuView;

    @Override
    public ImageView getBarragemessageSwitch() {
        return barrageSwitch;
    }

    @Override
    public ProgressWheel getPwProgressbarNext() {
        return nextProgressWheel;
    }

    @Override
    public ConstraintLayout getClAllControlBar() {
        return controlBar;
    }

    @Override
    public RelativeLayout getLoadingView() {
        return loadingView;
    }

    @Override
    public RecyclerView getNextListView() {
        return nextListView;
    }

    @Override
    public ImageView getExoNextPlay() {
        return nextPlayButton;
    }

    @Override
    public ImageView getExoPreviousPlay() {
        return previousPlayButton;
    }

    @Override
    public ConstraintLayout getNextView() {
        return nextView;
    }

    @Override
    public DanmakuView getDanmakuView() {
        return danmakuView;
    }

    @Override
    public View getExoMore() {
        return moreButton;
    }

    @Override
    public ImageView getExoNextIcon() {
        return exoNextIcon;
    }

    /**
     * getRlVideoCheckout and getRlTryToBuy both return this same checkout view.
     */
    @Override
    public RelativeLayout getRlVideoCheckout() {
        return checkoutView;
    }

    @Override
    public RelativeLayout getRlTryToBuy() {
        return checkoutView;
    }

    @Override
    public RelativeLayout getUnConnectView() {
        return unConnectView;
    }

    @Override
    public RelativeLayout getRlBtnGroup() {
        return buttonGroup;
    }

    @Override
    public View getExoPip() {
        return pipButton;
    }

    @Override
    public ImageView getPauseButton() {
        return (ImageView) pauseButton;
    }

    @Override
    public ImageView getPlayButton() {
        return (ImageView)playButton;
    }

    @Override
    public TextView getTvVideoTitle() {
        return videoTitleView;
    }

    @Override
    public TimeBar getTimeBar() {
        return timeBar;
    }

    @Override
    public long getCurrentVideoPosition() {
        // Returns 0 before any player is set, so callers need no null check.
        if (player == null) {
            return 0L;
        }
        return player.getCurrentPosition();
    }

    /**
     * Looks up the app-specific views in the inflated layout. It must run after inflateControls
     * and again after every re-inflation, because removeAllViews leaves these fields pointing at
     * views no longer in the tree.
     */
    public final void findCustomViews() {
        moreButton = findViewById(R.id.exo_more);
        backButton = findViewById(R.id.iv_back);
        soundSwitch = findViewById(R.id.iv_sound_switch);
        fullScreenSwitch = findViewById(R.id.iv_full_screen_switch);
        barrageSwitch = findViewById(R.id.iv_barragemessage_switch);

        controlBar = findViewById(R.id.cl_all_control_bar);
        nextView = findViewById(R.id.cl_next);
        loadingView = findViewById(R.id.loadingProgressBar);
        unConnectView = findViewById(R.id.rl_unconnect);

        previousPlayButton = findViewById(R.id.exo_previous_play);
        nextPlayButton = findViewById(R.id.exo_next_play);
        pipButton = findViewById(R.id.exo_pip);
        nextProgressWheel = findViewById(R.id.pw_progressbar_next);

        buttonGroup = findViewById(R.id.rl_btn_group);
        exoNextIcon = findViewById(R.id.exo_next);
        checkoutView = findViewById(R.id.rl_video_checkout);
        closeButton = findViewById(R.id.iv_close);
    }

    /**
     * Routes time bar scrubbing, player state events and button clicks into the enclosing view's
     * seek and update methods.
     */
    public final class ComponentListener implements Player.EventListener, TimeBar.OnScrubListener,
            OnClickListener {
        @Override
        public void onScrubStart(TimeBar timeBar, long position) {
            // Auto-hide is cancelled while dragging, and the scrubbing flag keeps updateProgress() from
            // overwriting the position text. Hiding resumes from onScrubStop.
            removeCallbacks(hideAction);
            scrubbing = true;
        }

        @Override
        public void onScrubMove(TimeBar timeBar, long position) {
            // Only the position text follows the thumb while dragging; no seek happens until
            // onScrubStop.
            if (positionView != null) {
                positionView.setText(Util.getStringForTime(formatBuilder, formatter, position));
            }
        }

        @Override
        public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
            scrubbing = false;
            // A cancelled scrub or a missing player leaves playback where it was, but the
            // auto-hide timer is still restarted below.
            if (!canceled && player != null) {

                // For trial media the time bar counts from trialStartMs, so the scrubbed value is
                // shifted back into media time. Example: trialStartMs 60000 and a scrub to 15000
                // seek to 75000.
                if(mediaShowInfo.isTrial) {
                    position += mediaShowInfo.trialStartMs;
                }

                Timeline timeline = player.getCurrentTimeline();
                int windowIndex = 0;
                // In multi-window mode the bar spans all windows, so the position is walked
                // through window durations. Example: windows of 30000 and 40000 ms, position
                // 45000: it passes the first window, becomes 15000 in window 1 and stops there.
                // Position 80000 reaches the last window as 50000 and is clamped to 40000.
                if (multiWindowActive && !timeline.isEmpty()) {
                    int windowCount = timeline.getWindowCount();
                    while (true) {
                        long windowDurationMs = timeline.getWindow(windowIndex, window).getDurationMs();
                        if (position < windowDurationMs) {
                            break;
                        } else if (windowIndex == windowCount - 1) {
                            // Seeking past the end of the last window should seek to the end of the timeline.
                            position = windowDurationMs;
                            break;
                        }
                        position -= windowDurationMs;
                        windowIndex++;
                    }
                } else {
                    // Single-window mode: the position is already relative to the current window.
                    windowIndex = player.getCurrentWindowIndex();
                }
                seekTo(windowIndex, position);
            }
            hideAfterTimeout();

            // Reads the position after the seek and posts a PositionActionRunnable 500 ms later
            // with the danmaku view, that position and this control view.
            DanmakuView v = danmakuView;
            long pos = CustomPlayerControlView.this.getPlayer().getCurrentPosition();
            if(v!= null) {
                v.postDelayed(new PositionActionRunnable(v, pos, CustomPlayerControlView.this), 500L);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // playbackState follows Player: 1 idle, 2 buffering, 3 ready, 4 ended. Every
            // transition to ready passes true to the load-finished listener, when one is set, and
            // marks the load as successful.
            if(playbackState == 3 && getMloadVideoFinishListener() != null) {
                getMloadVideoFinishListener().invoke(Boolean.TRUE);
                setVideoLoadSuccess(true);
            }

            // Buffering switches the controller to mode 1 even while the next video is playing.
            if(playbackState == 2) {
                setControllerMode(1);
            }
            // While the next video plays, the trial seek and the button and progress updates below
            // are skipped.
            if(getNextPlayingVideo()) {
                return;
            }

            // For trial media that is ready and playing, it jumps to trialStartMs once and clears
            // autoSeekPending. If the position is already past trialStartMs, the flag stays set
            // for a later ready event.
            if(playWhenReady && playbackState == 3
                    && player != null && mediaShowInfo != null && mediaShowInfo.isTrial) {
                if(autoSeekPending) {
                    if(player.getCurrentPosition() <= mediaShowInfo.trialStartMs) {
                        seekTo(mediaShowInfo.trialStartMs);
                        autoSeekPending = false;
                    }
                }
            }

            // In mode 5 the play and pause buttons are left as they are; progress is refreshed in
            // every case.
            if (getCurrentControllerBarMode() != 5) {
                updatePlayPauseButton();
            }
            updateProgress(mediaShowInfo);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // A discontinuity can change the current window, so both the enabled state of the
            // navigation buttons and the shown position are refreshed.
            updateNavigation();
            updateProgress(mediaShowInfo);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // updateTimeBarMode runs before updateProgress, because the new timeline can change
            // multiWindowActive, which updateProgress reads.
            updateNavigation();
            updateTimeBarMode();
            updateProgress(mediaShowInfo);
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            // Navigation is refreshed too, because the player's next and previous window indexes
            // depend on the repeat mode.
            updateRepeatModeButton();
            updateNavigation();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            // Shuffle order changes which windows are next and previous, hence the navigation
            // refresh.
            updateShuffleButton();
            updateNavigation();
        }

        @Override
        public void onClick(View view) {
            // Clicks do nothing without a player, but the auto-hide timer is still restarted at
            // the end.
            Player player = CustomPlayerControlView.this.player;
            if (player != null) {
                if (nextButton == view) {
                    next();
                } else if (prevButton == view) {
                    previous();
                } else if (fastForwardButton == view) {
                    fastForward();
                } else if (rewindButton == view) {
                    rewind();
                } else if (playButton == view) {
                    // The first play click is recorded, and PlaybackState is told of the click,
                    // before any network check or dialog.
                    if(!getFirstClickedPlayButton()) setFirstClickedPlayButton(true);
                    PlaybackState.setPlayClicked(CustomPlayerControlView.this.getContext(),true);
                    CustomPlayerControlView.this.setGAFor4G();

                    Context context = view.getContext();
                    // An analytics event is sent only when PlaybackTracker has a current title.
                    // The category depends on whether DeviceUtils.getOrientation returns 1, and
                    // the label joins title and subtitle with "/".
                    if(PlaybackTracker.INSTANCE.getCurrentTitle().length() != 0) {
                        if(DeviceUtils.getOrientation(context) == 1) {
                            AnalyticsTracker.getInstance().sendEvent(context,"直屏播放器","點擊播放",PlaybackTracker.INSTANCE.getCurrentTitle()+ "/" +PlaybackTracker.INSTANCE.getCurrentSubtitle());
                        }
                        else {
                            AnalyticsTracker.getInstance().sendEvent(context,"全屏播放器","點擊播放",PlaybackTracker.INSTANCE.getCurrentTitle()+ "/" +PlaybackTracker.INSTANCE.getCurrentSubtitle());
                        }
                    }
                    // When offline, or when the preference store allows mobile playback, playback
                    // starts without the dialog. Once the dialog has been accepted,
                    // checkoutAccepted skips it for later presses.
                    if(!DeviceInfo.isNetworkConnected(view.getContext()) ||
                            new PreferenceStore(view.getContext()).isMobilePlayAllowed()) {
                        // These early returns skip the hideAfterTimeout call at the end of
                        // onClick; the dialog path still reaches it.
                        play();
                        return;
                    }else if(checkoutAccepted){
                        play();
                        return;
                    }else {
                        // The dialog result is cast to boolean. Only true starts playback and sets
                        // checkoutAccepted; false does nothing.
                        CustomPlayerControlView.this.showMobileDataDialog(view.getContext(), new ResultCallback() {
                            @Override
                            public Object onResult(Object o) {
                                if((boolean) o) {
                                    CustomPlayerControlView.this.play();
                                    checkoutAccepted = true;
                                }
                                return Unit.INSTANCE;
                            }
                        });
                    }
                } else if (pauseButton == view) {
                    player.setPlayWhenReady(false);
                    DanmakuView d = danmakuView;
                    if (d != null) {
                        d.l();
                    }
                } else if (repeatToggleButton == view) {
                    // Moves to the next repeat mode that repeatToggleModes allows, using
                    // RepeatModeUtil.getNextRepeatMode.
                    player.setRepeatMode(
                            RepeatModeUtil.getNextRepeatMode(player.getRepeatMode(), repeatToggleModes));
                } else if (shuffleButton == view) {
                    player.setShuffleModeEnabled(!player.getShuffleModeEnabled());
                }
            }
            hideAfterTimeout();
        }
    }

    public interface VisibilityListener {

        /**
         * Called when the control bar gets hidden.
         *
         * @param visibility The current visibility of this view.
         */
        void onVisibilityChanged2(int visibility);

    }

    /**
     * Only an SimpleExoPlayer gets its volume changed to 0 or 1. With any other player, only the
     * icon and the flag change.
     */
    private void setIsMuted(boolean isMuted) {
        // soundSwitch is used without a check, so it must already be found; onConfigurationChanged
        // calls this only after findCustomViews.
        soundSwitch.setImageResource(isMuted ? R.drawable.ic_player_sound_off_white : R.drawable.ic_player_sound_on_white);
        this.isMuted = isMuted;
        if (player instanceof SimpleExoPlayer) {
            SimpleExoPlayer wrapper = (SimpleExoPlayer) player;
            float volume = isMuted ? 0.0F : 1.0F;
            // Sends the volume to every audio renderer.
            wrapper.setVolume(volume);
        }
    }

    /**
     * The fast forward increment in milliseconds. A value of zero means the fast forward button is
     * disabled.
     */
    public int fastForwardIncrementMs;
    /**
     * Delay in milliseconds after which the control bar is hidden.
     */
    public int showTimeoutMs;
    /**
     * The repeat toggle modes.
     */
    public int repeatToggleModes;
    /**
     * Whether the shuffle button is shown.
     */
    public boolean showShuffleButton;
    /**
     * Whether the time bar should show all windows, as opposed to just the current one.
     */
    public boolean showMultiWindowTimeBar;

    /**
     * True only when updateTimeBarMode lets the time bar span every window; updateProgress and
     * onScrubStop read it.
     */
    public boolean multiWindowActive;


    /**
     * Uptime deadline in ms for a pending auto-hide, or the C.TIME_UNSET value when none is
     * pending. It is kept across detach so onAttachedToWindow can resume the countdown.
     */
    public long hideAtMs;


    /**
     * Loaded once in the constructor; updateRepeatModeButton picks one icon and description by the
     * player's repeat mode.
     */
    public final Drawable repeatOffDrawable;
    public final Drawable repeatOneDrawable;
    public final Drawable repeatAllDrawable;
    public final String repeatOffDescription;
    public final String repeatOneDescription;
    public final String repeatAllDescription;


    /**
     * True between onScrubStart and onScrubStop; while it is set, updateProgress leaves the
     * position text to onScrubMove.
     */
    public boolean scrubbing;


    public boolean danmakuInitialized = false;


    public PlaybackPreparer playbackPreparer;
    /**
     * 是否跳到選取時間
     */
    public boolean autoSeekPending = true;

    /**
     * play() treats type 1 specially: a buffering player whose position has reached
     * mediaShowInfo.durationMs is restarted.
     */
    public int currentMediaType;
    public BaseControlBar.PlayTriggerListener triggerNextListener;
    /**
     * Current mute state; onConfigurationChanged applies it again through setIsMuted so the
     * rebuilt sound icon and the volume match it.
     */
    public boolean isMuted;
    /**
     * 螢幕旋轉時，通知需要實作的Interface
     */
    public BaseControlBar.ConfigChangeListener controlBarListener;

    public CustomPlayerControlView(Context context) {
        this(context, null);
    }

    public CustomPlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes attrs a second time as playbackAttrs, so the same XML attributes supply the
        // playback settings.
        this(context, attrs, defStyleAttr, attrs);
    }

    @SuppressWarnings({"nullness:argument.type.incompatible", "nullness:method.invocation.invalid"})
    public CustomPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr,
                                   AttributeSet playbackAttrs) {
        // Defaults used when no attributes are given: 5000 ms rewind, 15000 ms fast forward, 5000
        // ms auto-hide, no repeat toggle, no shuffle button and no pending hide.
        super(context, attrs, defStyleAttr);
        int controllerLayoutId = com.google.android.exoplayer2.ui.R.layout.exo_player_control_view;
        rewindIncrementMs = 5000;
        fastForwardIncrementMs = 15000;
        showTimeoutMs = 5000;
        repeatToggleModes = 0;
        hideAtMs = -9223372036854775807L;
        showShuffleButton = false;
        // Each attribute falls back to the default just assigned; the TypedArray is recycled in
        // finally even if a lookup throws.
        if (playbackAttrs != null) {
            TypedArray a =
                    context
                            .getTheme()
                            .obtainStyledAttributes(playbackAttrs, com.google.android.exoplayer2.ui.R.styleable.PlayerControlView, 0, 0);
            try {
                rewindIncrementMs =
                        a.getInt(com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_rewind_increment, rewindIncrementMs);
                fastForwardIncrementMs =
                        a.getInt(
                                com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_fastforward_increment, fastForwardIncrementMs);
                showTimeoutMs = a.getInt(com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_show_timeout, showTimeoutMs);
                controllerLayoutId =
                        a.getResourceId(com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_controller_layout_id, controllerLayoutId);
                repeatToggleModes = a.getInt(com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_repeat_toggle_modes,
                        repeatToggleModes);
                showShuffleButton =
                        a.getBoolean(com.google.android.exoplayer2.ui.R.styleable.PlayerControlView_show_shuffle_button, showShuffleButton);

            } finally {
                a.recycle();
            }
        }
        period = new Timeline.Period();
        window = new Timeline.Window();
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        adGroupTimesMs = new long[0];
        playedAdGroups = new boolean[0];
        extraAdGroupTimesMs = new long[0];
        extraPlayedAdGroups = new boolean[0];
        // This listener must exist before inflateControls() runs, because inflateControls() registers it on the time bar and
        // the buttons.
        componentListener = new ComponentListener();
        controlDispatcher = new DefaultControlDispatcher();


        // inflateControls() inflates the layout first. findCustomViews() and the listeners below only find views after that.
        inflateControls();
        findCustomViews();
        // Binds the close button to the unconnected-network view and sets the full-screen icon,
        // using views that findCustomViews has just found.
        setCloseUnConnectViewListener(closeButton, unConnectView);
        setFullScreenIcon(fullScreenSwitch);

        Resources resources = context.getResources();

        // Assigned after inflation but still inside the constructor, as final fields require;
        // updateRepeatModeButton only swaps between these instances.
        repeatOffDrawable = resources.getDrawable(com.google.android.exoplayer2.ui.R.drawable.exo_controls_repeat_off);
        repeatOneDrawable = resources.getDrawable(com.google.android.exoplayer2.ui.R.drawable.exo_controls_repeat_one);
        repeatAllDrawable = resources.getDrawable(com.google.android.exoplayer2.ui.R.drawable.exo_controls_repeat_all);
        repeatOffDescription = resources.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_repeat_off_description);
        repeatOneDescription = resources.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_repeat_one_description);
        repeatAllDescription = resources.getString(com.google.android.exoplayer2.ui.R.string.exo_controls_repeat_all_description);
    }

    /**
     * Inflates exo_custom_bar into this view and binds the standard control ids to
     * componentListener. An id absent from the layout leaves its field null, and the null checks
     * in the update methods cover that case.
     */
    public final void inflateControls() {
        LayoutInflater.from(getContext()).inflate(R.layout.exo_custom_bar, this);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        durationView = findViewById(com.google.android.exoplayer2.ui.R.id.exo_duration);
        positionView = findViewById(com.google.android.exoplayer2.ui.R.id.exo_position);
        // The time bar is looked up only when not in portrait. In portrait the field keeps its
        // previous value, and setTimeBar can supply a bar instead.
        if(!DeviceUtils.isPortrait(getContext())) timeBar = (TimeBar) findViewById(com.google.android.exoplayer2.ui.R.id.exo_progress);
        if (timeBar != null) {
            timeBar.addListener(componentListener);
        }

        playButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(componentListener);
        }
        pauseButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(componentListener);
        }
        prevButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(componentListener);
        }
        nextButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(componentListener);
        }
        rewindButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(componentListener);
        }
        fastForwardButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(componentListener);
        }
        repeatToggleButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_repeat_toggle);
        if (repeatToggleButton != null) {
            repeatToggleButton.setOnClickListener(componentListener);
        }
        shuffleButton = findViewById(com.google.android.exoplayer2.ui.R.id.exo_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(componentListener);
        }
        videoTitleView = findViewById(R.id.tv_video_title);
        nextListView = findViewById(R.id.rv_next_videos);
        // Lays out the next-videos list horizontally through the base class.
        setHorizontalLayout(getContext(), nextListView);

    }

    /**
     * Finds the danmaku view and prepares it through danmakuHelper. The callback runs later with a
     * DanmakuContext and acts only in landscape, with danmaku data, a view and a player all
     * present.
     */
    public void setupDanmaku() {
        danmakuView = findViewById(R.id.danmaku_view);
        danmakuInitialized = false;
        danmakuHelper.prepare(danmakuView,
                new ResultCallback() {
                    @Override
                    public Object onResult(Object o) {
                        DanmakuContext time = (DanmakuContext) o;
                        if(getDanmakuInfos() != null && danmakuView != null && !DeviceUtils.isPortrait(danmakuView.getContext())
                        && CustomPlayerControlView.this.getPlayer() != null) {
                            BugReportLogger.logVerbose("testDanmaku", "getDanmakuInfos()" + getDanmakuInfos().size());
                            if(CustomPlayerControlView.this.shouldShowPauseButton()) {
                                danmakuView.s();
                            }
                            // Passes the player's current position to the danmaku view, then posts
                            // a DanmakuStartRunnable that carries the context 1000 ms later.
                            danmakuView.r(CustomPlayerControlView.this.getPlayer().getCurrentPosition());
                            CustomPlayerControlView.this.postDelayed(new DanmakuStartRunnable(CustomPlayerControlView.this, time), 1000L);
                        }

                        return Unit.INSTANCE;
                    }
                });
        // hideDanmakuView receives the trial flag; this is skipped while mediaShowInfo is null.
        if(mediaShowInfo != null) this.hideDanmakuView(mediaShowInfo.isTrial);
    }


    /**
     * Checks the inner control bar, whereas isVisible() checks this whole view.
     */
    public boolean isControlBarVisible() {
        return controlBar.getVisibility() == View.VISIBLE;
    }

    public boolean shouldShowPauseButton() {
        // True when a player exists, is neither idle (1) nor ended (4), and has playWhenReady set,
        // so buffering with playWhenReady counts as playing.
        return player != null && player.getPlaybackState() != 4
                && player.getPlaybackState() != 1 && player.getPlayWhenReady();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Needs a player. With a next window it seeks to that window's default position
     * (C.TIME_UNSET). At the end of a dynamic window it seeks to the current window's default
     * position; otherwise it does nothing.
     */
    public final void next() {
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowIndex = player.getCurrentWindowIndex();
            int nextWindowIndex = player.getNextWindowIndex();
            if (nextWindowIndex != -1) {
                seekTo(nextWindowIndex, -9223372036854775807L);
            } else if (timeline.getWindow(windowIndex, window, false).isDynamic) {
                seekTo(windowIndex, -9223372036854775807L);
            }
        }
    }

    public void pause() {
        // Unlike play(), this returns quietly when there is no player.
        if (player == null) {
            return;
        }

        player.setPlayWhenReady(false);
    }

    public void play() {
        // Needs both player and mediaShowInfo, which are read without checks.
        int state = player.getPlaybackState();
        final long position = player.getCurrentPosition();
        final long duration = mediaShowInfo.durationMs;

        // Idle: the PlaybackPreparer, if set, prepares again. Ended, or buffering type-1 media
        // whose position has reached a known positive duration: the current window restarts from
        // its default position. Example: durationMs 120000, position 120000, state 2 and type 1
        // restart.
        if (state == 1) {
            if (playbackPreparer != null) {
                playbackPreparer.preparePlayback();
            }
        } else if (state == 4 || (state == 2 && currentMediaType == 1 && position >= duration && duration > 0)) {
            player.seekTo(player.getCurrentWindowIndex(), -9223372036854775807L);
        }

        // Danmaku resumes and playWhenReady is set in every state, after any prepare or seek
        // above.
        danmakuHelper.resume(danmakuView);
        player.setPlayWhenReady(true);
    }

    public final void previous() {
        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }
        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, window);
        int previousWindowIndex = player.getPreviousWindowIndex();
        if (previousWindowIndex != -1) {
            // Within the first 3000 ms of a window, or in a dynamic window that cannot be seeked,
            // it goes to the previous window; otherwise it restarts the current window at 0.
            // Example: at 2500 ms it jumps back a window, at 10000 ms it restarts. With no
            // previous window it restarts.
            if (player.getCurrentPosition() <= 3000L
                    || (window.isDynamic && !window.isSeekable)) {
                seekTo(previousWindowIndex, -9223372036854775807L);
            } else {
                seekTo(0);
            }
        } else {
            seekTo(0);
        }
    }

    /**
     * Called when the "show multi-window time bar" attribute is changed by the user to have a single
     * or multi-window time bar.
     */
    public final void updateTimeBarMode() {
        if(player == null) {
            return;
        }

        // Multi-window needs showMultiWindowTimeBar, at most 100 windows and a known duration for
        // each. Example: three windows where one has a C.TIME_UNSET duration stay in single-window
        // mode.
        boolean canShowMultiWindowTimeBar = false;
        if (showMultiWindowTimeBar) {
            Timeline timeline = player.getCurrentTimeline();
            if (timeline.getWindowCount() <= 100) {
                canShowMultiWindowTimeBar = true;
                int windowCount = timeline.getWindowCount();
                for (int i = 0; i < windowCount; i++) {
                    if (timeline.getWindow(i, window).durationUs == -9223372036854775807L) {
                        canShowMultiWindowTimeBar = false;
                        break;
                    }
                }
            }
        }
        multiWindowActive = canShowMultiWindowTimeBar;
    }

    public final void seekTo(int windowIndex, long positionMs) {
        // Seeks directly on the player, not through controlDispatcher.
        player.seekTo(windowIndex, positionMs);
    }

    public void seekTo(long positionMs) {
        // Seeks within the current window.
        int windowIndex = player.getCurrentWindowIndex();
        seekTo(windowIndex, positionMs);
    }

    public final void setButtonEnabled(boolean enabled, View view) {
        // A null view is ignored. Disabled views stay visible but are drawn at 30% opacity.
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.3f);
        view.setVisibility(VISIBLE);
    }

    public final void updateAll() {
        // While the next video plays this does nothing; otherwise it refreshes every part.
        if(getNextPlayingVideo()) {
            return;
        }
        updatePlayPauseButton();
        updateNavigation();
        updateRepeatModeButton();
        updateShuffleButton();
        updateProgress(mediaShowInfo);
    }

    public final void updateNavigation() {
        if (!isVisible() || !attachedToWindow) {
            return;
        }

        boolean enableSeeking = false;
        boolean enablePrevious = false;
        boolean enableNext = false;
        // Without a player, or on an empty timeline or during an ad, seeking and navigation stay
        // disabled.
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            if (!timeline.isEmpty() && !player.isPlayingAd()) {
                timeline.getWindow(player.getCurrentWindowIndex(), window);
                enableSeeking = window.isSeekable;
                // Previous is possible when the window can be seeked, when it is not dynamic, or
                // when a previous window exists. Next needs a dynamic window or a next window.
                // Fast forward and rewind also need a positive increment. Example: a dynamic,
                // unseekable window with no neighbours enables none of them.
                enablePrevious =
                        enableSeeking || !window.isDynamic || player.getPreviousWindowIndex() != -1;
                enableNext = window.isDynamic || player.getNextWindowIndex() != -1;
            }
        }
        setButtonEnabled(enablePrevious, prevButton);
        setButtonEnabled(enableNext, nextButton);
        setButtonEnabled(fastForwardIncrementMs > 0 && enableSeeking, fastForwardButton);
        setButtonEnabled(rewindIncrementMs > 0 && enableSeeking, rewindButton);
        if (timeBar != null) {
            timeBar.setEnabled(enableSeeking);
        }
    }

    /**
     * Swaps play and pause according to shouldShowPauseButton(). If the focused button is about to be hidden, focus
     * moves to the other one so the view keeps a focused button.
     */
    public final void updatePlayPauseButton() {
        if (!isVisible() || !attachedToWindow || getNextPlayingVideo()) {
            return;
        }

        boolean requestPlayPauseFocus = false;
        boolean playing = shouldShowPauseButton();
        // Calls resetVideoProgress, then sets controller mode 2 while playing and 3 otherwise,
        // before the buttons are swapped.
        resetVideoProgress();
        setControllerMode((playing ? 2 : 3));

        if (playButton != null) {
            requestPlayPauseFocus |= playing && playButton.isFocused();
            playButton.setVisibility(playing ? GONE : VISIBLE);
        }
        if (pauseButton != null) {
            requestPlayPauseFocus |= !playing && pauseButton.isFocused();
            pauseButton.setVisibility(playing ? VISIBLE : GONE);
        }
        if (requestPlayPauseFocus) {
            requestPlayPauseFocus();
        }
    }

    /**
     * Computes duration, position and buffered position over the shown windows, collects ad
     * markers, and writes the time texts and the time bar. It also handles the trial end and
     * reschedules itself. The early return on hidden or detached also ends the refresh loop until
     * the next call.
     */
    public final void updateProgress(MediaShowInfo mediaItem) {
        if (!isVisible() || !attachedToWindow) {
            return;
        }

        long duration;
        long currentPosition;
        long bufferedPosition;
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();
            // previousWindowSeconds adds up window durations in microseconds. currentWindowOffset
            // captures that sum just before the current window, so positions land on the
            // multi-window bar. Example: windows of 30 s and 40 s with window 1 current give an
            // offset of 30 s and a duration of 70 s.
            long previousWindowSeconds = 0;
            int adGroupCount = 0;
            long currentWindowOffset = 0;
            if (!timeline.isEmpty()) {
                int currentWindowIndex = player.getCurrentWindowIndex();
                // Single-window mode scans only the current window.
                int firstWindowIndex = multiWindowActive ? 0 : currentWindowIndex;
                int lastWindowIndex = multiWindowActive ? timeline.getWindowCount() - 1 : currentWindowIndex;

                for (int i = firstWindowIndex; i <= lastWindowIndex; i++) {
                    if (i == currentWindowIndex) {
                        currentWindowOffset = previousWindowSeconds;
                    }
                    timeline.getWindow(i, window);

                    // An unset duration stops the walk. updateTimeBarMode() only turns multi-window mode on when
                    // every window has a duration, and this check enforces that.
                    if (window.durationUs == -9223372036854775807L) {
                        Preconditions.checkState( !multiWindowActive);
                        break;
                    }
                    for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                        timeline.getPeriod(j, period);
                        int periodAdGroupCount = period.getAdGroupCount();
                        for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; adGroupIndex++) {
                            long adGroupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
                            // Long.MIN_VALUE marks a postroll group, which is placed at the end of
                            // the period.
                            if (adGroupTimeUs == Long.MIN_VALUE) {
                                if (period.durationUs == -9223372036854775807L) {
                                    // Don't show ad markers for postrolls in windows of unknown duration, as
                                    // they're likely to be unusable anyway.
                                    continue;
                                }
                                adGroupTimeUs = period.durationUs;
                            }
                            // Ad times are relative to the period; adding positionInWindowUs makes
                            // them relative to the window, and only those inside the window are
                            // kept.
                            long adGroupTimeInWindowUs = adGroupTimeUs + period.positionInWindowUs;
                            if (adGroupTimeInWindowUs >= 0 && adGroupTimeInWindowUs <= window.durationUs) {
                                // The arrays grow by doubling from 1 (1, 2, 4, ...). Entries past
                                // adGroupCount are left over from earlier runs and are not drawn,
                                // because only the count is passed to the time bar.
                                if (adGroupCount == adGroupTimesMs.length) {
                                    int newLength = adGroupTimesMs.length == 0 ? 1 : adGroupTimesMs.length * 2;
                                    adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, newLength);
                                    playedAdGroups = Arrays.copyOf(playedAdGroups, newLength);
                                }
                                adGroupTimesMs[adGroupCount] = C.usToMs(previousWindowSeconds + adGroupTimeInWindowUs);
                                playedAdGroups[adGroupCount] = period.hasPlayedAdGroup(adGroupIndex);
                                adGroupCount++;
                            }
                        }
                    }
                    previousWindowSeconds += window.durationUs;
                }
            }

            duration = C.usToMs(previousWindowSeconds);
            long currentWindowOffsetMs = C.usToMs(currentWindowOffset);
            // During an ad the content position is shown, and no buffer is drawn ahead of it.
            if (player.isPlayingAd()) {
                currentPosition = player.getContentPosition() + currentWindowOffsetMs;
                bufferedPosition = currentPosition;
            } else {
                currentPosition = player.getCurrentPosition() + currentWindowOffsetMs;
                bufferedPosition = player.getBufferedPosition() + currentWindowOffsetMs;
            }
            if (timeBar != null) {
                // Extra markers are copied after the timeline's markers; the arrays grow to
                // exactly the total when too short.
                int extraAdGroupCount = extraAdGroupTimesMs.length;
                int totalAdGroupCount = adGroupCount + extraAdGroupCount;
                if (totalAdGroupCount > adGroupTimesMs.length) {
                    adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, totalAdGroupCount);
                    playedAdGroups = Arrays.copyOf(playedAdGroups, totalAdGroupCount);
                }
                System.arraycopy(extraAdGroupTimesMs, 0, adGroupTimesMs, adGroupCount, extraAdGroupCount);
                System.arraycopy(extraPlayedAdGroups, 0, playedAdGroups, adGroupCount, extraAdGroupCount);
                timeBar.setAdGroupTimesMs(adGroupTimesMs, playedAdGroups, totalAdGroupCount);
            }
        } else {
            duration = 0;
            bufferedPosition = 0;
            currentPosition = 0;
        }

        // The duration text and, below, the time bar length both come from pickTimeOffset, given
        // the trial flag, the trial bounds and the full duration.
        if (durationView != null && mediaItem != null) {
            String durationString = Util.getStringForTime(formatBuilder, formatter,
                    pickTimeOffset(mediaItem.isTrial, mediaItem.trialStartMs, mediaItem.trialEndMs, duration));
            durationView.setText(durationString);
        }
        if (positionView != null && !scrubbing && mediaItem != null) {
            long position = currentPosition;
            // Trial positions are shown relative to trialStartMs and clamped at 0. Example: with
            // trialStartMs 60000, position 75000 shows 0:15 and position 50000 shows 0:00.
            if(mediaItem.isTrial) {
                position -= mediaItem.trialStartMs;
            }

            if(position < 0) {
                position = 0;
            }

            String positionString = Util.getStringForTime(formatBuilder, formatter,  position);
            positionView.setText(positionString);
            // The formatted position is also stored as PlaybackTracker's current subtitle, which
            // the play-click analytics label reads.
            PlaybackTracker.INSTANCE.setCurrentSubtitle(positionString);

        }
        if (timeBar != null && mediaItem != null) {
            // The time bar position is shifted the same way but not clamped; the buffered position
            // is passed unshifted.
            timeBar.setPosition(mediaItem.isTrial ? currentPosition - mediaItem.trialStartMs : currentPosition);
            timeBar.setBufferedPosition(bufferedPosition);
            timeBar.setDuration(pickTimeOffset(mediaItem.isTrial, mediaItem.trialStartMs, mediaItem.trialEndMs, duration));
        }

        // Cancel any pending updates and schedule a new one if necessary.
        removeCallbacks(updateProgressAction);

        if(mediaItem != null) {
            if (mediaItem.isTrial) {
                currentPosition -= mediaItem.trialStartMs;
            }
            // The trial part is over: pause and ask for checkout.
            if (currentPosition > pickTimeOffset(mediaItem.isTrial, mediaItem.trialStartMs, mediaItem.trialEndMs, duration)
                    && mediaItem.isTrial) {
                this.pause();
                checkoutRequested = true;
                tryPlayMedia(mediaItem, player.getCurrentPosition(),checkoutButtonListener);
                // Returning here leaves updateProgressAction unposted, so the refresh loop stops
                // until something calls updateProgress again.
                return;
            }
        }

        // A refresh is posted only when getUpdateDelayMs returns a delay, that is, when the player
        // is neither absent, idle nor ended.
        if (
                mediaItem != null && getUpdateDelayMs(mediaItem.isTrial ? currentPosition - mediaItem.trialStartMs : currentPosition,
                        player) != -1L) {
            postDelayed(updateProgressAction, getUpdateDelayMs(mediaItem.isTrial ? currentPosition - mediaItem.trialStartMs : currentPosition, player));
        }
    }

    /**
     * Delay until the next refresh: -1 for a null, idle or ended player, and 1000 ms when paused
     * or buffering. Above 5x speed it is 200 ms. Otherwise it aims just past the next whole update
     * period of media time, scaled to real time.
     */
    public static long getUpdateDelayMs(long timeMs, Player p) {
        final int playbackState = p == null ? 1 : p.getPlaybackState();
        if (playbackState == 1 || playbackState == 4) {
            return -1L;
        }
        boolean playing = p.getPlayWhenReady();
        long mediaTimeDelayMs = 1000L;

        if (playing && playbackState == 3) {
            float playbackSpeed = p.getPlaybackParameters().speed;
            // At 0.1x or slower the 1000 ms default is kept.
            if (!(playbackSpeed <= 0.1f)) {
                if (playbackSpeed <= 5.0f) {
                    // Example at speed 1 and timeMs 12345: the period is 1000 and the next second
                    // is 655 ms away. At 12900 only 100 ms remain, less than a fifth of the
                    // period, so a period is added to give 1100. At speed 0.5 the period is 500;
                    // at 1200 the delay is 300 media ms, which becomes 600 real ms.
                    long mediaTimeUpdatePeriodMs = 1000 / Math.max(1, Math.round(1 / playbackSpeed));
                    long mediaTimeUntilNextFullSecondMs = mediaTimeUpdatePeriodMs - (timeMs % mediaTimeUpdatePeriodMs);
                    mediaTimeDelayMs = mediaTimeUntilNextFullSecondMs;
                    if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                        mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                    }
                    if (playbackSpeed != 1) {
                        // The compound division truncates the float result back to a long.
                        mediaTimeDelayMs /= playbackSpeed;
                    }
                } else {
                    mediaTimeDelayMs = 200L;
                }
            }
        }
        return mediaTimeDelayMs;
    }

    public final void updateRepeatModeButton() {
        if (!isVisible() || !attachedToWindow) {
            return;
        }
        if (repeatToggleButton != null) {
            // repeatToggleModes 0 hides the button. Otherwise the player's repeat modes 0, 1 and 2
            // map to the off, one and all icons.
            if (repeatToggleModes == 0) {
                repeatToggleButton.setVisibility(View.GONE);
                return;
            }
            if (player == null) {
                setButtonEnabled(false, repeatToggleButton);
                return;
            }
            setButtonEnabled(true, repeatToggleButton);
            switch (player.getRepeatMode()) {
                case 0:
                    repeatToggleButton.setImageDrawable(repeatOffDrawable);
                    repeatToggleButton.setContentDescription(repeatOffDescription);
                    break;
                case 1:
                    repeatToggleButton.setImageDrawable(repeatOneDrawable);
                    repeatToggleButton.setContentDescription(repeatOneDescription);
                    break;
                case 2:
                    repeatToggleButton.setImageDrawable(repeatAllDrawable);
                    repeatToggleButton.setContentDescription(repeatAllDescription);
                    break;
                default:
                    break;
            }
            repeatToggleButton.setVisibility(VISIBLE);
        }
    }


    public final void updateShuffleButton() {
        if (!isVisible() || !attachedToWindow) {
            return;
        }
        if (shuffleButton != null) {
            if (!showShuffleButton) {
                shuffleButton.setVisibility(View.GONE);
            } else if (player == null) {
                setButtonEnabled(false, shuffleButton);
            } else {
                // Alpha alone shows the shuffle state, 1 when on and 0.3 when off, and the button
                // stays clickable either way.
                shuffleButton.setAlpha(player.getShuffleModeEnabled() ? 1f : 0.3f);
                shuffleButton.setEnabled(true);
                shuffleButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void hideAfterTimeout() {
        // Example: showTimeoutMs 5000 at uptime 100000 sets hideAtMs to 105000. If the view is
        // detached, onAttachedToWindow at 103000 posts the hide for the remaining 2000 ms. A
        // timeout of 0 or less turns auto-hide off.
        removeCallbacks(hideAction);
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs;
            if (attachedToWindow) {
                postDelayed(hideAction, showTimeoutMs);
            }
        } else {
            hideAtMs = -9223372036854775807L;
        }
    }

    public int getRepeatToggleModes() {
        return repeatToggleModes;
    }

    public void setRepeatToggleModes(int repeatToggleModes) {
        // Narrows the player's current repeat mode into the new set: 0 forces off, 1 turns all
        // into one, and 2 turns one into all. Other combinations keep the mode. Example: modes 1
        // while repeating all switch to repeat one.
        this.repeatToggleModes = repeatToggleModes;
        if (player != null) {
            int currentMode = player.getRepeatMode();
            if (repeatToggleModes == 0
                    && currentMode != 0) {
                player.setRepeatMode(0);
            } else if (repeatToggleModes == 1
                    && currentMode == 2) {
                player.setRepeatMode(1);
            } else if (repeatToggleModes == 2
                    && currentMode == 1) {
                player.setRepeatMode(2);
            }
        }
    }

    public boolean getShowShuffleButton() {
        return showShuffleButton;
    }

    @Override
    public int getCurrentMode() {
        // Mode 4 while the next video plays; otherwise 3 when shouldShowPauseButton() is true and
        // 2 when it is false.
        if (getNextPlayingVideo()) {
            return 4;
        }
        return shouldShowPauseButton() ? 3 : 2;
    }


    public void setShowShuffleButton(boolean showShuffleButton) {
        this.showShuffleButton = showShuffleButton;
        updateShuffleButton();
    }

    public void setShowMultiWindowTimeBar(boolean showMultiWindowTimeBar) {
        this.showMultiWindowTimeBar = showMultiWindowTimeBar;
        updateTimeBarMode();
    }

    public int getShowTimeoutMs() {
        return showTimeoutMs;
    }

    public void setShowTimeoutMs(int showTimeoutMs) {
        this.showTimeoutMs = showTimeoutMs;
        // A new timeout restarts the countdown only while the view is visible.
        if (isVisible()) {
            hideAfterTimeout();
        }
    }


    public void setPlayer(Player newPlayer, MediaShowInfo mediaItem) {
        // Passing the current player again does nothing. The listener moves from the old player to
        // the new one, and mediaItem is taken only for a non-null player, so clearing the player
        // keeps the previous mediaShowInfo.
        if (player == newPlayer) {
            return;
        }
        if (player != null) {
            player.removeListener(componentListener);
        }
        player = newPlayer;
        if (player != null) {
            player.addListener(componentListener);
            this.mediaShowInfo = mediaItem;
        }

        updateAll();

    }

    public void setExtraAdGroupMarkers(long[] extraAdGroupTimesMs, boolean[] extraPlayedAdGroups) {
        // Null times clear the extras. Otherwise both arrays must have the same length, or
        // Preconditions throws IllegalArgumentException. They are stored as given, not copied, so
        // later changes by the caller show at the next updateProgress.
        if (extraAdGroupTimesMs == null) {
            this.extraAdGroupTimesMs = new long[0];
            this.extraPlayedAdGroups = new boolean[0];
        } else {
            Preconditions.checkArgument(extraAdGroupTimesMs.length == extraPlayedAdGroups.length);
            this.extraAdGroupTimesMs = extraAdGroupTimesMs;
            this.extraPlayedAdGroups = extraPlayedAdGroups;
        }
        updateProgress(mediaShowInfo);
    }

    /**
     * Sets the {@link PlaybackPreparer}.
     *
     * @param playbackPreparer The {@link PlaybackPreparer}, or null to remove the current playback
     *                         preparer.
     */
    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setCurrentMediaType(int currentMediaType) {
        this.currentMediaType = currentMediaType;
    }

    public void setTriggerPlayingNextVideoListner(BaseControlBar.PlayTriggerListener nextListner) {
        this.triggerNextListener = nextListner;
    }

    @Override
    public boolean isPlaying() {
        return !shouldShowPauseButton();
    }

    public void setTimeBar(TimeBar timeBar, MediaShowInfo mediaItem) {
        // In landscape (orientation 2) the passed bar is ignored and the layout's exo_progress is
        // used; otherwise the given bar is used. Either way componentListener is added and
        // progress is refreshed.
        if (getResources().getConfiguration().orientation == 2) {
            TimeBar landscapeTimeBar = (TimeBar) findViewById(com.google.android.exoplayer2.ui.R.id.exo_progress);
            this.timeBar = landscapeTimeBar;
            if (landscapeTimeBar != null) {
                landscapeTimeBar.addListener(componentListener);
            }
            updateProgress(mediaItem);
            return;
        }
        this.timeBar = timeBar;
        if (timeBar != null) {
            timeBar.addListener(componentListener);
        }
        updateProgress(mediaItem);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Resumes a hide that was pending before detach: a due or overdue hide runs at once,
        // otherwise the remaining delay is posted. With nothing pending, a visible view starts a
        // fresh timeout.
        if (hideAtMs != -9223372036854775807L) {
            long delayMs = hideAtMs - SystemClock.uptimeMillis();
            if (delayMs <= 0) {
                hide();
            } else {
                postDelayed(hideAction, delayMs);
            }
        } else if (isVisible()) {
            hideAfterTimeout();
        }
        updateAll();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // Both pending runnables are removed so neither runs against detached views. danmakuView
        // is replaced by whatever danmakuHelper.release returns.
        removeCallbacks(updateProgressAction);
        removeCallbacks(hideAction);
        danmakuView = danmakuHelper.release(danmakuView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Media keys are tried first; any other key goes through normal dispatch.
        return dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event);
    }


    public Player getPlayer() {
        return player;
    }

    /**
     * Sets the {@link VisibilityListener}.
     *
     * @param listener The listener to be notified when the control bar gets hidden.
     */
    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setControlBarListener(BaseControlBar.ConfigChangeListener listener) {
        this.controlBarListener = listener;
    }

    /**
     * Stored so onConfigurationChanged can pass it again after the views are rebuilt.
     */
    public kotlin.jvm.functions.Function0<Unit> videoPipListener;
    @Override
    public void setVideoPipListener(kotlin.jvm.functions.Function0<Unit> videoPipListener) {
        this.videoPipListener = videoPipListener;
        super.setVideoPipListener(videoPipListener);
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher == null ? new DefaultControlDispatcher() : controlDispatcher;
    }

    /**
     * Sets the rewind increment in milliseconds.
     *
     * @param rewindMs The rewind increment in milliseconds. A value of zero means that the rewind
     *                 button should be disabled.
     */
    public void setRewindIncrementMs(int rewindMs) {
        this.rewindIncrementMs = rewindMs;
        updateNavigation();
    }


    /**
     * Sets the fast forward increment in milliseconds.
     *
     * @param fastForwardMs The fast forward increment in milliseconds. A value of zero means that the
     *                      fast forward button should be disabled.
     */
    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardIncrementMs = fastForwardMs;
        updateNavigation();
    }


    public static void setMutedOf(CustomPlayerControlView customPlayerControlView, boolean isMuted) {
        // Static entry to the private setIsMuted, used by the sound switch's click listener.
        customPlayerControlView.setIsMuted(isMuted);
    }


    public void setInvokeVideoFinishListener(boolean b) {
        // Forwards b to the load-finished listener, which must already be set.
        getMloadVideoFinishListener().invoke(b);
    }

    public void hide() {
        // Acts only while the inner control bar is visible. It passes false and the time bar to
        // setTimeBarStatus, hides the bar, and reports this view's visibility. It then clears the
        // pending hide so onAttachedToWindow does not schedule it again.
        if (isControlBarVisible()) {
            setTimeBarStatus(false, timeBar);
            controlBar.setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged2(getVisibility());
            }
            removeCallbacks(hideAction);
            hideAtMs = -9223372036854775807L;
        }
    }

    public boolean dispatchMediaKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Returns true for the seven media keys whenever a player exists, on both down and up
        // events, so the up events are consumed too.
        final boolean isHandled =
                player != null
                        && (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                        || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                        || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        if (!isHandled) {
            return false;
        }
        // Fast forward and rewind act on every down event, including auto-repeats while the key is
        // held; the other keys act only on the first press (repeat count 0).
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                fastForward();
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                rewind();

            } else if (event.getRepeatCount() == 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        player.setPlayWhenReady(!player.getPlayWhenReady());
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PLAY:
                        player.setPlayWhenReady(true);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PAUSE:
                        player.setPlayWhenReady(false);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT:
                        next();
                        break;
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                        previous();
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }

    public final void fastForward() {
        if (fastForwardIncrementMs <= 0) {
            return;
        }

        long duration = player.getDuration();
        long positionMs = player.getCurrentPosition() + fastForwardIncrementMs;

        // Example: increment 15000 at position 50000 with duration 60000 seeks to 60000. With an
        // unknown duration (C.TIME_UNSET) the target is not clamped.
        seekTo(duration != -9223372036854775807L ? Math.min(positionMs, duration) : positionMs);
    }

    public final void rewind() {
        if (rewindIncrementMs <= 0) {
            return;
        }
        // Clamped at 0. Example: a 5000 increment at position 3000 seeks to 0.
        seekTo(Math.max(player.getCurrentPosition() - rewindIncrementMs, 0));
    }

    public final void requestPlayPauseFocus() {
        // Focuses the button that updatePlayPauseButton leaves visible: play when paused, pause
        // when playing.
        boolean willPlay = shouldShowPauseButton();
        if (!willPlay && playButton != null) {
            playButton.requestFocus();
        } else if (willPlay && pauseButton != null) {
            pauseButton.requestFocus();
        }
    }


    public void setDanmakuInfoList(ArrayList<DanmakuInfo> danmakuInfos) {
       setDanmakuInfos(danmakuInfos);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the whole control UI for the new configuration: every child is removed, the
        // layout is inflated and bound again, and state held in fields is applied again.
        this.removeAllViews();
        inflateControls();
        findCustomViews();
        setCloseUnConnectViewListener(closeButton, unConnectView);
        updatePlayPauseButton();
        if(isVisible() && getNextPlayingVideo()) setNextPlayingVideoView();
        setIsMuted(isMuted);


        // The old danmaku view is released first. A new one is set up only in landscape and when
        // trial media is not playing, and the barrage switch is synced to it.
        danmakuView = danmakuHelper.release(danmakuView);
        if(danmakuView == null && !DeviceUtils.isPortrait(getContext())) {
            boolean isTrialPlaying = this.player != null
                    && this.mediaShowInfo != null && this.mediaShowInfo.isTrial;
            if(!isTrialPlaying) {
                setupDanmaku();
                setBarrageSwitchState(getShowDanmakuView(), this.danmakuView, barrageSwitch);
            }
        }

        this.setToolIconClick();
        this.setFullScreenIcon(fullScreenSwitch);
        // While the next video plays, mode 4 is set and the next list is rebuilt.
        if(getNextPlayingVideo()) {
            this.setControllerMode(4);
            this.setupNextList();
        }

        if(controlBarListener != null) {
            // The listener is told only after the views have been rebuilt.
            controlBarListener.onConfigurationChanged(newConfig);
        }

        // When the try-to-buy view should show, checkout is restored through tryPlayMedia. The
        // rest is then skipped: the PiP listener, the mode refresh, auto-hide and the PiP-overlay
        // hide.
        if(this.player != null  && this.shouldShowTryToBuy(this.mediaShowInfo, this.player.getCurrentPosition())) {
            this.tryPlayMedia(this.mediaShowInfo, player.getCurrentPosition(),this.checkoutButtonListener);
            return;
        }
        if(this.videoPipListener != null) {
            this.setVideoPipListener(this.videoPipListener);
        }

        this.refreshControllerMode();
        // Auto-hide starts only when getCurrentMode() reports 3.
        if(getCurrentMode() == 3) {
            hideAfterTimeout();
        }

        ViewGroup overlayView = VideoShowManager.INSTANCE.getPipView();
        // While VideoShowManager's PiP view is showing, the controls are hidden.
        if(overlayView != null && overlayView.getVisibility() == VISIBLE) {
            CustomPlayerControlView.this.hide();
        }
    }

    public void setUnitTestPlayState(int playState) {

    }

    public void setVideoTitle(String title) {
        setVideoTitle(title, videoTitleView);
    }

    public void setMediaShowInfo(MediaShowInfo mediaShowInfo) {
        // The info is stored even when null, but only non-null info rebinds the tool icons and the
        // danmaku. Danmaku is set up only in landscape and for non-trial media.
        this.mediaShowInfo = mediaShowInfo;
        if(mediaShowInfo == null) return;

        setToolIconClick();

        if(!DeviceUtils.isPortrait(getContext())&& !mediaShowInfo.isTrial) {

            setupDanmaku();
        }
        this.hideDanmakuView(mediaShowInfo.isTrial);
    }

    public void setToolIconClick() {
        // Binds the more button to mediaShowInfo's more-info when present, binds the shared tool
        // icons through the base class, and installs the mute toggle.
        if(mediaShowInfo != null) {
            setMoreClick(mediaShowInfo.getMoreInfo());
        }
        setBaseToolIconClick(this.danmakuView, backButton, fullScreenSwitch, barrageSwitch);

        if(soundSwitch != null) {
            soundSwitch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Because setMutedOf has already flipped isMuted, the tracker gets true when
                    // sound has just been turned on.
                    CustomPlayerControlView.setMutedOf(CustomPlayerControlView.this,!isMuted);
                    PlaybackTracker.INSTANCE.trackAudioToggle(view.getContext(), !isMuted);
                }
            });
        }

    }

    public void setHandleCheckoutButtonStatus(ResultCallback<RelativeLayout, Unit> checkoutButtonListener) {
        // This listener is passed to tryPlayMedia when a trial ends or after a configuration
        // change.
        this.checkoutButtonListener = checkoutButtonListener;
    }

    /**
     * Set by updateProgress when the trial position passes its end.
     */
    public boolean checkoutRequested = false;

    public ResultCallback<RelativeLayout, Unit> checkoutButtonListener;

}
