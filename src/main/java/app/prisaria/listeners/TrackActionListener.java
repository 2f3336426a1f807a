/*
 * Toggles tracking from the detail screen. Without stored login info, it opens LoginActivity with
 * request code 700. With login info, a tracked item is untracked on a one-off single-thread
 * executor, and an untracked one calls loadTrackStatus.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;

import app.account.LoginManager;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.TrackDetailActivity;
import com.caldenor.prisaria.UntrackRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackActionListener implements View.OnClickListener {
    public final TrackDetailActivity detailActivity;

    public TrackActionListener(TrackDetailActivity activity) {
        detailActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if(LoginManager.getInstance().hasLoginInfo(detailActivity.context)){
            if(detailActivity.tracked){
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new UntrackRunnable(detailActivity));
                // shutdown lets UntrackRunnable finish and then ends the thread, so no executor
                // stays running after each click.
                executor.shutdown();
            } else {
                detailActivity.loadTrackStatus();
            }
        } else {
            Intent untrackIntent = new Intent(detailActivity.context, LoginActivity.class);
            detailActivity.startActivityForResult(untrackIntent, 700);
        }
    }
}
