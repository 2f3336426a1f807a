/*
 * Shared base for comment screens. It installs the activity_basecomment frame, and it overrides
 * setContentView so that a subclass layout is inflated into the frame's ll_content container
 * rather than replacing the frame. onCreate reads the optional Book, hasParent and parentId
 * extras, registers a receiver that ends the screen with a "setroot" result when the member logs
 * out, builds a horizontal progress dialog, and binds the back and post buttons. progressHandler
 * drives that dialog through message codes. Subclasses must call super.onCreate before their own
 * setContentView, because the override needs contentLayout to be bound.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.account.LoginManager;
import app.api.CommentApi;
import app.bookcase6.ViewColors;
import app.util.ProgressDialogHelper;
import app.util.ActivityUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;
import com.caldenor.network.beans.BookDetailBean;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class BaseCommentActivity extends BasePubuActivity {
    public LinearLayout contentLayout;
    public FloatingActionButton postButton;
    public View backButton;
    public ProgressDialog progressDialog;
    public boolean hasParent;
    public BookDetailBean bookDetail;
    public ProgressDialogHelper progressHelper = new ProgressDialogHelper();
    public Context context;
    public String parentId = "";
    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    /**
     * Message codes: 0 adds a Cancel button and shows the dialog, 1 dismisses it, and any other
     * code sets the progress to arg1 on the 0 to 100 scale set in onCreate.
     */
    public Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is made non-cancelable in onCreate, so this button is its only
                    // user exit. It aborts the request currently held by CommentApi, if there is
                    // one.
                    progressDialog.setButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            HttpRequestBase request = (HttpPost) CommentApi.getInstance().request;
                            if (request != null) {
                                request.abort();
                            }
                        }
                    });
                    progressDialog.show();
                    break;
                case 1:
                    progressDialog.dismiss();
                    break;
                default:
                    progressDialog.setProgress(msg.arg1);
                    break;
            }
        }
    };
    public BroadcastReceiver memberStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a logout acts here. The root value is returned under "setroot" with RESULT_OK,
            // and BookCommentActivity forwards such a result from request 100 and finishes too, so
            // a logout closes the stacked comment screens.
            if (intent.getAction().equals("action_member_state_change")) {
                if (!LoginManager.getInstance().hasLoginInfo(context)) {
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("setroot", getRootValue(context));
                    BaseCommentActivity.this.setResult(Activity.RESULT_OK, loginIntent);
                    finish();
                }
            }
        }
    };

    /**
     * Must run after the frame is installed, because ll_content, comment_post, btnBack and the
     * toolbar all belong to activity_basecomment.
     */
    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        postButton = (FloatingActionButton)findViewById(R.id.comment_post);

        //Back页面返回按钮
        backButton =  findViewById(com.example.pubushow.R.id.btnBack);
        backButton.setOnClickListener(backClickListener);
        //title view
        ViewColors.setBackgroundGreen(this, findViewById(R.id.toolbar));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result passes through this check before any subclass handling that runs after
        // super.
        ActivityUtils.finishOnHomePageChange(this, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // super.setContentView is used so the frame replaces the window rather than being nested
        // inside the old container. initViews then rebinds the fields to the new views, and
        // subclasses put their own layout back.
        super.setContentView(R.layout.activity_basecomment);
        super.onConfigurationChanged(newConfig);
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_basecomment);
        // Each extra is optional. When an extra is missing, bookDetail stays null, hasParent stays
        // false and parentId stays "".
        if (getIntent().hasExtra("Book")) {
            bookDetail = (BookDetailBean) getIntent().getSerializableExtra("Book");
        }
        if (getIntent().hasExtra("hasParent")) {
            hasParent = getIntent().getBooleanExtra("hasParent", false);
        }
        if (getIntent().hasExtra("parentId")) {
            parentId = getIntent().getStringExtra("parentId");
        }

        // Registered for the activity's whole lifetime and paired with the unregister in
        // onDestroy.
        registerReceiver(memberStateReceiver, new IntentFilter("action_member_state_change"));
        context = this;
        MainApp mainApp = MainApp.instance;
        // The sliding menu width passed here is the screen width minus 304 dp.
        initSlidingMenu(this,mainApp.spacing, mainApp.screenWidth - MainApp.dp(304), new PubuMenuSetting(context, this));

        progressDialog = new ProgressDialog(this, R.style.AlertOrange);
        progressDialog.setMessage(getResources().getString(R.string.comment_Sending));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (memberStateReceiver != null) {
            unregisterReceiver(memberStateReceiver);
        }
    }

    // Inflates the layout into the content container instead of replacing the whole window.
    @Override public void setContentView(int id){
        // Inflating with a null parent discards the root's XML layout params, so MATCH_PARENT is
        // set explicitly after adding. Clearing the container first means only one content layout
        // is present at a time.
        View rv = LayoutInflater.from(this).inflate(id,null);
        contentLayout.removeAllViews();
        contentLayout.addView(rv);
        rv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
