/*
 * Background follow-up after a redemption that acts only in carrier edition. It queues a
 * LoginCallback with the current token, then for accounts not logged in with Google or Facebook
 * either re-provisions credentials through CarrierServiceTask or logs in by device. Finally it
 * waits four seconds and broadcasts "action_member_state_change". The sleep blocks the calling
 * thread, so this belongs on a worker thread.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.caldenor.member.LoginType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.account.LoginManager;
import app.config.FeatureFlags;

public class MemberStateTask implements Runnable {

    public final ProgressDialogHelper dialog;
    public final Context context;
    public final boolean reloadMember;
    public final String serial;
    public final Activity activity;

    public MemberStateTask(boolean reloadMember, Context context, Activity activity, String serial, ProgressDialogHelper dialog) {
        this.reloadMember=reloadMember;
        this.context=context;
        this.activity=activity;
        this.serial=serial;
        this.dialog=dialog;
    }

    @Override
    public void run() {
        GtRegistration service = GtRegistration.INSTANCE;
        // Read before the edition check, so accountInfo must be set even outside carrier edition.
        String token = LoginManager.getInstance().accountInfo.token;
        if(FeatureFlags.isCarrierEdition()) {
            ExecutorService queryMemberStateExecutor = Executors.newSingleThreadExecutor();
            queryMemberStateExecutor.submit(new LoginCallback(service, token));
            queryMemberStateExecutor.shutdown();
        }
        if(FeatureFlags.isCarrierEdition()) {
            if (LoginManager.getInstance().accountInfo.loginType != LoginType.GOOGLE && LoginManager.getInstance().accountInfo.loginType != LoginType.FACEBOOK) {
                if (reloadMember) {
                    ExecutorService loadMemberExecutor = Executors.newSingleThreadExecutor();
                    loadMemberExecutor.submit(new CarrierServiceTask(context, activity, serial, dialog));
                    loadMemberExecutor.shutdown();
                } else {
                    GtRegistration.loginWithDevice();
                }
            }
            try {
                // A fixed 4000 ms pause rather than a wait on the queued tasks, so the broadcast
                // can go out before they finish; an interrupt skips the broadcast.
                Thread.sleep(4000);
                Intent intent = new Intent("action_member_state_change");
                context.sendBroadcast(intent);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
