package app.media;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Progress listener of the full-page player (media id, position in ms) that hands each update on
 * to another listener.
 */
public final class UpdateProgressForwarder implements Function2<String, Long, Unit> {
    public final Function2<String, Long, Unit> target;

    public UpdateProgressForwarder(Function2<String, Long, Unit> target) {
        this.target = target;
    }

    @Override
    public Unit invoke(String mid, Long progress) {
        target.invoke(mid, progress);
        return Unit.INSTANCE;
    }
}
