/*
 * Forwards a click to VideoInfoView.loadVideoInfo with the context, mid, prompt flag and callback
 * captured at construction, so every click repeats the call with the same values.
 */
package app.task;

import android.content.Context;
import android.view.View;

import app.callback.ActionCallback;

import com.example.pubushow.bottomview.VideoInfoView;

public final class InfoClickListener implements View.OnClickListener {
    public final VideoInfoView videoInfoView;
    public final Context context;
    public final String mid;
    public final boolean showPrompt;
    public final kotlin.jvm.functions.Function2 listener;

    @Override
    public final void onClick(View view) {
        VideoInfoView videoInfoView = this.videoInfoView;
        Context context = this.context;
        String mid = this.mid;
        boolean showPrompt = this.showPrompt;
        kotlin.jvm.functions.Function2 listener = this.listener;
        app.text3.PageHelper.requireNonNullParameter(videoInfoView, "this$0");
        app.text3.PageHelper.requireNonNullParameter(context, "$context");
        app.text3.PageHelper.requireNonNullParameter(mid, "$mid");
        // Only videoInfoView, context and mid go through the null checks above. The prompt flag
        // and the Function2 callback are passed on as given.
        videoInfoView.loadVideoInfo(context, mid, showPrompt, listener);
    }

    public InfoClickListener(VideoInfoView videoInfoView, Context context, String mid, boolean showPrompt, kotlin.jvm.functions.Function2 listener) {
        this.videoInfoView = videoInfoView;
        this.context = context;
        this.mid = mid;
        this.showPrompt = showPrompt;
        this.listener = listener;
    }
}
