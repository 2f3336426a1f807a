package app.digest;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenor.network.beans.DigestCategoryList;
import com.google.gson.Gson;

import java.util.ArrayList;

import account.CategoryLoadRunnable;
import app.digest.ChooseSubscribeFragment.CategoryListItem;
import kotlin.jvm.functions.Function1;

/**
 * Kind 11: the digest categories (all of them, and the ones the member chose), kept in the
 * preferences file "digest_category" and, for the chosen ones, in memory for this process.
 * Kind 12: the telecom (GT) login info kept in "GT_INFO".
 */
public final class DigestCategoryStore {
    private static final String KEY_CATEGORY_LIST = "category_list";
    private static final String KEY_USER_CATEGORIES = "user_categories";

    /** Chosen categories of the last fetch in this process (null: not fetched or failed). */
    private static ArrayList<CategoryListItem> chosenInMemory;

    private final Context context;
    private final SharedPreferences prefs;

    public DigestCategoryStore(Context context, int kind) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(kind == 12 ? "GT_INFO" : "digest_category",
                Context.MODE_PRIVATE);
    }

    /** All categories from the cached categoryList response, or null when none is cached. */
    public ArrayList<CategoryListItem> getCachedCategories() {
        String json = prefs.getString(KEY_CATEGORY_LIST, null);
        return json == null ? null : parseCategories(json);
    }

    /** The member's chosen categories: this process's last fetch, else the cached response, else null. */
    public ArrayList<CategoryListItem> getChosenCategories() {
        if (chosenInMemory != null) {
            return chosenInMemory;
        }
        String json = prefs.getString(KEY_USER_CATEGORIES, null);
        return json == null ? null : parseCategories(json);
    }

    /** Fetches all categories in the background; the callback (may be null) gets the list there. */
    public void fetchCategories(Function1<? super ArrayList<CategoryListItem>, ?> callback) {
        new Thread(new CategoryLoadRunnable(this, callback == null ? null : result -> callback.invoke((ArrayList<CategoryListItem>) result), 0)).start();
    }

    /** Fetches the member's chosen categories in the background; the callback (may be null) gets them there. */
    public void fetchChosenCategories(Function1<? super ArrayList<CategoryListItem>, ?> callback) {
        new Thread(new CategoryLoadRunnable(this, callback == null ? null : result -> callback.invoke((ArrayList<CategoryListItem>) result), 1)).start();
    }

    /** Stores the categoryList response. */
    public void saveCategoryList(String json) {
        prefs.edit().putString(KEY_CATEGORY_LIST, json).apply();
    }

    /** Stores the user/categories response. */
    public void saveUserCategories(String json) {
        prefs.edit().putString(KEY_USER_CATEGORIES, json).apply();
    }

    /** Keeps the chosen categories of this fetch in memory (a failed fetch, null, clears them). */
    public void keepChosenInMemory(String json) {
        chosenInMemory = json == null ? null : parseCategories(json);
        // The member's digest status follows the fetch: 0 has chosen nothing yet, 1 has chosen topics.
        if (chosenInMemory != null) new app.network.PreferenceStore(context).setUserStatus(chosenInMemory.isEmpty() ? 0 : 1);
    }

    /**
     * Parses a category response: the categoryList object {data:[{id,name}]}, or the
     * user/categories text of comma-separated ids, whose names come from the cached full list.
     */
    public ArrayList<CategoryListItem> parseCategories(String json) {
        ArrayList<CategoryListItem> items = new ArrayList<>();
        if (json == null) {
            return items;
        }
        String text = json.trim();
        if (text.startsWith("{")) {
            DigestCategoryList list = new Gson().fromJson(text, DigestCategoryList.class);
            if (list != null && list.getData() != null) {
                for (DigestCategoryList.DataBean bean : list.getData()) {
                    items.add(new CategoryListItem(bean, false, false));
                }
            }
            return items;
        }
        String all = prefs.getString(KEY_CATEGORY_LIST, null);
        DigestCategoryList known = all == null ? null : new Gson().fromJson(all, DigestCategoryList.class);
        for (String part : text.replace("[", "").replace("]", "").split(",")) {
            String idText = part.replace("\"", "").trim();
            if (idText.isEmpty()) {
                continue;
            }
            int id;
            try {
                id = Integer.parseInt(idText);
            } catch (NumberFormatException e) {
                continue;
            }
            DigestCategoryList.DataBean bean = null;
            if (known != null && known.getData() != null) {
                for (DigestCategoryList.DataBean candidate : known.getData()) {
                    if (candidate.getId() == id) {
                        bean = candidate;
                        break;
                    }
                }
            }
            if (bean == null) {
                bean = new DigestCategoryList.DataBean();
                bean.setId(id);
            }
            items.add(new CategoryListItem(bean, true, false));
        }
        return items;
    }

    /** Forgets every cached category (logout, language change). */
    public void clear() {
        chosenInMemory = null;
        prefs.edit().remove(KEY_CATEGORY_LIST).remove(KEY_USER_CATEGORIES).apply();
    }

    /** Drawable of a category ("digest_category_<id>"), or -1 when the app has none. */
    public int getCategoryDrawable(int categoryId) {
        int resId = context.getResources().getIdentifier("digest_category_" + categoryId, "drawable",
                context.getPackageName());
        return resId == 0 ? -1 : resId;
    }

    /** Colour (#RRGGBB) of a category: the colour resource "digest_category_<id>", else the app's orange. */
    public String getCategoryColor(long categoryId) {
        int resId = context.getResources().getIdentifier("digest_category_" + categoryId, "color",
                context.getPackageName());
        int color = context.getResources().getColor(resId != 0 ? resId : com.caldenor.prisaria.R.color.orange);
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public String getCategoryColor(int categoryId) {
        return getCategoryColor((long) categoryId);
    }

    /** Kind 12: the stored MIN of the telecom login ("" when none). */
    public String getGtMin() {
        return prefs.getString("GT_MIN", "");
    }
}
