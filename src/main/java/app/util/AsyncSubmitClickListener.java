/*
 * Click listener that runs a SubscribeTask, built from the stored context, activity, text and
 * dialog, on a background thread so that the click handler returns at once.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncSubmitClickListener implements View.OnClickListener {
    public final String text;
    public final AlertDialog dialog;
    public final Context context;
    public final Activity activity;

    public AsyncSubmitClickListener(Context context, Activity activity, String text, AlertDialog dialog) {
        this.context = context;
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Context context = this.context;
        Activity activity = this.activity;
        // Each click gets its own single-thread executor, and calling shutdown() right after
        // submit lets the queued task finish before the thread ends.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        SubscribeTask task = new SubscribeTask(context, this.text, activity, this.dialog);
        executorService.submit(task);
        executorService.shutdown();
    }
}
