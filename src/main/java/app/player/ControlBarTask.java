/*
 * Runs one of two control-bar actions, chosen by kind. Kind 0 hides the control views when
 * getNextPlayingVideo() returns false. Any other kind resets the current media position and the
 * horizontal list to index 0, then re-posts the video-count runnable.
 */
package app.player;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.pubushow.BaseControlBar;

public final class ControlBarTask implements Runnable {
    public final int kind;
    public final BaseControlBar controlBar;

    public ControlBarTask(BaseControlBar controlBar, int kind) {
        this.kind = kind;
        this.controlBar = controlBar;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                if (!this.controlBar.getNextPlayingVideo()) this.controlBar.hideControlViews();
                return;
            default:
                {
                    BaseControlBar baseControlBar = this.controlBar;
                    baseControlBar.setCurrentMediaPosition(0);
                    LinearLayoutManager horizontalLayoutManager = baseControlBar.getHorizontalLayoutManager();
                    if (horizontalLayoutManager != null) {
                        horizontalLayoutManager.scrollToPosition(0);
                    }
                    // The runnable is removed before it is posted, so repeated runs leave one
                    // pending copy instead of stacking several.
                    baseControlBar.removeCallbacks(baseControlBar.getVideoCountRunnable$prisaria());
                    baseControlBar.post(baseControlBar.getVideoCountRunnable$prisaria());
                    return;
                }
        }
    }
}
