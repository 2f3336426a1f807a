/*
 * Handles a click in one of two ways fixed at construction. The first constructor sets kind 0 and
 * stores a presenter, an id string, a player-view flag and a status callback. The second sets kind
 * 1 and stores an activity, a context, a fragment activity and a backup flag. onClick casts the
 * shared host, arg, flag and extra fields back to the types its constructor stored, so each
 * field's meaning depends on kind.
 */
package app.player;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.example.pubushow.VideoShowFullPageView;
import com.caldenor.RedeemNowActivity;

import app.redeem.UiDispatchTask;
import app.text3.PageHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object host;
    public final Object arg;
    public final boolean flag;
    public final Object extra;

    @Override
    public final void onClick(View view) {
        // Only kinds 0 and 1 are ever set, so the default branch serves kind 1.
        switch (kind) {
            case 0: {
                VideoShowFullPageView presenter = (VideoShowFullPageView) host;
                String element = (String) arg;
                boolean goPlayerView = flag;
                VideoShowManager.PipStatus callBack = (VideoShowManager.PipStatus) extra;
                PageHelper.requireNonNullParameter(presenter, "this$0");
                PageHelper.requireNonNullParameter(element, "$mid");
                Context context = presenter.getContext();
                PageHelper.requireNonNullMessage(context, "context");
                // The presenter's context must be non-null before loading. The presenter's own
                // model is passed along with the stored id, flag and callback.
                presenter.loadInBackground(context, presenter.getModel(), element, goPlayerView, callBack);
                break;
            }
            default: {
                RedeemNowActivity activity = (RedeemNowActivity) host;
                Context context = (Context) arg;
                FragmentActivity fragmentActivity = (FragmentActivity) extra;
                boolean backup = flag;
                PageHelper.requireNonNullParameter(activity, "this$0");
                PageHelper.requireNonNullParameter(context, "$context");
                PageHelper.requireNonNullParameter(fragmentActivity, "$activity");
                // Each click builds a fresh single-thread executor so the task runs off the
                // clicking thread. Calling shutdown right after submit still lets the submitted
                // task finish, and the thread then ends.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(new UiDispatchTask(activity, context, fragmentActivity, backup));
                executor.shutdown();
                break;
            }
        }
    }

    public ClickHandler(VideoShowFullPageView presenter, String element, boolean playerView, VideoShowManager.PipStatus callback) {
        kind = 0;
        host = presenter;
        arg = element;
        flag = playerView;
        extra = callback;
    }

    public ClickHandler(RedeemNowActivity activity, Context context, FragmentActivity fragmentActivity, boolean backup) {
        kind = 1;
        host = activity;
        arg = context;
        extra = fragmentActivity;
        flag = backup;
    }
}
