/*
 * Click listener for the video show player with two behaviours picked by mode. Mode 0 captures the
 * current playback state into a PipStatus, removes the PiP view from its window, tells visibility
 * listeners and hands the status to the full-page listener. Any other mode steps to the next item
 * in the media list, starts it on the VR player and reports status 4. That branch undoes the step
 * when the new position is invalid or no play-mode listener is set.
 */
package app.player;

import android.view.View;

import com.example.pubushow.VideoShowPIPView;
import com.example.pubushow.VideoShowView;

import app.access.EventHub;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Iterator;
import kotlin.jvm.internal.Intrinsics;

public final class PipClickListener
  implements View.OnClickListener
{
  /**
   * 0 selects the PiP-to-full-page path; every other value selects next-item playback.
   */
  public final int mode;
  public final VideoShowView videoView;

  public PipClickListener(VideoShowView videoView, int mode)
  {
    this.mode = mode;
    this.videoView = videoView;
  }

  @Override
  public final void onClick(View view) {
    switch (mode) {
      case 0:
      {
        final VideoShowView videoView = this.videoView;
        Intrinsics.checkNotNullParameter(videoView, "$videoView");
        Long progress;
        // A null progress is treated as 0.
        if (videoView.getCurrentVideoProgress() == null)
          progress = Long.valueOf(0L);
        else {
          progress = videoView.getCurrentVideoProgress();
        }
        VideoShowPIPView pipView = VideoShowManager.INSTANCE.getPipView();
        int defaultMode;

        // With no PiP view the status carries mode 2; otherwise it copies the PiP view's current
        // mode.
        if (pipView == null)
        {
          defaultMode = 2;
        } else{
          defaultMode = pipView.getCurrentVideoMode();
        }

        int videoNextCount = videoView.getVideoNextCount();
        Intrinsics.checkNotNull(progress);
        VideoShowManager.PipStatus pipStatus = new VideoShowManager.PipStatus(defaultMode, videoNextCount, progress.longValue());
        WindowHolder pipHost = VideoShowManager.INSTANCE.getWindowHolder();
        // The teardown runs only when both a window holder and a PiP view exist.
        if (pipHost != null)
        {
          View dockView = VideoShowManager.INSTANCE.getPipView();
          if (dockView != null)
          {
            Intrinsics.checkNotNull(dockView);
            // removeView is called only while the view is attached to a parent.
            if (dockView.getParent() != null)
            {
              pipHost.windowManager.removeView(dockView);
            }
            // The PiP reference is cleared even when the view was not attached, and only then are
            // listeners told with true.
            VideoShowManager.INSTANCE.setPipView(null);
            Iterator iterator = EventHub.getInstance().visibilityListeners.iterator();
            while (iterator.hasNext()) {
              EventHub.VisibilityListener listener = (EventHub.VisibilityListener)iterator.next();
              if (listener != null)
              {
                listener.onVisibilityChanged(true);
              }
            }
          }
        }
        Function2<VideoShowManager.PipStatus, Integer, Unit> modeChangeListener = VideoShowManager.INSTANCE.getVideoFullPageListener();
        // Without a full-page listener the status built above is dropped.
        if (modeChangeListener != null)
          modeChangeListener.invoke(pipStatus, videoView.getCurrentMediaPosition());
        return;
      }
      default:
      {
        final VideoShowView videoView = this.videoView;

        Intrinsics.checkNotNullParameter(videoView, "$view");

        // The position is advanced before the validity check, e.g. 2 becomes 3; if the check
        // fails, the else branch sets it back to 2.
        videoView.setCurrentMediaPosition(videoView.getCurrentMediaPosition() + 1);
        if ((videoView.hasValidMediaPosition()) && (videoView.getMPlayModeListener() != null))
        {
          NextVideoCountdown nextController = videoView.nextController;
          View nextControllerView = nextController.getView();
          if (nextControllerView != null)
          {
            // Cancels any pending countdown task so it cannot also start playback.
            nextControllerView.removeCallbacks(nextController.getCountdownTask());
          }

          ArrayList<MediaShowInfo> mediaList = videoView.mediaList;
          Intrinsics.checkNotNull(mediaList);

          // The media id is read at the new position, so subtitles match the item about to play.
          final String mediaId = mediaList.get(videoView.getCurrentMediaPosition()).getMediaId();

          videoView.loadSubtitleList(mediaId, new SubtitleRefresh(videoView));

          int currentMediaPosition = videoView.getCurrentMediaPosition();
          final ArrayList<MediaShowInfo> mediaList2 = videoView.mediaList;
          Intrinsics.checkNotNull(mediaList2);

          final Function1<VideoShowManager.PipStatus, Unit> playModeListener = videoView.getMPlayModeListener();
          Intrinsics.checkNotNull(playModeListener);

          videoView.playWithVrPlayer(currentMediaPosition, mediaList2, playModeListener);

          final Function1<VideoShowManager.PipStatus, Unit> statusListener = videoView.getMPlayModeListener();
          if (statusListener != null)
            statusListener.invoke(new VideoShowManager.PipStatus(4, 0, 0L));
        }
        else
        {
          videoView.setCurrentMediaPosition(videoView.getCurrentMediaPosition() - 1);
        }
        return;
      }
    }
  }
}
