// Stand-in for the unserved DanmakuFlameMaster library: the bullet-comment overlay view; it keeps play state but draws no comments.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DanmakuView extends View {
    private boolean paused = true;
    private boolean released;
    private long position;
    /** mDanmakuVisible. */
    public boolean j = true;
    /** mClearFlag-style paused-drawing flag read by callers. */
    public boolean p;
    /** The draw handler (DrawHandler). */
    public DrawHandler c = new DrawHandler();

    /** DrawHandler stand-in: keeps whether comments are shown. */
    public static class DrawHandler {
        /** The draw task (IDrawTask). */
        public DrawTask j = new DrawTask();
        private boolean shown = true;

        /** showDanmakus(position). */
        public void h(Long position) {
            shown = true;
        }

        /** hideDanmakus(quitDrawTask). */
        public void d(boolean quitDrawTask) {
            shown = false;
        }
    }

    /** IDrawTask stand-in: it holds no comments. */
    public static class DrawTask {
        private boolean clearOnScreen;

        /** removeAllDanmakus(isClearDanmakusOnScreen). */
        public void f(boolean isClearDanmakusOnScreen) {
            clearOnScreen = isClearDanmakusOnScreen;
        }
    }

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** resume(). */
    public void l() {
        if (!released) {
            paused = false;
        }
    }

    /** release(). */
    public void o() {
        released = true;
        paused = true;
    }

    /** removeAllDanmakus(): there are none shown by this stand-in. */
    public void p() {
        invalidate();
    }

    /** seekTo(ms). */
    public void r(long positionMs) {
        position = positionMs;
    }

    /** start()/resume after a pause. */
    public void s() {
        if (!released) {
            paused = false;
        }
    }

    /** clear(): wipes the drawn comments; this stand-in draws none. */
    public void clear() {
        invalidate();
    }
}
