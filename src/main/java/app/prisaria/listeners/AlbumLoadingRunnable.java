package app.prisaria.listeners;

import app.util.BugReportLogger;
import com.caldenor.prisaria.MediaRackAlbumActivity;
import com.caldenor.view.LoadingView;

public final class AlbumLoadingRunnable implements Runnable {
    public final MediaRackAlbumActivity albumActivity;
    public final String mediaId;
    public final LoadingView loadingView;
    public final int mode;

    @Override
    public final void run() {
        // Mode 0 swaps the loading view for the reload (unconnected) view; any other mode first logs
        // the missing detail with the media id, then does the same.
        switch (mode) {
            case 0:
                albumActivity.showUnconnectedView(albumActivity.getContext(), mediaId, loadingView);
                break;
            default:
                BugReportLogger.logToFileAsync(albumActivity.getContext(), "user", "result.resultBean.detail == null mid " + mediaId);
                albumActivity.showUnconnectedView(albumActivity.getContext(), mediaId, loadingView);
                break;
        }
    }

    public AlbumLoadingRunnable(MediaRackAlbumActivity activity, String newMediaId, LoadingView newLoadingView, int flag) {
        mode = flag;
        albumActivity = activity;
        mediaId = newMediaId;
        loadingView = newLoadingView;
    }
}
