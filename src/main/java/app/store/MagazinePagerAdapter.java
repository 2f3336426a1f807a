/*
 * Feeds a view pager with two fixed CategoryListFragment pages, magazines first and books second.
 * Both are built with the same first argument and differ only in the category string and the
 * title.
 */
package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldenor.library.R;

import app.category.CategoryListFragment;

public class MagazinePagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    public View.OnTouchListener touchListener;

    public MagazinePagerAdapter(FragmentManager fm, Context context,View.OnTouchListener touchListener){
        super(fm);
        this.context = context;
        this.touchListener = touchListener;
    }

    @Override
    public int getCount() {
        // The page count is fixed at two and does not depend on any data.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                return context.getResources().getString(R.string.magazines);
            case 1:
                return context.getResources().getString(R.string.tab_library_book);

            default: return "";
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        switch (position) {
            case 0:
                // The tab's own title is passed in, so each fragment gets the same label its tab
                // shows. Position 0 uses category "3" and position 1 uses "1".
                fragment = CategoryListFragment.newInstance(8,"3",getPageTitle(position));

                break;
            case 1:
                fragment = CategoryListFragment.newInstance(8,"1",getPageTitle(position));
                break;
            default:
                // Positions outside 0 and 1 get no fragment and an empty title; getCount keeps the
                // pager to these two pages.
                return null;
        }

        return fragment;
    }
}
