package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.ui.LibraryReadingFragment;
import app.category.CategoryListFragment;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.library.R;

/**
 * Tabs:
 * <p>
 * 0 buffetFeatureTab to {@link ContentStoreListFragment}
 * 1 magazinesTab to {@link CategoryListFragment}
 * 2 BuffetLibraryTab to {@link CategoryListFragment}
 * 3 ReadingTab to {@link LibraryReadingFragment}
 *
 */

public class BuffetPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Titles, fragments and getCount() must cover the same positions 0 to 3. Any other position gets an
	 * empty title and a null fragment.
	 */
	public Context context;
	public View.OnTouchListener touchListener;

	public BuffetPagerAdapter(FragmentManager fm, Context context, View.OnTouchListener touchListener) {
		super(fm);
		this.context = context;
		this.touchListener = touchListener;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getResources().getString(R.string.tab_buffet_feature);
		case 1:
			return context.getResources().getString(R.string.tab_pubu_library_magazine);
		case 2:
			return context.getResources().getString(R.string.pubuLibrary_book);
		case 3:
			return context.getResources().getString(R.string.ReadingTitle);
		}

		return "";
	}

	@Override
	public Fragment getItem(int position) {
		// Every tab uses store type 3. The magazine tab lists category "3" and the book tab
		// category "1", the same ids PopularPagerAdapter uses for magazines and books.
		switch (position) {
		case 0:
			return ContentStoreListFragment.newCategoryInstance(3, "", "-1", touchListener);
		case 1:
			return CategoryListFragment.newInstance(3, "3", getPageTitle(position));
		case 2:
			return CategoryListFragment.newInstance(3, "1", getPageTitle(position));
		case 3:
			return new LibraryReadingFragment();
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return 4;
	}
}
