/*
 * Referral landing screen that shows the current program's advertising text and lets the user
 * invite friends or open the referral records. Child screens start with request code 100, and a
 * RESULT_OK result carrying "setroot", or a result of 8888, is forwarded to this screen's caller
 * before it finishes. A receiver registered in onCreate and released in onDestroy closes the
 * screen on the close action and answers "open_bookcase" with "setroot" 10. Back first closes an
 * open sliding menu, otherwise needs a second press within two seconds to exit with 8888.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldenor.base.BaseGlobalActivity;
import com.caldenor.prisaria.base.BasePubuActivity;

import app.config.AppPaths;
import app.crop.PubuDialogBuilder;
import app.prisaria.listeners.WeiboLogHelper;
import com.caldenor.prisaria.view.PubuMenuSetting;
import app.prisaria.listeners.ReferHomeDismissClick;
import app.prisaria.listeners.ReferHomeSubscribeClick;
import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.ReferralManager;
import app.util.ToastUtils;

public class ReferHomePage extends BasePubuActivity implements View.OnClickListener {
    public static final int NO_VALUE = 0;
    public RelativeLayout menuButton;
    public boolean exitPending;
    public AlertDialog inviteDialog;
    /**
     * Logs each action, then finishes on CLOSE_ACTION or, on "open_bookcase", finishes with
     * RESULT_OK and "setroot" 10; any other action is ignored.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            WeiboLogHelper.logConcat(" onReceive action = ", action, "");
            if (action.equals(AppPaths.CLOSE_ACTION)) {
                try {
                    ReferHomePage.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("open_bookcase")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("setroot", 10);
                ReferHomePage.this.setResult(RESULT_OK, resultIntent);
                ReferHomePage.this.finish();
            }
        }
    };

    /**
     * Without a connection only a toast appears. With one, isChannelExpired("1") returning true
     * opens ReferProgreeActivity; false shows a dialog with ReferHomeDismissClick and
     * ReferHomeSubscribeClick as its buttons, kept in inviteDialog.
     */
    public void OnClickReferFriend(View view) {
        if (NetworkChecker.getInstance().isConnected(this)) {
            if (PermissionTool.isChannelExpired("1")) {
                Intent intent = new Intent();
                intent.setClass(this, ReferProgreeActivity.class);
                startActivityForResult(intent, 100);
                return;
            }
            PubuDialogBuilder pubuDialogBuilder = new PubuDialogBuilder(this);
            pubuDialogBuilder.setTitle(getResources().getString(R.string.info));
            pubuDialogBuilder.setMessage(getResources().getString(R.string.refer_need_buffet_permission));
            pubuDialogBuilder.setCancelButton(getResources().getString(R.string.close), new ReferHomeDismissClick(this));
            pubuDialogBuilder.setOkButton(getResources().getString(R.string.refer_begin_buffet_member), new ReferHomeSubscribeClick(this));
            this.inviteDialog = pubuDialogBuilder.show();
            return;
        }
        ToastUtils.showToast(this, getResources().getString(R.string.nonetwork1), 4);
    }

    public void OnClickReferRecord(View view) {
        Intent intent = new Intent();
        intent.setClass(this, ReferRecordActivity.class);
        startActivityForResult(intent, 100);
    }

    @Override
    public void finish() {
        // Every finish on this screen, including those from the receiver and from forwarded
        // results, plays the slide-right animation.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is RESULT_OK; only a request-100 result with a "setroot" extra is forwarded, passing
        // the child's intent on unchanged. A result of 8888 is forwarded too, so an exit from a
        // child screen closes this one as well.
        if (resultCode == -1) {
            if (requestCode == 100 && intent != null && intent.hasExtra("setroot")) {
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (resultCode == 8888) {
            setResult(8888);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        getSupportFragmentManager().executePendingTransactions();
        // An open sliding menu absorbs the back press.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return;
        }
        // Example: the first press at time 0 sets exitPending and shows the toast; a second press
        // before 2000 ms finishes with 8888, while after 2000 ms the Runnable has cleared the flag
        // and the cycle starts over.
        if (this.exitPending) {
            setResult(8888);
            finish();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, getString(R.string.toast_double_click_to_exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ReferHomePage.this.exitPending = false;
            }
        }, 2000);
    }

    @Override
    public void onClick(View view) {
        // menu_control just closes this screen; bookself_control finishes through
        // finishWithRootTarget.
        if (view.getId() == R.id.menu_control) {
            finish();
        } else if (view.getId() == R.id.bookself_control) {
            finishWithRootTarget();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.refer_homepage);
        ((TextView) findViewById(R.id.txtTitle)).setText(getResources().getString(R.string.DrawerInviteFriends));
        if (ReferralManager.getInstance().program != null) {
            // The advertising text is compared with the literal string "null", which gets the
            // no-activity text. With no program the screen finishes, but onCreate still runs to
            // the end and registers the receiver, which onDestroy then releases.
            if (ReferralManager.getInstance().program.getAdvertising().equals("null")) {
                ((TextView) findViewById(R.id.tv)).setText(R.string.ReferalNoActivity);
            } else {
                ((TextView) findViewById(R.id.tv)).setText(ReferralManager.getInstance().program.getAdvertising());
            }
        } else {
            finish();
        }
        findViewById(R.id.btnSearch).setVisibility(View.GONE);
        this.menuButton = (RelativeLayout) findViewById(R.id.btnMenu);
        this.menuButton.setVisibility(View.VISIBLE);
        this.menuButton.setOnTouchListener(highlightTouchListener);
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReferHomePage.this.slidingMenu.showMenu();
            }
        });
        ((RelativeLayout) findViewById(R.id.btnBookCase)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseGlobalActivity activity = ReferHomePage.this;
                int value = ReferHomePage.NO_VALUE;
                activity.finishWithRootTarget();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AppPaths.CLOSE_ACTION);
        intentFilter.addAction("open_bookcase");
        registerReceiver(this.actionReceiver, intentFilter);
        // The spacing of 11 is stored on the shared MainApp instance and passed, with the screen
        // width minus 304 dp, to set up the sliding menu; PubuMenuSetting receives this activity
        // for both of its arguments.
        MainApp.instance.spacing = 11;
        initSlidingMenu(this, MainApp.instance.spacing, MainApp.instance.screenWidth - MainApp.dp(304),
                new PubuMenuSetting(this, this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(this.actionReceiver);
    }
}
