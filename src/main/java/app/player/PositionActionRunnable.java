/*
 * Defers one of three position-based actions. Kind 0 calls r with a position on a danmaku view and
 * schedules a control-bar task. Kind 1 prepares an HLS controller with a subtitle URL at a
 * position. Kind 2 reports to a button callback and a completion callback. host and extra hold
 * different types per kind, and run() casts them back by kind, so the constructors and the switch
 * must stay in step.
 */
package app.player;

import com.example.pubushow.BaseControlBar;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;

import app.callback.Callback;
import app.callback.ResultCallback;
import app.text3.PageHelper;
import master.flame.danmaku.ui.widget.DanmakuView;

public final class PositionActionRunnable implements Runnable {
    public final int kind;
    public final long position;
    public final Object host;
    public final Object extra;

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                DanmakuView view = (DanmakuView) host;
                long position = this.position;
                BaseControlBar controlBar = (BaseControlBar) extra;
                PageHelper.requireNonNullParameter(controlBar, "this$0");
                view.r(position);
                // Queues the follow-up task on the view to run 50 ms later, after r has been given
                // the stored position.
                view.postDelayed(new TaskRunnable(controlBar, view), 50L);
                break;
            }
            case 1: {
                HlsPlayerController controller = (HlsPlayerController) host;
                String url = (String) extra;
                long position = this.position;
                PageHelper.requireNonNullParameter(controller, "this$0");
                PageHelper.requireNonNullParameter(url, "$srtUrl");
                DataSource.Factory dataSource = controller.dataSourceFactory;
                // Preparing needs the data source factory, the player and the media source all to
                // be set. If any of them is null, the runnable does nothing.
                if (dataSource != null) {
                    SimpleExoPlayer player = controller.player;
                    if (player != null && controller.mediaSource != null) {
                        controller.prepareWithSubtitles(url, position);
                    }
                }
                break;
            }
            default: {
                long position = this.position;
                ResultCallback callback = (ResultCallback) host;
                Callback complete = (Callback) extra;
                PageHelper.requireNonNullParameter(callback, "$updateButtonCallBack");
                PageHelper.requireNonNullParameter(complete, "$complete");
                // -1 means there is nothing to report.
                if (position != -1L) {
                    // Any other value, such as 0 or 5000, first gives the button callback FALSE
                    // and only then invokes the completion callback.
                    callback.onResult(Boolean.FALSE);
                    complete.invoke();
                    break;
                } else {
                    break;
                }
            }
        }
    }

    public PositionActionRunnable(DanmakuView view, long position, BaseControlBar controlBar) {
        kind = 0;
        this.host = view;
        this.position = position;
        this.extra = controlBar;
    }

    public PositionActionRunnable(HlsPlayerController controller, String url, long position) {
        kind = 1;
        this.host = controller;
        this.extra = url;
        this.position = position;
    }

    /**
     * Position is the first parameter here, unlike the other constructors. Kind 2 is handled by
     * the default branch of run().
     */
    public PositionActionRunnable(long position, ResultCallback callback, Callback complete) {
        kind = 2;
        this.position = position;
        this.host = callback;
        this.extra = complete;
    }
}
