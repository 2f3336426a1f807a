/*
 * Book comment list screen that repeats the BaseCommentActivity frame without extending it.
 * onCreate installs activity_basecomment, initViews binds the frame's views, setContentLayout
 * inflates comment_allmessage into ll_content, and showComments fills it from the shared
 * CommentCache model. Unlike AllMessageActivity, it shows a no-data label when the model holds no
 * comments. The member-state receiver is live only between onResume and onPause: on a login change
 * it redraws the list, and on a logout it finishes with a "setroot" result. When the post screen
 * returns with request code 100, the activity either forwards a "setroot" result up and finishes,
 * or redraws the list.
 */
package com.caldenor.prisaria;

import app.util.ActivityUtils;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import app.account.LoginManager;
import app.prefs.CommentCache;
import app.callback.RemoveCommentCallback;
import app.prisaria.listeners.BookCommentReplyClickListener;
import app.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.bookInfo.CommentAPIModel;
import com.caldenor.bookInfo.CommentModel;
import com.caldenor.bookInfo.CommentView;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.network.beans.BookDetailBean;

public class BookCommentActivity extends BasePubuActivity {
    public ProgressDialog progressDialog;
    /* startActivity Variable */
    public BookDetailBean bookDetail;
    public TextView titleView;
    public View backButton;
    public View postView;
    public FloatingActionButton postButton;
    public LinearLayout contentLayout;
    /**
     * Assigned in onCreate before any listener can fire and again after configuration changes. It
     * serves as the context for toasts, the menu and the post intent.
     */
    public BookCommentActivity activityRef;
    public NestedScrollView scrollView;
    public  RemoveCommentCallback removeCallback= new RemoveCommentCallback() {
        @Override
        public  void onCommentRemoved(){
showComments();
        }
    };
    public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A logged-in member gets the comment layout re-inflated and the list redrawn, while a
            // logged-out member ends the screen with the "setroot" result that callers forward.
            if (intent.getAction().equals("action_member_state_change")) {
                if(LoginManager.getInstance().hasLoginInfo(context)) {
                    setContentLayout(R.layout.comment_allmessage);
                    showComments();
                }else{
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("setroot", getRootValue(context));
                    BookCommentActivity.this.setResult(Activity.RESULT_OK, loginIntent);
                    finish();
                }
            }
        }
    };
    // Inflates the layout into the content container.
    public void setContentLayout(int id) {
        View rv = LayoutInflater.from(this).inflate(id, null);
        contentLayout.removeAllViews();
        contentLayout.addView(rv);
        rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /*Init View and data Method
        **/
    public final void initViews() {
        // postButton and postView are both taken from comment_post, so they refer to the same
        // view. backClickListener is a field initialized when the object is constructed, so it is
        // set before this method runs.
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        postButton = (FloatingActionButton) findViewById(R.id.comment_post);
        //Back页面返回按钮
        backButton = findViewById(com.example.pubushow.R.id.btnBack);
        //POST页面跳转按钮
        postView = findViewById(R.id.comment_post);
        //调用点击事件 backClickListener
        backButton.setOnClickListener(backClickListener);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and unregistered on pause. onReceive acts only on
        // "action_member_state_change".
        IntentFilter filter = new IntentFilter("finish_reading");
        filter.addAction("action_member_state_change");
        registerReceiver(memberStateReceiver,filter);
    }

    @Override
    public void onPause() {
        // Unregistering here means state changes are missed while another screen, such as the post
        // screen, is in front. The result path of onActivityResult covers a logout that happens
        // there.
        unregisterReceiver(memberStateReceiver);
        super.onPause();
    }

    public final void showComments() {

        findViewById(R.id.btnMenu).setVisibility(View.GONE);
        findViewById(R.id.btnBookCase).setVisibility(View.GONE);
        findViewById(R.id.btnSearch).setVisibility(View.GONE);


        scrollView = (NestedScrollView) findViewById(R.id.svCommentScroll);
        // The single slot is overwritten on each pass, and each listener keeps the value it
        // received when built.
        final CommentModel[] commentData = new CommentModel[1];
        String currentUserId = null;

        titleView = (TextView) this.findViewById(R.id.txtTitle);
        if ((CommentAPIModel) CommentCache.getInstance().commentModel != null) {
            titleView.setText(getResources().getString(R.string.comment_all) + "(" + ((CommentAPIModel) CommentCache.getInstance().commentModel).getSize() + ")");

        }


        findViewById(com.example.pubushow.R.id.btnBack).setVisibility(View.VISIBLE);
        postButton.setVisibility(View.VISIBLE);

        postButton.setOnClickListener(postClickListener);

        LinearLayout verticalLLayout = (LinearLayout) findViewById(R.id.MsgContent);
        verticalLLayout.removeAllViews();


        // When the model is null, the list stays empty and txtNoData keeps its current visibility.
        CommentAPIModel commentAPIModel = (CommentAPIModel) CommentCache.getInstance().commentModel;

        if (commentAPIModel != null) {
            int size = commentAPIModel.getComments().size();
            // Any count above zero hides the no-data label, and zero shows it with an empty list.
            if(size >0) {
                findViewById(R.id.txtNoData).setVisibility(View.GONE);
                for (int i = 0; i < commentAPIModel.getComments().size(); i++) {
                    currentUserId  = commentAPIModel.getCurrentUserId();
                    commentData[0] = (CommentModel) commentAPIModel.getComments().get(i);

                    // The row is added to the layout before setComment fills it. The current user
                    // id is passed in so the row can compare it against the comment.
                    CommentView commentView = new CommentView(BookCommentActivity.this);
                    commentView.setOnRemoveCommentListener(removeCallback);
                    verticalLLayout.addView(commentView);
                    commentView.setComment(commentData[0], false, currentUserId);
                    commentView.setNextClickListener(new BookCommentReplyClickListener(this, commentData[0]));
                    commentView.setOnMessageClickListener(new BookCommentReplyClickListener(this, commentData[0]));
                } }else findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
        }

        // The 600 ms delay lets the rows be laid out before scrolling the nested scroll view back
        // to the top.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        }, 600);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 100 is the post screen. A "setroot" extra in its result is passed up unchanged
        // and this screen closes; any other return redraws the list.
        if (requestCode == 100){
            if(data != null && data.hasExtra("setroot")){
                setResult(Activity.RESULT_OK, data);
                finish();
            }else{
                showComments();
            }
        }

            // resultCode 1 triggers the toast whatever the request code, and
            // finishOnHomePageChange still runs for every result, including after finish has been
            // called.
            if (resultCode == 1) {
                ToastUtils.showToast(activityRef, getResources().getString(R.string.comment_success), 10);
            }
        ActivityUtils.finishOnHomePageChange(this, resultCode, data);
    }

    // change screen orientation
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // This class does not override setContentView, so the frame replaces the window. Views,
        // content layout and list are then rebuilt in the same order as in onCreate.
        setContentView(R.layout.activity_basecomment);
        super.onConfigurationChanged(newConfig);
        initViews();
        setContentLayout(R.layout.comment_allmessage);
        activityRef = this;
        showComments();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basecomment);
        // The portrait lock depends on the app-wide isLargeScreen flag, not on this activity's own
        // screen configuration.
        boolean isLargeScreen = MainApp.instance.isLargeScreen;
        if (!isLargeScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().hasExtra("Book")) bookDetail = (BookDetailBean) getIntent().getSerializableExtra("Book");
        if (getIntent().hasExtra("hasParent")) getIntent().getBooleanExtra("hasParent", false);
        if (getIntent().hasExtra("parentId")) getIntent().getStringExtra("parentId");

        activityRef = this;
        MainApp mainApp = MainApp.instance;
        // The menu width is the screen width minus 304 dp, the same as in BaseCommentActivity.
        initSlidingMenu(this,mainApp.spacing, mainApp.screenWidth - MainApp.dp(304), new PubuMenuSetting(activityRef, this));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.comment_Sending));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        initViews();
        // The content layout must be in place before showComments, because the list, title and
        // no-data views all live in comment_allmessage.
        setContentLayout(R.layout.comment_allmessage);
        activityRef = this;
        showComments();
    }


    /*OnClickListener Method
    **/
    //返回按钮点击事件
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    public View.OnClickListener postClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean flag = false;
            // With no cached model, a tap does nothing. With a model that refuses replies, a
            // permission toast is shown and no screen opens.
            if ((CommentAPIModel) CommentCache.getInstance().commentModel != null) {
                boolean whetherAllow = (((CommentAPIModel) CommentCache.getInstance().commentModel).isReplyAble());

                if (whetherAllow) {
                    flag = true;
                } else {
                    ToastUtils.showToast(activityRef, getString(R.string.comment_premission_error), Toast.LENGTH_SHORT);
                }

            }
            if (flag) {
                Intent intent = new Intent(activityRef, CommentPostActivity.class);
                // The extras are put in a Bundle, but the keys match what
                // BaseCommentActivity.onCreate reads: a top-level post for this book under request
                // code 100.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hasParent", false);
                bundle.putSerializable("Book", bookDetail);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
            }
        }
    };
}
