/*
 * Resolves a display name for a category on a background thread, then opens the category fragment
 * for it on the UI thread. Ids that start with 407 and carry a suffix are looked up by position in
 * a series array from the content repository. Other ids are looked up by key in category maps
 * chosen by type. The activity's categoryLoading flag is raised at the start of run and lowered in
 * the posted UI runnable, just before the fragment replaces the container.
 */
package com.caldenor.prisaria;

import app.network.DomainProvider;
import app.util.AppUtils;

import elmetec.CategoryCache;
import elmetec.ContentRepository;

import com.caldenor.prisaria.fragment.category.EvraRia.EvraRiaFragment;
import com.caldenor.network.beans.sub.CategoryListDetail;

import java.util.Map;

public class CategoryFragmentLauncher implements Runnable {

    public final MainActivity activity;
    public final String categoryId;
    public final int type;
    public final String extra;

    public CategoryFragmentLauncher(MainActivity activity, String categoryId, int type, String extra) {
        this.activity = activity;
        this.categoryId = categoryId;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void run() {
        activity.categoryLoading = true;
        String categoryName = "";
        // An id like 4075 selects index 5 of the 407 series, and a non-numeric suffix falls back
        // to index 0. The bare id 407 goes to the map lookups in the else branch instead.
        if (categoryId.startsWith("407") && !categoryId.equals("407")) {
            int index;
            index = AppUtils.isInteger(categoryId.substring(3)) ? Integer.parseInt(categoryId.substring(3)) : 0;
            ContentRepository contentRepo = new ContentRepository(DomainProvider.getDomain(activity.appContext));
            // Types 1 and 12 read the buffet series and type 2 reads the retail series. Any other
            // type, or an index past the end of the array, keeps the empty name.
            switch (type) {
                case 1:
                case 12:
                    if (activity.appContext != null && contentRepo.getBuffetCategorySeries(activity.appContext, "407").length > index) {
                        categoryName = contentRepo.getBuffetCategorySeries(activity.appContext, "407")[index];
                    }
                    break;

                case 2:
                    if (activity.appContext != null && contentRepo.getRetailCategorySeries(activity.appContext, "407").length > index) {
                        categoryName = contentRepo.getRetailCategorySeries(activity.appContext, "407")[index];
                    }
                    break;
            }
        } else {
            // Any exception raised during a lookup is printed and leaves the name as it stood, so
            // the fragment is still opened.
            try {
                switch (type) {
                    case 1:
                    case 12:
                        Map<String, CategoryListDetail> buffetCategories = new CategoryCache(DomainProvider.getDomain(activity.appContext)).loadPrisariaCategories(activity.appContext);
                        if (buffetCategories != null && buffetCategories.size() != 0)
                            categoryName = buffetCategories.get(categoryId).getName();
                        break;

                    case 2:
                        Map<String, CategoryListDetail> retailCategories = new CategoryCache(DomainProvider.getDomain(activity.appContext)).loadRetailCategories(activity.appContext);
                        if (retailCategories != null && retailCategories.size() != 0)
                            categoryName = retailCategories.get(categoryId).getName();
                        break;

                    // This is the one case that can stop without opening a fragment: a null or
                    // empty map, or an id the map lacks, returns from run at once. The cache key
                    // is a fixed string.
                    case 3:
                        String cacheKey = "60281b81373mtfc90a363eb0c5p60199";
                        Map<String, CategoryListDetail> libraryCategories = new CategoryCache(DomainProvider.getDomain(activity.appContext)).loadLibraryCategories(activity.appContext, cacheKey);
                        if (libraryCategories == null || libraryCategories.size() == 0 || !libraryCategories.containsKey(categoryId))
                            return;
                        categoryName = libraryCategories.get(categoryId).getName();
                        break;

                    // Type 8 reads the category details held on the application instance rather
                    // than a freshly loaded cache.
                    case 8:
                        if (MainApp.instance.categoryDetails.size() != 0)
                            categoryName = MainApp.instance.categoryDetails.get(categoryId).getName();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Copied into a final local so the anonymous UI runnable can capture it.
        final String name = categoryName;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.categoryLoading = false;
                EvraRiaFragment fragment = EvraRiaFragment.newInstance(type, extra, categoryId, name);
                // The fragment tag is category_ plus the id, for example category_4075.
                activity.replaceFragment(R.id.container, fragment, "category_" + categoryId);
            }
        });
    }
}
