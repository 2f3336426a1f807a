/*
 * Runnable posted to the full-page view once the media list and subtitle tracks are loaded. It
 * reads the (position, media list) pair and the subtitle list from Ref holders filled before
 * posting. With no status it builds a fresh PipStatus and populates from index 0; with a status it
 * uses the status countdown as the index. Both paths let showX86BlockNotice decide whether the
 * loading view is removed and the views populated.
 */
package app.player;

import android.content.Context;

import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.view.LoadingView;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.jvm.internal.Ref;

public final class ShowMediaListTask
  implements Runnable
{
  public final VideoShowManager.PipStatus status;
  public final boolean fromStart;
  /**
   * Holds a Pair of a start position and an ArrayList of MediaShowInfo.
   */
  public final Ref.ObjectRef mediaListPair;
  public final VideoShowFullPageView view;
  public final Context context;
  /**
   * Receives the x86 device check result, read below as isVr.
   */
  public final boolean fullscreen;
  public final LoadingView loadingView;
  public final String mediaId;
  public final Ref.ObjectRef subtitleListPair;

  public ShowMediaListTask(VideoShowManager.PipStatus status, boolean fromStart, Ref.ObjectRef mediaListPair, VideoShowFullPageView view, Context context, boolean fullscreen, LoadingView loadingView, String mediaId, Ref.ObjectRef subtitleListPair)
  {
    this.status = status;
    this.fromStart = fromStart;
    this.mediaListPair = mediaListPair;
    this.view = view;
    this.context = context;
    this.fullscreen = fullscreen;
    this.loadingView = loadingView;
    this.mediaId = mediaId;
    this.subtitleListPair = subtitleListPair;
  }

  @Override
  public final void run()
  {
    VideoShowManager.PipStatus status = this.status;
    boolean fromStart = this.fromStart;
    final Ref.ObjectRef mediaListPair = this.mediaListPair;
    final VideoShowFullPageView view = this.view;
    final Context context = this.context;
    final boolean isVr = this.fullscreen;
    final LoadingView loadingView = this.loadingView;
    final String mid = this.mediaId;
    final Ref.ObjectRef srtSubtitleList = this.subtitleListPair;
    Intrinsics.checkNotNullParameter(mediaListPair, "$mediaListPair");
    Intrinsics.checkNotNullParameter(view, "this$0");
    Intrinsics.checkNotNullParameter(context, "$context");
    Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
    Intrinsics.checkNotNullParameter(mid, "$mid");
    Intrinsics.checkNotNullParameter(srtSubtitleList, "$srtSubtitleList");
    // No status: progress is 0 when starting from the beginning, else the pair's position, e.g.
    // position 120 with fromStart false gives PipStatus(2, 0, 120).
    if (status == null)
    {
      long progress;
      if (fromStart) {
        progress = 0L;
      } else {
        progress = ((Number)((Pair)mediaListPair.element).getFirst()).intValue();
      }
      status = new VideoShowManager.PipStatus(2, 0, progress);
      // Returns without populating when the block notice is shown or isVr is true, leaving the
      // loading view in place.
      if ((view.showX86BlockNotice(context, isVr, (ArrayList)((Pair)mediaListPair.element).getSecond(), 0)) || (isVr)) {
        return;
      }
      view.removeView(loadingView);
      // Population always starts at index 0 on this path.
      view.populateViews(status, mid, 0, (ArrayList)((Pair)mediaListPair.element).getSecond(), (ArrayList)srtSubtitleList.element);
      return;
    }
    // An existing status keeps its countdown as the index; here isVr alone does not stop
    // population.
    int countdown = status.getCountdown();
    // Populates only when showX86BlockNotice returns false for the countdown index.
    if ((!view.showX86BlockNotice(context, isVr, (ArrayList) ((Pair) mediaListPair.element).getSecond(), countdown)))
    {
      view.removeView(loadingView);
      view.populateViews(status, mid, status.getCountdown(), (ArrayList) ((Pair) mediaListPair.element).getSecond(), (ArrayList) srtSubtitleList.element);
    }
  }
}
