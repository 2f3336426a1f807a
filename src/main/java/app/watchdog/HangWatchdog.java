package app.watchdog;

import android.os.Handler;
import android.os.Looper;

/**
 * Watchdog thread for application hangs: it posts a tick to the main looper and, when the tick has
 * not been run within the timeout, reports the main thread as hung to its listener.
 */
public class HangWatchdog extends Thread {

    /** Receives a detected hang of the main thread. */
    public interface HangListener {
        void onAnrDetected(AppHangError error);
    }

    private static final int DEFAULT_TIMEOUT_MS = 5000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutMs;
    private HangListener hangListener;
    private volatile int tick = 0;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick = (tick + 1) % Integer.MAX_VALUE;
        }
    };

    public HangWatchdog() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public HangWatchdog(int timeoutMs) {
        super("|HangWatchdog|");
        this.timeoutMs = timeoutMs;
    }

    public HangWatchdog setHangListener(HangListener listener) {
        this.hangListener = listener;
        return this;
    }

    @Override
    public void run() {
        int lastTick = -1;
        while (!isInterrupted()) {
            lastTick = tick;
            mainHandler.post(ticker);
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (tick == lastTick) {
                HangListener listener = hangListener;
                if (listener != null) {
                    listener.onAnrDetected(AppHangError.forMainThread());
                }
                // report a hang once; wait until the main thread runs a tick again
                while (tick == lastTick && !isInterrupted()) {
                    try {
                        Thread.sleep(timeoutMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
