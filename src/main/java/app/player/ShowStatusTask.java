/*
 * Runnable that swaps the loading view for populated content on a full-page video view. It
 * captures a status, parent media id, start index, media list and subtitle list at construction
 * and, when run, removes the loading view then calls populateViews with them.
 */
package app.player;

import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.view.LoadingView;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class ShowStatusTask
  implements Runnable
{
  public final VideoShowFullPageView view;
  public final LoadingView loadingView;
  public final VideoShowManager.PipStatus status;
  public final String parentMediaId;
  public final int index;
  public final ArrayList mediaList;
  /**
   * The only captured reference that is not checked for null before use.
   */
  public final ArrayList subtitleList;

  public ShowStatusTask(VideoShowFullPageView view, LoadingView loadingView, VideoShowManager.PipStatus status, String parentMediaId, int index, ArrayList mediaList, ArrayList subtitleList)
  {
    this.view = view;
    this.loadingView = loadingView;
    this.status = status;
    this.parentMediaId = parentMediaId;
    this.index = index;
    this.mediaList = mediaList;
    this.subtitleList = subtitleList;
  }

  @Override
  public final void run()
  {
    final VideoShowFullPageView view = this.view;
    final LoadingView loadingView = this.loadingView;
    final VideoShowManager.PipStatus status = this.status;
    final String parentMid = this.parentMediaId;
    final int index = this.index;
    final ArrayList mediaList = this.mediaList;
    final ArrayList subtitleList = this.subtitleList;
    Intrinsics.checkNotNullParameter(view, "this$0");
    Intrinsics.checkNotNullParameter(loadingView, "$loadingView");
    Intrinsics.checkNotNullParameter(status, "$status");
    Intrinsics.checkNotNullParameter(parentMid, "$parentMid");
    Intrinsics.checkNotNullParameter(mediaList, "$mediaList");
    // The loading view is removed before populateViews runs.
    view.removeView(loadingView);
    view.populateViews(status, parentMid, index, mediaList, subtitleList);
  }
}
