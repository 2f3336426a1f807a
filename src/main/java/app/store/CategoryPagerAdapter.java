/*
 * Builds the tabs for one category of a store type. With several subcategories, tab 0 lists
 * everything under categoryId and each later tab maps to categories.get(position - 1). With
 * exactly one subcategory, it is the only tab. A subcategory whose leaf value is the string "true"
 * opens a content list, and any other opens a nested category list. When storeType is 2, every
 * content list gets fragmentConfig as its onDone.
 */
package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.category.CategoryListFragment;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.library.R;
import com.caldenor.network.beans.sub.CategoryListDetail;

import java.util.List;
import kotlin.jvm.functions.Function0;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
	public Context context;
	public List<CategoryListDetail> categories;
	public int storeType;
	public String categoryId;
	public String keyword;
	public View.OnTouchListener touchListener;
    public Function0 fragmentConfig;

	public CategoryPagerAdapter(
            Context context,
            FragmentManager fm,
            int storeType,
			String keyword,
            String categoryId,
            List<CategoryListDetail> categories,
            Function0 fragmentConfig,
            View.OnTouchListener touchListener) {
		super(fm);
		this.context = context;
		this.categories = categories;
		this.storeType = storeType;
		this.keyword = keyword;
		this.categoryId = categoryId;
		this.touchListener = touchListener;
		this.fragmentConfig = fragmentConfig;
	}

	@Override
	public int getCount() {
		// categoryId "1", "3" or "1001", or a single subcategory, gives one page. In the id cases
		// with several subcategories, that page is position 0, the whole-category list. Otherwise
		// it is one "all" tab plus one per subcategory, so categoryId "5" with 3 subcategories
		// gives 4 pages.
		if (categoryId.equals("1") || categoryId.equals("3") ||
			categories.size() == 1 || categoryId.equals("1001")) {
			return 1;
		} else {
			return categories.size() + 1;
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// With exactly one subcategory there is no "all" tab, so the position indexes categories
		// directly.
		if (categories.size() == 1) {
			return categories.get(position).getName();
		} else if (position == 0) {
			return context.getResources().getString(R.string.BookStoreListAll);
		} else {
			return categories.get(position - 1).getName();
		}
	}

	@Override
	public Fragment getItem(int position) {
		if (categories.size() == 1) {
			if (categories.get(position).getLeaf().equals("true")) {
				ContentStoreListFragment fragment = ContentStoreListFragment.newCategoryInstance(
						storeType,
						keyword,
						categories.get(position).getId(),
						touchListener
				);
				if (storeType == 2) {
					fragment.onDone = fragmentConfig;
				}
				return fragment;
			} else {
				// This single-subcategory path passes no keyword, unlike the newInstanceWithRoot
				// call for later tabs.
				return CategoryListFragment.newInstance(
						storeType,
						categories.get(position).getId(),
						getPageTitle(position)
				);
			}
		} else if (position == 0) {
			// Tab 0 lists the parent categoryId itself with the keyword, not any one subcategory.
			ContentStoreListFragment fragment = ContentStoreListFragment.newCategoryInstance(
					storeType,
					keyword,
					categoryId,
					touchListener
			);
			if (storeType == 2) {
				fragment.onDone = fragmentConfig;
			}
			return fragment;
		} else {
			// The index is shifted by one because tab 0 is the "all" page.
			if (categories.get(position - 1).getLeaf().equals("true")) {
				ContentStoreListFragment fragment = ContentStoreListFragment.newCategoryInstance(
						storeType,
						keyword,
						categories.get(position - 1).getId(),
						touchListener
				);
				if (storeType == 2) {
					fragment.onDone = fragmentConfig;
				}
				return fragment;
			} else {
				return CategoryListFragment.newInstanceWithRoot(
						storeType,
						keyword,
						categories.get(position - 1).getId(),
						getPageTitle(position)
				);
			}
		}
	}

}
