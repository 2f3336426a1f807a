/*
 * Builds the pages of a search or listing screen from listType and isSingleIssue. getCount,
 * getPageTitle and getItem test the same listType values, so a type given one untitled page gets
 * its single matching fragment. Any other type gets three tabs: the store list, a buffet list
 * whose kind follows DomainProvider.isIssueBuffet in both title and fragment, and a digest article
 * list. All fields are set in the constructor and read when the pager asks for a page or a title.
 */
package app.store;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.callback.Callback;
import app.prisaria.category.CategoryContentType;
import app.digest.DigestArticleFragment;
import app.ui.BookcaseController;
import app.network.DomainProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment;
import com.caldenor.library.R;

public class SearchResultsPagerAdapter extends FragmentStatePagerAdapter {
    public Context context;
    /**
     * Read only for listType 9, where it becomes the bookcase folder id.
     */
    public int categoryId = 0;
    public String keyword;
    public int bookCount;
    public int listType=0;
    public View.OnTouchListener touchListener;
    public String tag ;
    public FloatingActionButton fab;
    public CategoryContentType callback;
    public boolean isFree;
    public boolean isSingleIssue;
    public Callback headerCallback;

    public SearchResultsPagerAdapter(FragmentManager fm, Context context, int categoryId, int type, String tag,String keyword, int bookCount, boolean isFree, CategoryContentType callback, Callback headerCallback, View.OnTouchListener touchListener, FloatingActionButton fab,boolean isSingleIssue){
        super(fm);
        this.context = context;
        this.listType =type;
        this.categoryId = categoryId;
        this.keyword = keyword;
        this.bookCount = bookCount;
        this.touchListener = touchListener;
        this.tag = tag;
        this.fab = fab;
        this.callback = callback;
        this.isFree=isFree;
        this.headerCallback=headerCallback;
        this.isSingleIssue=isSingleIssue;
    }

    /**
     * Ten listType values (1, 2, 3, 6, 7, 8, 9, 12, 13, 14), or isSingleIssue, give one page. For
     * example, listType 0 without isSingleIssue gives three tabs.
     */
    @Override
    public int getCount() {
        if(listType==1||listType==12||listType==6
                ||listType==7 || listType==2||listType==3
                || listType==9||listType==13||listType==14
                || listType==8 ||isSingleIssue)
            return 1;
        else return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The one-page types are checked before isSingleIssue, so they stay untitled even when it
        // is set. Only a three-tab type with isSingleIssue shows the IssueBuffet title.
        String title = "";

        if(listType==1||listType==12||listType==6
        ||listType==7 ||listType==2 ||listType==3
                ||listType==9||listType==13||listType==14||listType==8) {
            return title;
        }
        else if (isSingleIssue){
            return context.getResources().getString(R.string.IssueBuffet);
        }
        else {
            switch (position) {
                case 0:
                    String bookstore = context.getResources().getString(R.string.DrawerStore);
                    return bookstore;
                case 1:
                    // Same test as getItem uses at position 1, so the tab's title names the list
                    // it holds.
                    if (DomainProvider.isIssueBuffet(context)) {
                        return context.getResources().getString(R.string.IssueBuffet);
                    } else {
                        return context.getResources().getString(R.string.BuffetTitle);
                    }
                case 2:
                    return context.getResources().getString(R.string.AllYouCanScroll);
                default: return title;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        ContentStoreListFragment fragment = null;

        // Types 1 and 6 both open search list type 1 with "1". The other list types pass their own
        // type, and 7 and 8 pass tag instead of a fixed string.
        if(listType==1||listType==6){
            fragment =  ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 1, "1", touchListener);
            return fragment;
        }
       else if(listType==12){
            fragment =  ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 12, "1", touchListener);
            return fragment;
        }
       else if(listType==2){
           fragment = ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 2, "0", touchListener);

            // Only the type-2 list, here and as tab 0, receives headerCallback.
            fragment.headerCallback = headerCallback;

            return fragment;
        }
        else if(listType==3){
            fragment =  ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 3, "", touchListener);
            return fragment;
        }
        else if(listType==7){
            fragment =  ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 7, tag, touchListener);
            return fragment;
        }
        else if(listType == 8){
            fragment =  ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 8, tag, touchListener);
            return fragment;
        }
        else if(listType== 9){
            // Type 9 is a bookcase, not a search list. It gets the floating add button, the
            // keyword, and categoryId as its folder id.
            BookcaseController f= new BookcaseController();
            f.setAddButton(fab);
            f.setKeyword(keyword);
            f.setFolderId(categoryId);

            return f;
        }
        else if(listType== 13){
            // Types 13 and 14 differ only in the mode given to DigestArticleFragment (3 against
            // 9). The third tab uses mode 3 with the last flag true.
            DigestArticleFragment df= DigestArticleFragment.newInstanceFromMainPage(3,isFree,false);
            df.setKeyword(keyword);
            return df;
        }
        else if(listType== 14){
            DigestArticleFragment df= DigestArticleFragment.newInstanceFromMainPage(9,isFree,false);
            df.setKeyword(keyword);
            return df;
        }
        else {
            // Three-tab branch: positions 0 to 2 match the titles from getPageTitle, and with
            // getCount at 3 the pager asks for no other position.
            if (position == 0 ) {
                fragment = com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment.newSearchInstance(keyword, bookCount,isFree,callback, 2, "", touchListener);

                fragment.headerCallback = headerCallback;
                return fragment;
            } else if (position == 1) {
                if (DomainProvider.isIssueBuffet(context)) {
                    fragment =  com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment.newSearchInstance(keyword, bookCount, isFree,callback, 12, "1", touchListener);
                }else {
                    fragment =  com.caldenor.prisaria.contentStore.fragment.ContentStoreListFragment.newSearchInstance(keyword, bookCount,isFree,callback, 1, "", touchListener);
                }
                return fragment;
            }else if (position == 2) {
                DigestArticleFragment df= DigestArticleFragment.newInstanceFromMainPage(3,isFree,true);
                df.setKeyword(keyword);
                return df;
            }else {
                return null;
            }
        }
    }

}
