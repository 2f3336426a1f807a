/*
 * Builds four child views in its constructor and connects a Player to them. setPlayer attaches the
 * surface and one shared listener, and that listener pushes subtitle cues and error text into the
 * child views. Most setters only forward to the controller. A touch shows or hides the bar. Both
 * pausePlayer and detaching from the window report the play position and duration to the
 * saved-time listener.
 */
package com.example.pubushow;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

import java.util.ArrayList;
import java.util.List;

import app.player.DanmakuInfo;
import app.player.MediaShowInfo;
import app.util.ProgressListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The ExoPlayer screen of the player module: a video surface, the subtitle layer, an error text
 * and the CustomPlayerControlView on top. Like ExoPlayer's PlayerView, but the controller is the
 * app's own bar, and the time bar can live outside this view (the portrait progress bar).
 */
public class CustomPlayerView extends FrameLayout {

    private final SurfaceView surfaceView;
    private final SubtitleView subtitleView;
    private final TextView errorMessageView;
    private final CustomPlayerControlView controller;
    /**
     * One instance for the view's lifetime, so removeListener in setPlayer is passed the same
     * object that addListener was given.
     */
    private final ComponentListener componentListener = new ComponentListener();

    private Player player;
    private boolean useController = true;
    private boolean controllerHideOnTouch = true;
    /**
     * Read in onCues: while it is false, arriving cues are dropped, not kept for later, so showing
     * the layer again leaves it empty until the next cue change.
     */
    private boolean customSubtitleVisible = true;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    private ProgressListener saveMediaPlayTimeListener;

    public CustomPlayerView(Context context) {
        this(context, null);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);

