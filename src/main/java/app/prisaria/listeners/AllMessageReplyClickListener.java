/*
 * Opens the reply screen for one comment: a click starts MessageAnsActivity for a result, with
 * request code 100, and passes the comment and the activity's book detail as extras.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import com.caldenor.bookInfo.CommentModel;
import com.caldenor.prisaria.AllMessageActivity;
import com.caldenor.prisaria.MessageAnsActivity;

public class AllMessageReplyClickListener implements View.OnClickListener {
    public final AllMessageActivity messageActivity;
    public final CommentModel comment;

    public AllMessageReplyClickListener(AllMessageActivity messageActivity, CommentModel comment) {
        this.messageActivity = messageActivity;
        this.comment = comment;
    }

    public void onClick(View paramView) {
        Intent temp_intent = new Intent();
        temp_intent.setClass(this.messageActivity.context,
                MessageAnsActivity.class);
        temp_intent.putExtra("comment", this.comment);
        // bookDetail is read when the click happens, so any later change on the activity is what
        // gets sent.
        temp_intent.putExtra("Book", this.messageActivity.bookDetail);
        this.messageActivity.startActivityForResult(temp_intent, 100);
    }
}
