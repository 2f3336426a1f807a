/*
 * Feeds a view pager with one or two store list pages from ContentStoreListFragment, built for a
 * keyword and sort order. The page count comes from the two counts given at construction.
 * PermissionTool.isChannelExpired("1") decides which list comes first; in both orders type 1 pairs
 * with the BuffetTitle tab and type 2 with DrawerStore.
 */
package app.store;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.library.R;

import app.util.PermissionTool;

public class BookListPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    public String keyword;
    public String sortOrder;
    /**
     * These counts decide only the page count and the fragment type. Changing them later takes
     * effect only after notifyDataSetChanged on the adapter.
     */
    public int primaryCount = 0;
    public int secondaryCount = 0;
    public View.OnTouchListener touchListener;

    public BookListPagerAdapter(FragmentManager fm, Context context, String keyword, String sortOrder, int primaryCount, int secondaryCount, View.OnTouchListener touchListener){
        super(fm);
        this.context = context;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.keyword = keyword;
        this.sortOrder = sortOrder;
        this.touchListener = touchListener;
    }

    @Override
    public Parcelable saveState() {
        // No state is handed back, so pages are rebuilt through getItem instead of being restored.
        return null;
    }

    @Override
    public int getCount() {
        // Two pages appear only when both counts are positive. For example, 4 and 3 give 2 pages,
        // while 4 and 0 give 1.
        if(primaryCount >0 && secondaryCount >0)
            return 2;
        else return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A true flag puts BuffetTitle first; a false flag puts DrawerStore first.
        if(PermissionTool.isChannelExpired("1")){
            switch (position) {
                case 0:
                    String bookstore = context.getResources().getString(R.string.BuffetTitle);
                    return bookstore;
                case 1:
                    return context.getResources().getString(R.string.DrawerStore);
                default: return "";
            }
        }else {
            switch (position) {
                case 0:
                    String bookstore = context.getResources().getString(R.string.DrawerStore);
                    return bookstore;
                case 1:
                    return context.getResources().getString(R.string.BuffetTitle);
                default:
                    return "";
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        if(primaryCount >0 && secondaryCount >0){
            if(PermissionTool.isChannelExpired("1")) {
                if (position == 0 ) {
                    // Expired channel: position 0 lists type 1 and position 1 lists type 2,
                    // matching the titles above.
                    fragment = ContentStoreListFragment.newPublisherInstance( 1,"-3", keyword,sortOrder, touchListener);
                    return fragment;
                }else if (position == 1) {
                    fragment = ContentStoreListFragment.newPublisherInstance( 2,"-3", keyword,sortOrder, touchListener);
                    return fragment;
                }else {
                    return null;
                }
            }else {
                if (position == 0 ) {
                    // Not expired: the order is reversed, with type 2 at position 0 and type 1 at
                    // position 1.
                    fragment = ContentStoreListFragment.newPublisherInstance( 2,"-3", keyword,sortOrder, touchListener);
                    return fragment;
                } else if (position == 1) {
                    fragment = ContentStoreListFragment.newPublisherInstance( 1,"-3", keyword,sortOrder, touchListener);
                    return fragment;
                }else {
                    return null;
                }
            }
        }
        else if(primaryCount >0&& secondaryCount==0){
            // With a single page, type 1 is used only when primaryCount is positive and
            // secondaryCount is exactly 0. Every other single-page case, including both counts
            // being 0, falls to type 2.
            fragment = ContentStoreListFragment.newPublisherInstance( 1,"-3", keyword,sortOrder, touchListener);
            return fragment;

        }else {

            fragment = ContentStoreListFragment.newPublisherInstance( 2,"-3", keyword,sortOrder, touchListener);
            return fragment;
        }
    }
}
