/*
 * Handles a playback result by fetching the article for the id, then, for a user with stored login
 * info, running HashValueTask for that id on a new background thread.
 */
package app.ui;

import android.content.Context;

import app.account.LoginManager;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DigestCallback implements DigestContentFragment.PlaybackCallback {
    public final DigestContentFragment fragment;
    public final Context context;

    public DigestCallback(DigestContentFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResult(String id, int position) {
        this.fragment.fetchArticle(this.context, id, position);
        DigestContentFragment fragment = this.fragment;
        boolean isSubscribed = LoginManager.getInstance().hasLoginInfo(context);
        Objects.requireNonNull(fragment);
        if (isSubscribed) {
            ExecutorService service = Executors.newSingleThreadExecutor();
            service.submit(new HashValueTask(fragment, id));
            // shutdown still lets the submitted task finish; it only stops the executor taking
            // more work and lets its thread end.
            service.shutdown();
        }
    }
}
