package app.galmelix;

import com.caldenor.epubreader.VideoActivity;

import app.account.LoginManager;
import app.util.PlaybackLogger;
import app.util.ProgressListener;

public final class VideoProgressListener implements ProgressListener {

    @Override
    public final void onProgress(long position, long duration) {
        VideoActivity.PlaybackStarter outer = this.outerRef;
        // Playback is logged only when the channel id is not null, not empty and not "0".
        if (outer.this$0.getBookDetail().getChannelId() != null && !outer.this$0.getBookDetail().getChannelId().isEmpty() && !outer.this$0.getBookDetail().getChannelId().equals("0")) {
            // Any exception here, including a failed package info lookup for the version name, is
            // ignored, so progress updates never break playback.
            try {
                PlaybackLogger.INSTANCE.logPlayback
                        (
                        outer.this$0.getPackageManager().getPackageInfo(outer.this$0.getPackageName(), 0).versionName,
                        LoginManager.getInstance().accountInfo.userId,
                        outer.this$0.getBookDetail().getChannelId(),
                        outer.this$0.getBookDetail().getType(),
                        outer.this$0.getBookDetail().getProductId(),
                        null,
                        "video",
                        outer.this$0.getFileName(),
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
