/*
 * Click handler that replaces a status view's content with its loading view and then runs a
 * callback.
 */
package app.crop;

import android.view.View;

import com.caldenor.view.CommonStatusView;
import com.caldenor.view.LoadingView;

public class LoadingClickListener implements View.OnClickListener {
    public final CommonStatusView statusView;
    public final kotlin.jvm.functions.Function0 callback;

    public LoadingClickListener(CommonStatusView statusView, kotlin.jvm.functions.Function0 callback) {
        this.statusView = statusView;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        statusView.contentFrame.removeAllViews();
        if (statusView.loadingView == null) {
            // The loading view is created once, on the first click, with the context of
            // unconnectView, and is reused after that.
            statusView.loadingView = new LoadingView(statusView.unconnectView.getContext());
        }
        statusView.contentFrame.addView(statusView.loadingView);

        // Runs only after the loading view is in place.
        callback.invoke();
    }
}
