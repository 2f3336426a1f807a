/*
 * Lets a callback remove a drawable from a view's overlay, with the overlay captured when the
 * wrapper is built.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOverlay;

public class OverlayWrapper implements com.google.android.material.internal.j_2 {

    /**
     * Both constructor branches and both callback branches do the same thing, so mode changes
     * nothing yet.
     */
    public final int mode;

    public final ViewOverlay overlay;

    public OverlayWrapper(View view, int mode){
        this.mode = mode;
        switch (mode){
            case 0:
                // Fetched once here, so a later removal acts on this view's overlay.
                overlay = view.getOverlay();
                break;
            default:
                overlay = view.getOverlay();
                break;
        }
    }

    @Override
    public void a(Drawable drawable) {
        switch (mode){
            case 0:
                overlay.remove(drawable);
                break;
            default:
                overlay.remove(drawable);
                break;
        }
    }
}
