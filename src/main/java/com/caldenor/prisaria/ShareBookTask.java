package com.caldenor.prisaria;

import android.content.Intent;

import app.api.ApiBase;
import elmetec.CategoryCache;
import com.caldenor.network.beans.sub.CategoryListDetail;
import app.network.DomainProvider;

import java.util.Map;

/**
 * Builds share text from a book's abstract and a web link, then opens the system share sheet on
 * the UI thread. The link is made of the base URL, an optional "prisaria/" segment, "ebook/" or
 * "magazine/" chosen from the root of the book's category path, and the product id. The category
 * map comes from a CategoryCache for the current domain, and the list type decides which map is
 * loaded.
 */
public class ShareBookTask implements Runnable {
    public final BookDetailActivity activity;

    public ShareBookTask(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String shareAbstract = null;
        // Abstracts longer than 20 characters are cut; a 25-character abstract becomes its first
        // 20 characters followed by "…".
        if (activity.bookDetail.getmAbstract().length() > 20) {
            shareAbstract = activity.bookDetail.getmAbstract().substring(0, 20) + "…";
        } else {
            shareAbstract = activity.bookDetail.getmAbstract();
        }
        String shareText = shareAbstract + "\n";

        String accessUrl = "";
        // Without an activity context no link is built, so the shared text is just the abstract
        // and a newline.
        if (activity.activityContext != null) {
            String url = "https://" + ApiBase.baseUrl + "/";
            // Only buffet (1, 6) and library (3) links get the "prisaria/" segment.
            if ((activity.bookListType == 1) || (activity.bookListType == 6) || (activity.bookListType == 3)) {
                url += "prisaria/";
            }

            String CIdentifier = "";
            CategoryCache cache = new CategoryCache(DomainProvider.getDomain(activity.activityContext));
            // Types 1, 6 and 7 use the prisaria category map and skip an empty map; type 3 uses
            // the library map; every other type, including 2 and 8, uses the retail map.
            if ((activity.bookListType == 1) || (activity.bookListType == 6) || (activity.bookListType == 7)) {
                Map<String, CategoryListDetail> categoryInfoMap = cache.loadPrisariaCategories(activity.activityContext);
                if ((categoryInfoMap != null) && (categoryInfoMap.size() != 0)) {
                    CategoryListDetail categoryListDetail = (CategoryListDetail) categoryInfoMap.get(activity.bookDetail.getCategoryId());
                    if (categoryListDetail != null) {
                        // The root is the first path segment; for example path "1/23" gives "1",
                        // which selects "ebook/".
                        CIdentifier = categoryListDetail.getPath().split("/")[0];
                    }
                }
            } else if (activity.bookListType == 3) {
                Map<String, CategoryListDetail> categoryInfoMap = cache.loadLibraryCategories(activity.activityContext, "60281b81373mtfc90a363eb0c5p60199");
                CategoryListDetail categoryListDetail = (categoryInfoMap == null) ? null : (CategoryListDetail) categoryInfoMap.get(activity.bookDetail.getCategoryId());
                if (categoryListDetail != null) {
                    CIdentifier = categoryListDetail.getPath().split("/")[0];
                }
            } else {
                Map<String, CategoryListDetail> categoryInfoMap = cache.loadRetailCategories(activity.activityContext);
                CategoryListDetail categoryListDetail = (categoryInfoMap == null) ? null : (CategoryListDetail) categoryInfoMap.get(activity.bookDetail.getCategoryId());
                if (categoryListDetail != null) {
                    CIdentifier = categoryListDetail.getPath().split("/")[0];
                }
            }

            // Root "1" selects "ebook/". Anything else, including the empty default when no
            // category is found, selects "magazine/".
            if (CIdentifier.equals("1")) {
                url += "ebook/";
            } else {
                url += "magazine/";
            }

            StringBuilder urlBuilder = new StringBuilder(url);
            urlBuilder.append(activity.bookDetail.getProductId());
            accessUrl = urlBuilder.toString();
        }
        shareText += accessUrl;

        final String finalShareText = shareText;

        // Starting the activity is posted to the UI thread, and the subject is the share-title
        // string followed by the book title.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent sharingIntent = new Intent("android.intent.action.SEND");
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.txt_share_title) + activity.bookDetail.getTitle());
                sharingIntent.putExtra("android.intent.extra.TEXT", finalShareText);
                activity.startActivity(sharingIntent);
            }
        });
    }
}
