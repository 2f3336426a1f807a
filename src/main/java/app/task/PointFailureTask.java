package app.task;

import android.content.Context;

import com.caldenor.network.NetworkClient;

import app.task2.MessageHelper;

/**
 * Posted on the ad manager's main handler when the signal request for a points award fails; it
 * logs the request's HTTP status, as the failed pvStatistics path does.
 */
public final class PointFailureTask implements Runnable {
    public final Context context;

    public PointFailureTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MessageHelper.showMessage(NetworkClient.statusCode, " status ", context, "user");
    }
}
