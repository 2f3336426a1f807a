/*
 * Callback that closes the video activity when invoked, returning Kotlin's Unit so it also works
 * where a Kotlin Function0 is expected.
 */
package app.galmelix;

import com.caldenor.epubreader.VideoActivity;

import app.callback.Callback;
import kotlin.Unit;

public class VideoFinishCallback implements Callback, kotlin.jvm.functions.Function0 {
    public VideoFinishCallback(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        activity.finish();
        return Unit.INSTANCE;
    }

    public final VideoActivity activity;
}
