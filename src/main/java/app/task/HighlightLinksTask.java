/*
 * Sets the video info TextView to the title followed by the category name, with a span attached to
 * that name. BookmarkTocFragment posts it to the view's handler once a category name is known, and
 * it carries every value that job captured.
 */
package app.task;

import android.content.Context;
import android.widget.TextView;

import app.text3.PageHelper;

import app.util.AppUtils;

import app.callback.ActionCallback;

import com.example.pubushow.bottomview.VideoInfoView;

import java.util.ArrayList;

public final class HighlightLinksTask implements Runnable {
    public final VideoInfoView videoInfoView;
    public final Context context;
    public final String categoryName;
    public final String categoryId;
    public final TextView textView;
    public final String mid;
    public final String title;
    public final ActionCallback listener;

    @Override
    public final void run() {
        VideoInfoView videoInfoView = this.videoInfoView;
        Context context = this.context;
        String categoryId = this.categoryId;
        String categoryName = this.categoryName;
        TextView textView = this.textView;
        String title = this.title;
        String mid = this.mid;
        ActionCallback listener = this.listener;
        int defaultValue = VideoInfoView.DEFAULT_VALUE;
        PageHelper.requireNonNullParameter(videoInfoView, "this$0");
        PageHelper.requireNonNullParameter(context, "$context");
        PageHelper.requireNonNullParameter(categoryId, "$categoryId");
        PageHelper.requireNonNullParameter(categoryName, "$categoryName");
        PageHelper.requireNonNullParameter(textView, "$textView");
        PageHelper.requireNonNullParameter(title, "$title");
        PageHelper.requireNonNullParameter(mid, "$mid");
        // The list holds a single span item. Its text is the category name and its span is a
        // CategoryLinkSpan built from the listener, id and name, so the span keeps the category id
        // along with the name.
        ArrayList<AppUtils.SpanItem> highlights = new ArrayList<>();
        AppUtils.SpanItem item = new AppUtils.SpanItem();
        item.text = categoryName;
        item.span = new CategoryLinkSpan(listener, categoryId, categoryName);
        highlights.add(item);
        // The shown text is title joined with categoryName, so the name sits at its end. For title
        // "News " and name "Sports" the text is "News Sports", and the span item matches "Sports".
        videoInfoView.setMoreHightlightLinksText(context, textView, PageHelper.concat2(title, categoryName), highlights);
    }

    public HighlightLinksTask(VideoInfoView videoInfoView, Context context, String categoryId, String categoryName, TextView textView, String title, String mid, ActionCallback listener) {
        this.videoInfoView = videoInfoView;
        this.context = context;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.textView = textView;
        this.title = title;
        this.mid = mid;
        this.listener = listener;
    }
}
