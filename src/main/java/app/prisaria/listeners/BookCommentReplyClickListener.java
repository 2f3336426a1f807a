/*
 * Starts MessageAnsActivity for a result, with request code 100, when a comment's reply control is
 * tapped, and passes the comment and the book comment screen's book detail as extras.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.bookInfo.CommentModel;
import com.caldenor.prisaria.BookCommentActivity;
import com.caldenor.prisaria.MessageAnsActivity;

public class BookCommentReplyClickListener implements View.OnClickListener {
    public final BookCommentActivity commentActivity;
    public final CommentModel comment;

    public BookCommentReplyClickListener(BookCommentActivity commentActivity, CommentModel comment) {
        this.commentActivity = commentActivity;
        this.comment = comment;
    }

    public void onClick(View paramView) {
        Intent temp_intent = new Intent();
        // The activity itself serves as the Context for the explicit intent.
        temp_intent.setClass(this.commentActivity,
                MessageAnsActivity.class);
        temp_intent.putExtra("comment", this.comment);
        // bookDetail is read at click time, not when the listener is built.
        temp_intent.putExtra("Book", this.commentActivity.bookDetail);
        this.commentActivity.startActivityForResult(temp_intent, 100);
    }
}
