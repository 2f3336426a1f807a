/*
 * Progress listener that logs video playback position and duration. It pulls the app version, the
 * signed-in user id and the book's channel, type, product and file name from the video activity,
 * reached through the outer PlaybackStarter.
 */
package app.galmelix;

import com.caldenor.epubreader.VideoActivity;

import app.account.LoginManager;
import app.util.PlaybackLogger;
import app.util.ProgressListener;

public final class VideoProgressListener implements ProgressListener {

    @Override
    public final void onProgress(long position, long duration) {
        VideoActivity.PlaybackStarter outer = this.outerRef;
        // A null, empty or "0" channel id skips logging entirely. These checks run outside the
        // try, so the book detail must be non-null.
        if (outer.activity.getBookDetail().getChannelId() != null && !outer.activity.getBookDetail().getChannelId().isEmpty() && !outer.activity.getBookDetail().getChannelId().equals("0")) {
            // Exceptions thrown in this block are caught and dropped, including a failed
            // package-info lookup, so onProgress still returns normally.
            try {
                PlaybackLogger.INSTANCE.logPlayback
                        (
                        outer.activity.getPackageManager().getPackageInfo(outer.activity.getPackageName(), 0).versionName,
                        LoginManager.getInstance().accountInfo.userId,
                        outer.activity.getBookDetail().getChannelId(),
                        outer.activity.getBookDetail().getType(),
                        outer.activity.getBookDetail().getProductId(),
                        null,
                        "video",
                        outer.activity.getFileName(),
                        position,
                        duration
                        );
            } catch (Exception e) {
            }

        }
    }

    public VideoProgressListener(VideoActivity.PlaybackStarter outerRef) {
        this.outerRef = outerRef;
    }
    public final VideoActivity.PlaybackStarter outerRef;
}
