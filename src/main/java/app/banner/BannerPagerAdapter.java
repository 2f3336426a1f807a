/*
 * Pages a fixed list of prebuilt ImageViews in a ViewPager, one page per image, and uses each view
 * itself as its page's key object.
 */
package app.banner;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public ArrayList<ImageView> images;

    public BannerPagerAdapter(ArrayList<ImageView> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still attached to an earlier parent is detached first, because addView throws for
        // a child that already has a parent.
        ImageView view = images.get(position);
        ViewParent parent = view.getParent();
        if (parent != null) {
            ViewGroup group = (ViewGroup) parent;
            group.removeView(view);
        }
        container.addView(view);
        return view;
    }

    /**
     * Views are left in place here. The next instantiateItem() call detaches them when they are shown again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
