package app.ui;

import android.app.Activity;
import android.widget.ImageView;

import com.caldenor.network.beans.sub.BannerDetail;

// 加载 Banner 图片到 ImageView 并记录该控件。
public class BannerImageLoader implements Runnable {
    public final MainFragment host;
    public final Activity activity;
    public final BannerDetail detail;
    public final String imageUrl;
    public final ImageView view;

    public BannerImageLoader(MainFragment host, Activity activity,
                             BannerDetail detail, String imageUrl, ImageView view) {
        this.host = host;
        this.activity = activity;
        this.detail = detail;
        this.imageUrl = imageUrl;
        this.view = view;
    }

    @Override
    public void run() {
        // A finishing activity gets nothing loaded, and the view is not added to bannerImageViews.
        if (activity.isFinishing()) {
            return;
        }
        // imageUrl holds the cache folder path MainFragment passes; loadImage takes it before the
        // banner's own image URL.
        host.loadImage(activity, imageUrl, detail.getImageUrl(), view);
        host.bannerImageViews.add(view);
    }
}
