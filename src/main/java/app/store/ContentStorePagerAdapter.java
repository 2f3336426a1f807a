/*
 * Makes one tab for each PageInfo in pages, and every fragment it creates uses store type 1.
 * PageInfo.type picks the fragment: 0 a content list, 1 a popular list, 2 a category list titled
 * with the page title. Any other type, or a position outside the list, gives a null fragment.
 */
package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.category.CategoryListFragment;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.prisaria.contentStore.fragment.ContentStorePopularFragment;

import java.util.ArrayList;

public class ContentStorePagerAdapter extends FragmentStatePagerAdapter {
	public ArrayList<PageInfo> pages;
	public View.OnTouchListener touchListener;

	public ContentStorePagerAdapter(FragmentManager fm, Context context, ArrayList<PageInfo> pages, View.OnTouchListener touchListener) {
		super(fm);
		this.pages = pages;
		this.touchListener = touchListener;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// An empty list or a position past the end returns an empty title instead of throwing.
		if (pages.size() == 0 || position >= pages.size())
			return "";

		return pages.get(position).title;
	}

	@Override
	public Fragment getItem(int position) {
		if (pages.size() == 0 || position >= pages.size())
			return null;
		else if (pages.get(position).type == 0)
			return ContentStoreListFragment.newCategoryInstance(
					1,
					"",
					pages.get(position).id,
					this.touchListener
			);
		else if (pages.get(position).type == 1)
			return ContentStorePopularFragment.Factory.newInstance(
					1,
					pages.get(position).id,
					this.touchListener
			);
		else if (pages.get(position).type == 2)
			return CategoryListFragment.newInstance(1, pages.get(position).id, getPageTitle(position));
		else
			return null;
	}

	public static class PageInfo {
		public String title;
		public String id;
		/**
		 * Defaults to 0, so a PageInfo whose type is not set opens a content list.
		 */
		public int type = 0;

    }
}
