/*
 * Shows one publisher's book list in tabs and lets the user track that publisher. onCreate reads
 * the publisher id, name and tracked flag from the launching intent, builds the toolbar, pager and
 * tooltip, and starts TrackDetailLoadRunnable on a background thread. When it is opened with
 * "formBookDetail" while untracked, it calls loadTrackStatus right away. That method calls
 * TrackApi.addTrack off the main thread and handles the returned code on the UI thread. The
 * tracked flag is shared by that path, statusReceiver and onActivityResult. Changes from the first
 * two are copied into the activity result, and tracking changes go out as
 * "action_track_status_change" so other screens stay in sync.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.beans.CommonBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.slidingtab.SlidingTabLayout;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import account.BackgroundCacheTask;
import app.api.TrackApi;
import app.crop.PubuDialogBuilder;
import app.prisaria.listeners.AppBarTouchListener;
import app.prisaria.listeners.DetailCloseListener;
import app.prisaria.listeners.PageChangeListener;
import app.prisaria.listeners.TrackActionListener;
import app.prisaria.listeners.TrackDetailAgreeListener;
import app.prisaria.listeners.TrackDetailCloseClickListener;
import app.prisaria.listeners.TrackDetailDialogCloser;
import app.prisaria.listeners.TrackDetailDismissClickListener;
import app.prisaria.listeners.TrackDetailHideClickListener;
import app.prisaria.listeners.TrackDetailHideTipListener;
import app.prisaria.listeners.TrackDetailLoadRunnable;
import app.store.BookListPagerAdapter;
import app.bookcase6.ViewColors;
import app.util.ActivityUtils;
import app.util.BugReportLogger;
import app.util.ToastUtils;

public class TrackDetailActivity extends BasePubuActivity {
    public static final int DEFAULT_POSITION = 0;
    public ViewPager viewPager;
    public SlidingTabLayout slidingTabs;
    /**
     * Adapter that is rebound when the member state changes. It is null until something assigns
     * it, so the receiver checks it before use.
     */
    public BookListPagerAdapter memberStateRefresher;
    public String publisherName;
    public String ownerId;
    public Context context;
    /**
     * Starts from the "tracked" intent extra. It is overwritten by statusReceiver, by result codes
     * "0" and "3" in loadTrackStatus, and by result code 200 in onActivityResult.
     */
    public boolean tracked = false;
    public String productId;
    /**
     * Holds the most recently shown dialog so its OK handlers and onDestroy can dismiss it. Each
     * new dialog replaces the reference.
     */
    public AlertDialog dialog;
    /**
     * Tip shown after a successful track, unless the "track_agreed" preference is already true.
     */
    public RelativeLayout tooltipTrack;

    public RelativeLayout menuButton;
    public AppBarLayout appBar;
    public FloatingActionButton fab;
    public TextView fabBadge;
    public ImageView trackMenuIcon;
    public TextView trackMenuText;
    public RelativeLayout searchButton;
    public RelativeLayout bookCaseButton;
    public RelativeLayout backButton;
    public RelativeLayout trackMenuButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the anonymous runnables and the dialog builders can reach the activity.
        context = this;
        BugReportLogger.logToFileAsync(this, "user", "open TrackDetailActivity  ");
        // Register broadcast receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finish_reading");
        filter.addAction("action_member_state_change");
        filter.addAction("action_track_status_change");
        // Registered before any view exists and unregistered in onDestroy, so broadcasts that
        // arrive while the screen is alive update the label.
        registerReceiver(statusReceiver, filter);
        getIntent().getIntExtra("bookListType", 0);
        ownerId = getIntent().getStringExtra("publisherId");
        publisherName = getIntent().getStringExtra("publisherName");
        tracked = getIntent().getBooleanExtra("tracked", false);
        // Publishes the initial tracked state as RESULT_OK at once, so a caller still gets a
        // result if the user simply backs out.
        setTrackedResult();
        // Auto-tracking happens only when launched from book detail for an untracked publisher.
        // productId is assigned only here. The call runs before setContentView, but its result is
        // posted with runOnUiThread, which cannot run until onCreate returns on the main thread,
        // so trackMenuIcon and tooltipTrack exist by then.
        if (getIntent().hasExtra("formBookDetail") && !tracked) {
            productId = getIntent().getStringExtra("productId");
            loadTrackStatus();
        }
        initBaseViews(this);
        setContentView(R.layout.tab_activity);
        menuButton = findViewById(R.id.btnMenu);
        menuButton.setOnTouchListener(highlightTouchListener);
        // This screen hides and disables the generic menu. Back and the track button are the only
        // active toolbar actions.
        menuButton.setVisibility(View.INVISIBLE);
        menuButton.setEnabled(false);

        backButton = findViewById(com.example.pubushow.R.id.btnBack);
        backButton.setOnTouchListener(highlightTouchListener);
        backButton.setVisibility(View.VISIBLE);
        //back button
        backButton.setOnClickListener(new DetailCloseListener(this));
        trackMenuButton = this.findViewById(R.id.btnMenuTrack);
        trackMenuButton.setVisibility(View.VISIBLE);

        trackMenuButton.setOnClickListener(new TrackActionListener(this));
        trackMenuIcon = this.findViewById(R.id.imgMenuTrack);
        trackMenuText = this.findViewById(R.id.txtMenuTrack);
        // The icon and text pair chosen here is set the same way each time tracked changes, in the
        // receiver and in loadTrackStatus.
        if (tracked) {
            trackMenuIcon.setImageResource(R.drawable.ic_follow_white);
            trackMenuText.setText(R.string.Tracked);
        } else {
            trackMenuIcon.setImageResource(R.drawable.ic_unfollow_white);
            trackMenuText.setText(R.string.Track);
        }

        searchButton = findViewById((R.id.btnSearch));
        searchButton.setOnTouchListener(highlightTouchListener);
        searchButton.setVisibility(View.GONE);
        bookCaseButton = findViewById(R.id.btnBookCase);
        bookCaseButton.setOnTouchListener(highlightTouchListener);
        bookCaseButton.setVisibility(View.GONE);

        TextView titleView = findViewById(R.id.txtTitle);
        titleView.setText(publisherName);
        appBar = findViewById(R.id.appbar);

        EditText searchKeyword = findViewById(R.id.editSearchKeyword);

        fab = findViewById(com.caldenor.apt.priviren.R.id.fab);
        fabBadge = findViewById(com.caldenor.apt.priviren.R.id.fabBadge);
        fab.setVisibility(View.GONE);
        fabBadge.setVisibility(View.GONE);


        viewPager = findViewById(R.id.viewpager);
        // Keeps up to five pages on each side of the current tab alive, so switching tabs does not
        // rebuild their fragments.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setOnTouchListener(new AppBarTouchListener(this));
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        //顯示追蹤提示
        tooltipTrack = this.findViewById(R.id.tooltip_track);
        tooltipTrack.setOnClickListener(new TrackDetailHideTipListener(this));
        Button tooltipTrackGotIt = this.findViewById(R.id.tooltip_track_gotit_button);
        tooltipTrackGotIt.setOnClickListener(new TrackDetailAgreeListener(this));

        // shutdown lets the single submitted task finish but accepts no new ones, so the worker
        // thread ends after the load.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new TrackDetailLoadRunnable(this));
        executor.shutdown();

        ViewColors.setBackgroundGreen(this, this.findViewById(R.id.toolbar));
        ViewColors.setBackgroundGreen(this, slidingTabs);
    }

    // Listener to refresh fragment when member state changed.
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("action_member_state_change")) {
                if (memberStateRefresher != null) {
                    memberStateRefresher.notifyDataSetChanged();
                }
            } else if (action.equals("action_track_status_change")) {
                String publisherId = intent.getStringExtra("ownerId");
                String pn = intent.getStringExtra("publisher");
                // Only broadcasts for this same publisher count, matched on both id and name. This
                // includes the activity's own broadcast from broadcastTrackStatus, which simply
                // reapplies the same state.
                if (ownerId.equals(publisherId) &&
                        publisherName.equals(pn)) {
                    // A missing extra reads as untracked.
                    tracked = intent.getBooleanExtra("tracked", false);
                    setTrackedResult();
                    if (tracked) {
                        //追蹤成功
                        trackMenuIcon.setImageResource(R.drawable.ic_follow_white);
                        trackMenuText.setText(R.string.Tracked);
                    } else {
                        //取消追蹤成功
                        trackMenuIcon.setImageResource(R.drawable.ic_unfollow_white);
                        trackMenuText.setText(R.string.Track);
                    }
                }
            }
        }
    };


    /**
     * When a finger lifts or a touch is cancelled, snaps the app bar fully open or closed. With
     * the threshold at -22 dp, a top of -30 dp collapses it and a top of -10 dp expands it.
     * Returning false lets the touch carry on to the view.
     */
    public View.OnTouchListener appBarTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP ||
                    event.getAction() == MotionEvent.ACTION_CANCEL) {
                if (appBar.getTop() < -MainApp.dp(22)) {
                    appBar.setExpanded(false);

                } else {
                    appBar.setExpanded(true);
                }
            }
            return false;
        }
    };


    @Override
    public void onResume() {
        super.onResume();

        // The app bar is fully expanded each time the screen comes back to the foreground.
        appBar.setExpanded(true);
    }


    @Override
    public void onDestroy() {

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is swallowed so the rest of the teardown still runs.
        try {
            if (statusReceiver != null) {
                unregisterReceiver(statusReceiver);
            }
        } catch (Exception e) {
        }

        // Dismissing before destruction keeps Android from reporting a leaked window for a dialog
        // owned by a finished activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        super.onDestroy();
    }

    /**
     * Calls addTrack on a new single-thread executor, then branches on the returned code on the UI
     * thread. Null or "1" shows the failure dialog. "0" shows a toast, marks the publisher
     * tracked, broadcasts, may show the tip and starts BackgroundCacheTask. "3" shows an info
     * dialog and does the same tracked handling, without the toast or cache task. "6" and "9" show
     * dialogs with different close listeners. Any other code does nothing.
     */
    public final void loadTrackStatus() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String statusResult = TrackApi.getInstance().addTrack(productId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The request can outlive the activity, and dialogs or view updates on a
                        // destroyed activity cannot be shown, so late results are dropped.
                        if (isDestroyed()) {
                            return;
                        }
                        if (statusResult == null) {
                            showTrackFailDialog();
                        } else if (statusResult.equals("0")) {
                            ToastUtils.showToast(context, getResources().getString( R.string.TrackSuccess), 5);
                            tracked = true;


                            trackMenuIcon.setImageResource(R.drawable.ic_follow_white);
                            trackMenuText.setText(R.string.Tracked);

                            // Broadcasting also calls setTrackedResult, so the caller sees tracked
                            // = true.
                            broadcastTrackStatus();
                            //追蹤成功後，檢查是否已同意不再顯示多次取消訊息
                            if (! isTrackAgreed()) {
                                tooltipTrack.setVisibility(View.VISIBLE);
                            }

                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            executor.submit(new BackgroundCacheTask(context, 1));
                            executor.shutdown();

                        } else if (statusResult.equals("1")) {
                            showTrackFailDialog();
                        } else if (statusResult.equals("3")) {
                            //已經追蹤
                            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(context);
                            dialogBuilder.setMessage(getResources().getString(R.string.txt_tracked_bookstore));
                            String ok = context.getResources().getString(R.string.OK);
                            dialogBuilder.setOkButton(ok, new TrackDetailDismissClickListener(TrackDetailActivity.this));
                            dialog = dialogBuilder.show();

                            tracked = true;
                            trackMenuIcon.setImageResource(R.drawable.ic_follow_white);
                            trackMenuText.setText(R.string.Tracked);
                            broadcastTrackStatus();
                            //追蹤成功後，檢查是否已同意不再顯示多次取消訊息
                            if (! isTrackAgreed()) {
                                tooltipTrack.setVisibility(View.VISIBLE);
                            }
                        } else if ( statusResult.equals("6")) {
                            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(context);
                            dialogBuilder.setMessage(getResources().getString(R.string.txt_track_bookstore_cant));
                            String ok = context.getResources().getString(R.string.OK);
                            dialogBuilder.setOkButton(ok, new TrackDetailCloseClickListener(TrackDetailActivity.this));
                            dialog = dialogBuilder.show();

                        } else if (statusResult.equals("9")) {
                            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(context);
                            dialogBuilder.setMessage(getResources().getString(R.string.txt_track_bookstore_over));
                            String ok = context.getResources().getString(R.string.OK);
                            dialogBuilder.setOkButton(ok, new TrackDetailHideClickListener(TrackDetailActivity.this));
                            dialog = dialogBuilder.show();
                        }
                    }
                });

            }
        });
        executor.shutdown();
    }

    /**
     * Reads "track_agreed" from the "tooltips" preferences through CommonBean's context. It
     * returns false until something stores true.
     */
    public Boolean isTrackAgreed() {
        SharedPreferences sp = CommonBean.getContext().getSharedPreferences("tooltips", Context.MODE_PRIVATE);
        return sp.getBoolean("track_agreed", false);
    }

    /**
     * Sends the current flag with the "ownerId" and "publisher" keys that statusReceiver matches
     * on, then refreshes the activity result.
     */
    public void broadcastTrackStatus() {
        final Intent intent = new Intent("action_track_status_change");
        intent.putExtra("tracked", tracked);
        intent.putExtra("ownerId", ownerId);
        intent.putExtra("publisher", publisherName);
        sendBroadcast(intent);
        setTrackedResult();
    }

    /**
     * Each call replaces the pending result. Whatever was set last is what the caller receives
     * when the activity finishes.
     */
    private void setTrackedResult() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("tracked", tracked);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Static so listener classes holding the activity can open this dialog. Storing it in
     * activity.dialog lets onDestroy dismiss it.
     */
    public static void showCancelTrackFailDialog(TrackDetailActivity activity) {
        PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(activity.context);
        dialogBuilder.setMessage(activity.getResources().getString(R.string.txt_track_bookstore_cancel_fail));
        String ok = activity.context.getResources().getString(R.string.OK);
        dialogBuilder.setOkButton(ok, new TrackDetailDialogCloser(activity));
        activity.dialog = dialogBuilder.show();
    }

    public final void showTrackFailDialog() {
        PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(context);
        dialogBuilder.setMessage(getResources().getString(R.string.txt_track_bookstore_fail));
        String ok = context.getResources().getString(R.string.OK);
        // Dismisses whatever the dialog field refers to at click time. That is this dialog unless
        // another one has been shown since.
        dialogBuilder.setOkButton(ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null){
                    dialog.dismiss();
                }
            }});

        dialog = dialogBuilder.show();
    }

    /**
     * With RESULT_OK, request 100 forwards its data to this activity's caller and finishes. Result
     * 8888 is passed up unchanged and also finishes. Result 200 with "formBookDetail" reads the
     * tracked flag again and retries tracking if it is false.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    this.setResult(RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (resultCode == 8888) {
            this.setResult(8888);
            finish();
        } else if (resultCode == 200) {
            if (data.hasExtra("formBookDetail")) {
                tracked = data.getBooleanExtra("tracked", false);
                if (!tracked) {
                    loadTrackStatus();
                }
            }
        }
        // This switch runs after the result-code checks and no matter which of them matched, so
        // request 700 always reaches finishOnHomePageChange with its own resultCode.
        switch (requestCode) {
            case 700:
                ActivityUtils.finishOnHomePageChange(this, resultCode, data);
                break;
            default:
                break;
        }
    }
}
