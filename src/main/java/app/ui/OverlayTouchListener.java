/*
 * Hides a touched overlay and passes the same touch to the web view in the video holder. This way
 * the first touch that removes the overlay still reaches the web content.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public class OverlayTouchListener implements View.OnTouchListener {

    public final DigestContentFragment.DigestContentAdapter.VideoHolder target;

    public OverlayTouchListener(DigestContentFragment.DigestContentAdapter digestContentAdapter, DigestContentFragment.DigestContentAdapter.VideoHolder holder) {
        this.target = holder;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Hiding the overlay first means later touches go straight to the web view.
        view.setVisibility(View.GONE);
        // Hand the touch on to the view under the overlay
        target.webView.dispatchTouchEvent(motionEvent);
        // Returning false does not consume the event on the overlay.
        return false;
    }
}
