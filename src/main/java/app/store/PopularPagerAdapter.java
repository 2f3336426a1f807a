package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;
import com.caldenor.library.R;

import app.category.CategoryListFragment;
import kotlin.jvm.functions.Function0;

/**
 * Five fixed tabs, all with store type 2. getCount() must match the cases in getPageTitle() and getItem(); other positions
 * give an empty title and null.
 */
public class PopularPagerAdapter extends FragmentStatePagerAdapter {
	/**
	 * Used to look up the localized tab titles.
	 */
	public Context context;
	public View.OnTouchListener touchListener;
	/**
	 * Passed only to the popular fragment at position 0, as its pendingCallback.
	 */
	public Function0 fragmentConfig;

	public PopularPagerAdapter(FragmentManager fm, Context context, Function0 fragmentConfig, View.OnTouchListener touchListener) {
		super(fm);
		this.context = context;
		this.touchListener = touchListener;
		this.fragmentConfig = fragmentConfig;
	}

	/**
	 * Titles in tab order: most bought, book buffet, magazines, media, newspaper. Positions
	 * outside 0 to 4 get an empty title.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
		case 0:
			return context.getResources().getString(R.string.CategoryMostBuy);
		case 1:
			return context.getResources().getString(R.string.book_buffet);
		case 2:
			return context.getResources().getString(R.string.magazines);
		case 3:
			return context.getResources().getString(R.string.yt_Media);
		case 4:
			return context.getResources().getString(R.string.newsPaper);
		}

		return "";
	}

	@Override
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			// The popular list uses store type 2 with id "-2", and gets fragmentConfig before it
			// is returned.
			ContentStorePopularFragment fragment = ContentStorePopularFragment.Factory.newInstance(2, "-2", touchListener);
			fragment.pendingCallback = fragmentConfig;
			return fragment;
		case 1:
			// Positions 1 to 4 each open a store-type-2 category list with a fixed id: "1", "3",
			// "1001" and "407" in tab order. Each list is titled with the matching tab title.
			return CategoryListFragment.newInstance(2, "1", getPageTitle(position));
		case 2:
			return CategoryListFragment.newInstance(2, "3", getPageTitle(position));
		case 3:
			return CategoryListFragment.newInstance(2, "1001", getPageTitle(position));
		case 4:
			return CategoryListFragment.newInstance(2, "407", getPageTitle(position));
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		return 5;
	}
}
