/*
 * Click handler that opens SearchActivity for book content, passing the detail screen's book list
 * type and channel id, and waits for a result under request code 100.
 */
package app.prisaria.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.prisaria.category.CategoryContentType;
import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.SearchActivity;

public class BookDetailSearchClickListener implements View.OnClickListener {
    public final BookDetailActivity activity;
    public BookDetailSearchClickListener(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // activityContext supplies the Context here and is cast to Activity below, so it must be
        // an Activity instance or the launch throws ClassCastException.
        intent.setClass(activity.activityContext, SearchActivity.class);
        intent.putExtra("bookListType", activity.getBookListType());
        intent.putExtra("channelId", activity.getChannelId());
        intent.putExtra("searchContentType", CategoryContentType.BOOK);
        // NO_ANIMATION suppresses the transition when the search screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        ((Activity) activity.activityContext).startActivityForResult(intent, 100);
    }
}
