package app.player;

import com.example.pubushow.BaseControlBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Delayed follow-up posted to a view; kind, fixed by the constructor, picks the job.
 * Kind 0: after a scrub on a player control bar, moves the bullet-comment view to the position
 * the scrub ended at. Kind 1: after a product was put in the shopping cart, gives the checkout
 * button back and, when the cart row was stored, switches its taps to the cart.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final long value;
    public final Object second;

    public ActionRunnable(DanmakuView danmakuView, long position, BaseControlBar controlBar) {
        this.kind = 0;
        this.first = danmakuView;
        this.value = position;
        this.second = controlBar;
    }

    /** rowId is what the cart store returned for the new row, -1 when it was not stored. */
    public ActionRunnable(long rowId, Function1<Boolean, Unit> cartButtonUpdater, Function0<Unit> clickAfterAction) {
        this.kind = 1;
        this.value = rowId;
        this.first = cartButtonUpdater;
        this.second = clickAfterAction;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind == 0) {
            // seekTo: the comments shown follow the new playback position
            ((DanmakuView) first).r(value);
            return;
        }
        ((Function1<Boolean, Unit>) first).invoke(Boolean.FALSE);
        if (value != -1L) {
            ((Function0<Unit>) second).invoke();
        }
    }
}
