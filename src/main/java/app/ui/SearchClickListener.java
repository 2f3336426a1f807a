/*
 * Opens SearchActivity without a transition animation, passing the fragment's book list type and
 * the shared HomeFragment.searchQuery as the channel id. The search content type is set to
 * BOOK_AND_MEDIA.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caldenor.prisaria.SearchActivity;

import app.prisaria.category.CategoryContentType;

public class SearchClickListener implements View.OnClickListener {

    public final MainFragment owner;

    public SearchClickListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // owner.context is cast to Activity when starting, so it must be one. The result goes to
        // that activity's onActivityResult with request code 100.
        Intent intent = new Intent();
        intent.setClass(owner.context, SearchActivity.class);
        intent.putExtra("bookListType", owner.bookListType);
        intent.putExtra("channelId", HomeFragment.searchQuery);
        intent.putExtra("channelName", "");
        intent.putExtra("channelIconUrl", "");
        intent.putExtra("searchContentType", CategoryContentType.BOOK_AND_MEDIA);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) owner.context).startActivityForResult(intent, 100);
    }
}
