/*
 * Shows the comments held in the shared CommentCache model as a stacked list of CommentView rows,
 * with the model's size in the title and a floating button that opens CommentPostActivity for a
 * new top-level comment. showMessages rebuilds the whole list each time it runs: on creation, on
 * configuration change, after the post screen returns with request code 100, and whenever a row
 * reports that its comment was removed. The frame, toolbar and post button come from
 * BaseCommentActivity, whose overridden setContentView puts comment_allmessage inside its content
 * container.
 */
package com.caldenor.prisaria;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.CommentCache;
import app.callback.RemoveCommentCallback;
import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.bookInfo.CommentModel;
import com.caldenor.bookInfo.CommentView;
import app.prisaria.listeners.AllMessageReplyClickListener;
import app.util.ToastUtils;

public class AllMessageActivity extends BaseCommentActivity{
    public Context activityContext;
    public ScrollView scrollView;
    /**
     * Rebuilds the full list from the cache instead of dropping a single row, so the screen shows
     * whatever the cache holds after the removal.
     */
    public  RemoveCommentCallback removeCallback= new RemoveCommentCallback() {
        @Override public  void onCommentRemoved() {
            showMessages();
        }
    };
    // Opens the post page when replies are allowed
    public View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // flag stays false when the cache has no model, so a tap then does nothing and shows
            // nothing; a model that refuses replies gets the permission toast instead.
            boolean flag = false;
            if ((CommentAPIModel) CommentCache.getInstance().commentModel != null) {
                if (((CommentAPIModel) CommentCache.getInstance().commentModel).isReplyAble()) {
                    flag = true;
                } else {
                    ToastUtils.showToast(activityContext, getString(R.string.comment_premission_error), Toast.LENGTH_SHORT);
                }
            }
            if (flag) {
                // hasParent false marks a new top-level comment, and request code 100 is the value
                // onActivityResult checks before refreshing the list.
                Intent intent = new Intent(activityContext, CommentPostActivity.class);
                intent.putExtra("hasParent", false);
                intent.putExtra("Book", bookDetail);
                startActivityForResult(intent, 100);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // BaseCommentActivity.onConfigurationChanged has just rebuilt the frame, so the comment
        // layout must be put back into the new container before the list is redrawn.
        setContentView(R.layout.comment_allmessage);
        activityContext = this;
        showMessages();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_allmessage);
        // The masked size is compared with LARGE, so small and normal screens are locked to
        // portrait while large and xlarge screens may rotate.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        activityContext = this;
        showMessages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100)
            showMessages();
        // Checked separately from the request code, so any result of 1 shows the success toast.
        if(resultCode == 1) {
            ToastUtils.showToast(activityContext,getResources().getString(R.string.comment_success),10);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public final void showMessages() {

        // These toolbar buttons belong to the shared frame and are not used on this screen.
        findViewById(R.id.btnMenu).setVisibility(View.GONE);
        findViewById(R.id.btnBookCase).setVisibility(View.GONE);
        findViewById(R.id.btnSearch).setVisibility(View.GONE);


        scrollView = (ScrollView) findViewById(R.id.svCommentScroll);
        // The single slot is overwritten on each pass, but each listener below receives the value
        // at its construction, so every row keeps its own comment.
        final CommentModel[] commentData = new CommentModel[1];
        String currentUserId = null;

        TextView textView = (TextView) this.findViewById(R.id.txtTitle);

        if ((CommentAPIModel) CommentCache.getInstance().commentModel != null) {
            textView.setText(getResources().getString(R.string.comment_all)+"("+((CommentAPIModel) CommentCache.getInstance().commentModel).getSize()+")");
        }
        findViewById(com.example.pubushow.R.id.btnBack).setVisibility(View.VISIBLE);
        // postButton is bound in BaseCommentActivity.initViews, which has already run in onCreate
        // or onConfigurationChanged.
        postButton.setVisibility(View.VISIBLE);

        postButton.setOnClickListener(postClickListener);

        LinearLayout verticalLLayout = (LinearLayout) findViewById(R.id.MsgContent);
        verticalLLayout.removeAllViews();


        CommentAPIModel commentAPIModel = (CommentAPIModel) CommentCache.getInstance().commentModel;
        if (commentAPIModel != null) {
            int size = commentAPIModel.getComments().size();

            // The row is added to the layout before setComment fills it. The same model is given
            // to both the next and message click listeners.
            for (int i = 0; i < commentAPIModel.getComments().size(); i++) {
                commentData[0] = (CommentModel) commentAPIModel.getComments().get(i);
                currentUserId = commentAPIModel.getCurrentUserId();

                CommentView commentView = new CommentView(AllMessageActivity.this);
                commentView.setOnRemoveCommentListener(removeCallback);
                verticalLLayout.addView(commentView);
                commentView.setComment(commentData[0], false, currentUserId);
                commentView.setNextClickListener(new AllMessageReplyClickListener(this,commentData[0]));
                commentView.setOnMessageClickListener(new AllMessageReplyClickListener(this,commentData[0]));
            }
        }

        // The 600 ms delay lets the new rows be laid out first, so the scroll reaches the top of
        // the full list.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 600);
    }

}
