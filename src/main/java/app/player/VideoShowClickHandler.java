/*
 * Handles clicks on the video-show screen, chosen by kind. Kind 0 sets FlagHolder.enabled and
 * plays a fixed id. Any other kind clears the flag and, when BugReportTask is not ready, starts
 * its intent for a result using the activity's requestCode.
 */
package app.player;

import android.view.View;

import com.example.pubushow.VideoShowActivity;

public final class VideoShowClickHandler implements View.OnClickListener {
    public final int kind;
    public final VideoShowActivity activity;

    public VideoShowClickHandler(VideoShowActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                {
                    VideoShowActivity showActivity = this.activity;
                    // The flag is set before playUrl runs, so playback started here sees it
                    // enabled.
                    FlagHolder.enabled = true;
                    showActivity.playUrl("118327");
                    return;
                }
            default:
                {
                    VideoShowActivity showActivity = this.activity;
                    FlagHolder.enabled = false;
                    if (!BugReportTask.isReady(showActivity)) {
                        showActivity.startActivityForResult(BugReportTask.createIntent(showActivity), showActivity.requestCode);
                    }
                    return;
                }
        }
    }
}
