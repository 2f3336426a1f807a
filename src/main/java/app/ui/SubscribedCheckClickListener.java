/*
 * Opens the library screen from MainFragment, but only when the domain's cached library categories
 * are not empty.
 */
package app.ui;

import android.view.View;

import elmetec.CategoryCache;
import app.network.DomainProvider;
import com.caldenor.prisaria.MainActivity;

import java.util.Map;
import com.caldenor.network.beans.sub.CategoryListDetail;

/**
 * Show PubuLibrary
 */
public class SubscribedCheckClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public SubscribedCheckClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        CategoryCache categoryCache = new CategoryCache(DomainProvider.getDomain(fragment.context));
        Map<String, CategoryListDetail> libraryCategories = categoryCache.loadLibraryCategories(fragment.context,
                "60281b81373mtfc90a363eb0c5p60199");
        // An empty map makes the click do nothing, and the host activity must be a MainActivity
        // for showPubuLibrary.
        if (libraryCategories.size() != 0) {
            MainActivity activity = (MainActivity) fragment.getActivity();
            activity.showPubuLibrary();
        }
    }
}
