/*
 * Reads and writes a view's transition alpha, and falls back to plain alpha once the platform
 * lacks those methods.
 */
package app.transition;

import android.view.View;

public class ViewUtilsApi19 extends androidx.transition.i_2 {

    /**
     * Static, so one NoSuchMethodError switches every instance to plain alpha for the rest of the
     * process.
     */
    public static boolean transitionAlphaSupported = true;
    
    @Override
    public float b(View v) {
        if (transitionAlphaSupported) {
            try {
                return v.getTransitionAlpha();
            } catch (NoSuchMethodError e) {
                // Avoid repeated calls that throw exceptions
                transitionAlphaSupported = false;
            }
        }
        // Reached after the first failure or whenever the flag is already false.
        return v.getAlpha();
    }

    @Override
    public void e(View v, float alpha) {
        if (transitionAlphaSupported) {
            try {
                v.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                // Avoid repeated calls that throw exceptions
                transitionAlphaSupported = false;
            }
        }
        // Reached only when the transition alpha setter is unavailable.
        v.setAlpha(alpha);
    }
    
    @Override
    public void a(View v) {
    }
    
    @Override
    public void c(View v) {
    }
    
 
}
