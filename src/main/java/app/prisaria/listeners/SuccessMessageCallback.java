package app.prisaria.listeners;

import com.caldenor.prisaria.MediaDetailActivity;

import app.util.ResultRunnable;

/**
 * Result of adding a media title to the bookcase (BookcaseLoadTask): the progress shown before the
 * load is hidden, then "SUCCESS" sends message 1 (bookcase buttons and toast) and anything else
 * message 2 (failure toast) to the media page's handler.
 */
public class SuccessMessageCallback extends ResultRunnable<String> {
    public final MediaDetailActivity activity;

    public SuccessMessageCallback(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String result) {
        activity.getUiHandler().sendEmptyMessage(activity.getMsgHideProgress());
        activity.getUiHandler().sendEmptyMessage("SUCCESS".equals(result) ? 1 : 2);
    }
}
