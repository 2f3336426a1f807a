package app.prisaria.listeners;

import com.caldenor.network.beans.sub.ElementDetail;
import com.caldenor.prisaria.MediaDetailActivity;

import app.player.TaskRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Receives the bookcase entry of the media shown in MediaDetailActivity (null when it is not on
 * the shelf) on the worker thread, keeps it on the activity and refreshes the buttons on the UI
 * thread.
 */
public class ElementDetailHandler implements Function1<ElementDetail, Unit> {
    public final MediaDetailActivity activity;

    public ElementDetailHandler(MediaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(ElementDetail element) {
        activity.setElementDetail(element);
        activity.runOnUiThread(new TaskRunnable(activity, element));
        return Unit.INSTANCE;
    }
}
