/*
 * Shows one comment with its answers beneath it and lets the user start a reply. onCreate takes
 * the comment from CommentCache by the id of the serialized "comment" extra, then setupViews binds
 * the layout and updateAnswers rebuilds one CommentView per answer. onResume re-reads the comment
 * from the cache and rebuilds again, so changes made on other screens show up. Removing an answer
 * redraws the list, removing the main comment closes the screen, and a member-state broadcast
 * either rebuilds the views or closes with a "setroot" result.
 */
package com.caldenor.prisaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.bookInfo.CommentAnsModel;
import com.caldenor.bookInfo.CommentModel;
import com.caldenor.bookInfo.CommentView;

import app.account.LoginManager;
import app.prefs.CommentCache;
import app.callback.RemoveCommentCallback;
import app.util.BugReportLogger;
import app.util.DensityUtils;
import app.util.ToastUtils;

import java.util.Objects;

public class MessageAnsActivity extends BaseCommentActivity {
    public static final int DEFAULT_VALUE = 0;
    public CommentModel comment;
    public EditText answerEdit;
    public LinearLayout answerLayout;
    public CommentView commentView;
    public NestedScrollView scrollView;
    public String currentUserId;
    public DisplayMetrics displayMetrics;
    /**
     * Runs when an answer is removed: redraws the main comment and rebuilds the answer list from
     * the cached model, and does nothing when no comment was loaded, because updateAnswers reads
     * its answers.
     */
    public RemoveCommentCallback answerRemoveListener = new RemoveCommentCallback() {
        @Override
        public void onCommentRemoved() {
            MessageAnsActivity activity = MessageAnsActivity.this;
            CommentModel model = activity.comment;
            if (model != null) {
                activity.commentView.setComment(model, false, activity.currentUserId);
                MessageAnsActivity.this.commentView.findViewById(R.id.msgcount_view).setVisibility(View.GONE);
                MessageAnsActivity.this.commentView.setBottonLineVisibility(8);
                MessageAnsActivity.this.updateAnswers();
            }
        }
    };
    /**
     * The main comment itself was removed, so there is nothing left to show and the screen closes.
     */
    public RemoveCommentCallback commentRemoveListener = new RemoveCommentCallback() {
        @Override
        public void onCommentRemoved() {
            MessageAnsActivity.this.finish();
        }
    };
    /**
     * Opens CommentPostActivity for a reply only when the cached CommentAPIModel exists and
     * reports isReplyAble; a null model does nothing at all, and a model that refuses replies
     * shows the permission toast instead.
     */
    public View.OnClickListener replyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MessageAnsActivity activity = MessageAnsActivity.this;
            int value = MessageAnsActivity.DEFAULT_VALUE;
            Objects.requireNonNull(activity);
            CommentAPIModel apiModel = (CommentAPIModel) CommentCache.getInstance().commentModel;
            boolean canReply = false;
            if (apiModel != null) {
                if (!((CommentAPIModel) CommentCache.getInstance().commentModel).isReplyAble()) {
                    ToastUtils.showToast(activity.context, activity.getString(R.string.comment_premission_error), 0);
                } else {
                    canReply = true;
                }
            }
            if (canReply) {
                Intent intent = new Intent(MessageAnsActivity.this.context, CommentPostActivity.class);
                intent.putExtra("hasParent", true);
                intent.putExtra("Book", MessageAnsActivity.this.bookDetail);
                intent.putExtra("parentId", MessageAnsActivity.this.comment.getId());
                // Request code 100; onActivityResult looks only at the result code, not at the
                // request code.
                MessageAnsActivity.this.startActivityForResult(intent, 100);
            }
        }
    };
    public BroadcastReceiver memberStateReceiver;

    public MessageAnsActivity() {
        // On message what 0 this handler clears the answer box and redraws the comment and its
        // answers; any other value shows the network-needed toast, and both paths dismiss the
        // progress helper first.
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                MessageAnsActivity.this.progressHelper.dismiss();
                if (message.what != 0) {
                    Context context = MessageAnsActivity.this.context;
                    Toast.makeText(context, context.getString(R.string.neednetwork), Toast.LENGTH_SHORT).show();
                } else {
                    MessageAnsActivity.this.answerEdit.setText("");
                    MessageAnsActivity activity = MessageAnsActivity.this;
                    CommentModel model = activity.comment;
                    if (model != null) {
                        activity.commentView.setComment(model, false, activity.currentUserId);
                        MessageAnsActivity.this.commentView.findViewById(R.id.msgcount_view).setVisibility(View.GONE);
                        MessageAnsActivity.this.commentView.setBottonLineVisibility(8);
                        MessageAnsActivity.this.updateAnswers();
                    }
                }
            }
        };
        // Acts only on the member-state action; "finish_reading", also in the filter, falls
        // through. While login info exists the views are rebuilt; once it is gone the screen
        // returns RESULT_OK with "setroot" from getRootValue and finishes.
        this.memberStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("action_member_state_change")) {
                    if (LoginManager.getInstance().hasLoginInfo(context)) {
                        MessageAnsActivity.reloadViews(MessageAnsActivity.this);
                    } else {
                        Intent result = new Intent();
                        result.putExtra("setroot", MessageAnsActivity.this.getRootValue(context));
                        MessageAnsActivity.this.setResult(RESULT_OK, result);
                        MessageAnsActivity.this.finish();
                    }
                }
            }
        };
    }

    /**
     * Looks up every view again on each call because onConfigurationChanged inflates a fresh
     * layout and the old references would belong to the replaced views. It runs from onCreate,
     * onResume, onConfigurationChanged and reloadViews, so at start-up it runs twice.
     */
    private void setupViews() {
        this.commentView = (CommentView) findViewById(R.id.comment2);
        this.commentView.setOnRemoveCommentListener(this.commentRemoveListener);
        this.answerLayout = (LinearLayout) findViewById(R.id.ansLayout);
        this.scrollView = (NestedScrollView) findViewById(R.id.svCommentScroll);
        this.answerEdit = (EditText) findViewById(R.id.ansEdit);
        findViewById(R.id.msgcount_view).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.ans_title)).setOnClickListener(this.replyClickListener);
        // updateAnswers reads comment.getAnswers(), so it is only called inside this check;
        // without a comment just the empty frame is shown.
        if (this.comment != null) {
            this.commentView.setComment(this.comment, false, this.currentUserId);
            this.commentView.findViewById(R.id.msgcount_view).setVisibility(View.GONE);
            CommentView commentview = this.commentView;
            // 8 is View.GONE, hiding the main comment's bottom line and its next view.
            commentview.setBottonLineVisibility(8);
            commentview.setNextVisibility(8);
            updateAnswers();
        }
        // 33 is View.FOCUS_UP, so after the 600 ms delay the list is scrolled back to the top.
        this.scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MessageAnsActivity.this.scrollView.fullScroll(33);
            }
        }, 600L);
    }

    /**
     * Static entry the member-state receiver uses to rebuild the screen.
     */
    public static void reloadViews(MessageAnsActivity activity) {
        activity.setupViews();
    }

    /**
     * Rebuilds the answer list from scratch: the title gets the answer count through the count
     * format (three answers put 3 into it), old rows are removed, and one CommentView is added per
     * answer with the answer-remove listener. Only the last row (i == size - 1) hides its bottom
     * line, so the list ends without one; zero answers add no rows.
     */
    public final void updateAnswers() {
        int size = this.comment.getAnswers().size();
        findViewById(R.id.btnMenu).setVisibility(View.GONE);
        findViewById(R.id.btnBookCase).setVisibility(View.GONE);
        findViewById(R.id.btnSearch).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txtTitle)).setText(String.format(getString(R.string.txt_comment_total_count), new Object[]{Integer.valueOf(size)}));
        findViewById(com.example.pubushow.R.id.btnBack).setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from onResume and the remove listener from stacking
        // duplicate rows.
        this.answerLayout.removeAllViews();
        int i = 0;
        while (i < size) {
            CommentAnsModel model = (CommentAnsModel) this.comment.getAnswers().get(i);
            CommentView view = new CommentView(this);
            this.answerLayout.addView(view);
            // After binding, the picture and its mask get left and top margins of 36 and 16 passed
            // through DensityUtils with the screen density, and the time text gets right padding
            // of 10 the same way.
            view.setComment(model, true, this.currentUserId);
            ((RelativeLayout.LayoutParams) view.getPic().getLayoutParams()).setMargins((int) DensityUtils.scaleByDensity(this.displayMetrics.density, 36), (int) DensityUtils.scaleByDensity(this.displayMetrics.density, 16), 0, 0);
            ((RelativeLayout.LayoutParams) view.getImgIconMask().getLayoutParams()).setMargins((int) DensityUtils.scaleByDensity(this.displayMetrics.density, 36), (int) DensityUtils.scaleByDensity(this.displayMetrics.density, 16), 0, 0);
            view.getTxtRrecordTime().setPadding(0, 0, (int) DensityUtils.scaleByDensity(this.displayMetrics.density, 10), 0);
            CommentView commentview = view;
            commentview.setNextVisibility(8);
            commentview.findViewById(R.id.msgcount_view).setVisibility(View.GONE);
            commentview.setOnRemoveCommentListener(this.answerRemoveListener);
            if (i == size - 1) {
                commentview.setBottonLineVisibility(8);
            }
            i++;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BugReportLogger.logWarning("", "onActivityResult ");
        BugReportLogger.logWarning("", "onActivityResult requestCode = " + requestCode);
        BugReportLogger.logWarning("", "onActivityResult resultCode = " + resultCode);
        BugReportLogger.logWarning("", "onActivityResult data = " + intent);
        // A result code of 1 shows the success toast; any other code, including RESULT_OK (-1),
        // shows nothing.
        if (resultCode == 1) {
            ToastUtils.showToast(this.context, getResources().getString(R.string.comment_success), 10);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The layout is inflated again, so setupViews must run after it to rebind every field to
        // the new views.
        setContentView(R.layout.comment_ans);
        setupViews();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.comment_ans);
        // Screens smaller than "large" are locked to portrait
        if ((getResources().getConfiguration().screenLayout & 15) < 3) {
            setRequestedOrientation(1);
        }
        // The extra supplies only the id; the shown model is the cached copy. The current user id
        // comes from the cached CommentAPIModel.
        if (getIntent().hasExtra("comment")) {
            this.comment = CommentCache.getInstance().getComment(((CommentModel) getIntent().getSerializableExtra("comment")).getId());
            this.currentUserId = ((CommentAPIModel) CommentCache.getInstance().commentModel).getCurrentUserId();
        }
        // Must be filled before setupViews, because updateAnswers scales its margins by
        // displayMetrics.density.
        this.displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        setupViews();
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume, so the receiver listens only while the screen
        // is resumed.
        unregisterReceiver(this.memberStateReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads by id so answers added or removed while another screen was open are shown.
        if (this.comment != null) {
            this.comment = CommentCache.getInstance().getComment(this.comment.getId());
        }
        setupViews();
        IntentFilter intentFilter = new IntentFilter("finish_reading");
        intentFilter.addAction("action_member_state_change");
        registerReceiver(this.memberStateReceiver, intentFilter);
    }
}
