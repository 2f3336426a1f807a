/*
 * Callback that closes the preview activity when invoked. It also implements Kotlin's Function0
 * and returns Unit, so Kotlin code can call it directly.
 */
package app.galmelix;

import com.caldenor.epubreader.EpubReaderPreviewActivity;

import app.callback.Callback;
import kotlin.Unit;

public class FinishActivityCallback implements Callback, kotlin.jvm.functions.Function0 {
    public FinishActivityCallback(EpubReaderPreviewActivity activity) {
        this.activity = activity;
    }
    @Override
    public Object invoke() {
        activity.finish();
        return Unit.INSTANCE;
    }

    public final EpubReaderPreviewActivity activity;
}