        // Children are added bottom to top, so each later one draws over the earlier ones: video
        // surface, then subtitles, then error text, then the controller topmost.
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        subtitleView = new SubtitleView(context);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorMessageView = new TextView(context);
        errorMessageView.setTextColor(Color.WHITE);
        errorMessageView.setGravity(Gravity.CENTER);
        errorMessageView.setVisibility(GONE);
        addView(errorMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The controller gets this view's attrs, so attributes set on this view in XML reach it as
        // well.
        controller = new CustomPlayerControlView(context, attrs);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CustomPlayerControlView getController() {
        return controller;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Moves the surface, the subtitle output and the error listener from the old player to the
     * new one, and hands the player and its media item to the controller.
     */
    public void setPlayer(Player newPlayer, MediaShowInfo mediaItem) {
        // Re-setting the same player returns early, so the listener is not removed and added again
        // and the shown cues are not cleared.
        if (player == newPlayer) {
            return;
        }
        // The old player must let go of the surface and listener first, or it would keep drawing
        // here and keep calling back into this view.
        if (player != null) {
            player.removeListener(componentListener);
            player.clearVideoSurfaceView(surfaceView);
        }
        player = newPlayer;
        // Cues and error text of the previous player are cleared even when newPlayer is null,
        // leaving the view empty.
        subtitleView.setCues(null);
        errorMessageView.setVisibility(GONE);
        if (newPlayer != null) {
            newPlayer.setVideoSurfaceView(surfaceView);
            newPlayer.addListener(componentListener);
            // Seeds the subtitle layer with the new player's current cues instead of waiting for
            // its next onCues callback.
            subtitleView.setCues(newPlayer.getCurrentCues());
        }
        // Called with null as well, so the controller is detached along with this view.
        controller.setPlayer(newPlayer, mediaItem);
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
        controller.setPlaybackPreparer(playbackPreparer);
    }

    /** Without a controller the bar is hidden and touches no longer bring it back. */
    public void setUseController(boolean useController) {
        this.useController = useController;
        // hide() runs before GONE, so the bar is hidden first and then removed from layout.
        if (!useController) {
            controller.hide();
            controller.setVisibility(GONE);
        } else {
            controller.setVisibility(VISIBLE);
        }
    }

    public boolean getUseController() {
        return useController;
    }

    public void setTimeBar(TimeBar timeBar, MediaShowInfo mediaItem) {
        controller.setTimeBar(timeBar, mediaItem);
    }

    public void setControllerVisibilityListener(CustomPlayerControlView.VisibilityListener listener) {
        controller.setVisibilityListener(listener);
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        this.errorMessageProvider = errorMessageProvider;
    }

    public void setControllerShowTimeoutMs(int showTimeoutMs) {
        controller.setShowTimeoutMs(showTimeoutMs);
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        // Only read in onTouchEvent; with false, a tap on a shown bar leaves it shown.
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    /** Shows or hides the subtitle layer (hidden while in picture-in-picture). */
    public void setCustomSubtitleVisiable(boolean visible) {
        customSubtitleVisible = visible;
        subtitleView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The listener hears the play position and duration whenever playback is paused here. */
    public void setSaveMediaPlayTimeListener(ProgressListener listener) {
        saveMediaPlayTimeListener = listener;
    }

    public void setControlBarRotationListener(BaseControlBar.ConfigChangeListener listener) {
        controller.setControlBarListener(listener);
    }

    /**
     * Hands the current item and its place in the list to the controller: navState goes in as the
     * media type (1 = single item), the trigger starts the next item after the countdown.
     */
    public void setCurrentMediaConfig(MediaShowInfo mediaInfo, ArrayList<DanmakuInfo> danmakuInfos,
                                      int navState, int mediaListPosition, int mediaListSize,
                                      BaseControlBar.PlayTriggerListener triggerPlayingNextVideo,
                                      final Function1<? super RelativeLayout, Unit> handleCheckoutButton) {
        controller.setCurrentMediaType(navState);
        controller.setCurrentMediaPosition(mediaListPosition);
        controller.setTriggerPlayingNextVideoListner(triggerPlayingNextVideo);
        controller.setDanmakuInfoList(danmakuInfos);
        // The null check is needed because a method reference on a null receiver throws
        // NullPointerException when it is created; a null callback is passed on as null.
        controller.setHandleCheckoutButtonStatus(handleCheckoutButton == null ? null : handleCheckoutButton::invoke);
        controller.setMediaShowInfo(mediaInfo);
        // With a null mediaInfo no title is set, so the controller keeps whatever title it had,
        // while setMediaShowInfo above still received null.
        if (mediaInfo != null) {
            controller.setVideoTitle(mediaInfo.title);
        }
    }

    /** Pauses the player and reports where it stopped. */
    public void pausePlayer() {
        if (player == null) {
            return;
        }
        // Only stops playback; the position is kept, so the report below reads the paused
        // position.
        player.setPlayWhenReady(false);
        if (saveMediaPlayTimeListener != null) {
            // getDuration gives C.TIME_UNSET while the duration is unknown, and that value is
            // passed on unchanged.
            saveMediaPlayTimeListener.onProgress(player.getCurrentPosition(), player.getDuration());
        }
    }

    /** A tap toggles the controller; with hideOnTouch a tap on a shown controller hides it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. Without a controller or player the event is not consumed,
        // so it goes on to the views below or the parent.
        if (!useController || player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Example: bar shown and controllerHideOnTouch false, so nothing changes but the tap still
        // goes through performClick and is consumed.
        if (controller.isControlBarVisible()) {
            if (controllerHideOnTouch) {
                controller.hide();
            }
        } else {
            controller.setControlBarVisible(true);
        }
        // Goes through performClick so click listeners and accessibility see the tap; true
        // consumes the down event.
        return performClick();
    }

    @Override
    public boolean performClick() {
        // The super call runs any OnClickListener and sends the accessibility event; the result is
        // always true, whatever super returned.
        super.performClick();
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reported before super, while the player can still be queried; this is the last position
        // saved when the view leaves the window.
        if (player != null && saveMediaPlayTimeListener != null) {
            saveMediaPlayTimeListener.onProgress(player.getCurrentPosition(), player.getDuration());
        }
        super.onDetachedFromWindow();
    }

    private final class ComponentListener implements Player.Listener {
        @Override
        public void onCues(@NonNull List<Cue> cues) {
            if (customSubtitleVisible) {
                subtitleView.setCues(cues);
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            if (errorMessageProvider == null) {
                return;
            }
            // getErrorMessage returns a pair; only its second element, the message text, is used
            // here.
            CharSequence message = errorMessageProvider.getErrorMessage(error).second;
            errorMessageView.setText(message);
            errorMessageView.setVisibility(VISIBLE);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // The error text stays shown through buffering and is hidden only once playback
            // reaches STATE_READY again.
            if (state == Player.STATE_READY) {
                errorMessageView.setVisibility(GONE);
            }
        }
    }
}
