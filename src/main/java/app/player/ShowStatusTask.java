package app.player;

import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.view.LoadingView;

import java.util.ArrayList;

/**
 * Posted task that swaps the loading view for the media list at the given index. Unlike
 * ShowMediaListTask, it performs no block-notice check.
 */
public final class ShowStatusTask
  implements Runnable
{
  public final VideoShowFullPageView view;
  public final LoadingView loadingView;
  public final VideoShowManager.PipStatus status;
  public final String parentMediaId;
  public final int index;
  public final ArrayList mediaList;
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
    int i = VideoShowFullPageView.ZERO_VALUE;
    oe.p_2.o(view, "this$0");
    oe.p_2.o(loadingView, "$loadingView");
    oe.p_2.o(status, "$status");
    oe.p_2.o(parentMid, "$parentMid");
    oe.p_2.o(mediaList, "$mediaList");
    view.removeView(loadingView);
    view.populateViews(status, parentMid, index, mediaList, subtitleList);
  }
}
