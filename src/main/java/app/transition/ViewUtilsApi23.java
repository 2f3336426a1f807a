/*
 * Sets all four bounds in one call while the platform method exists.
 */
package app.transition;

import android.view.View;

public class ViewUtilsApi23 extends ViewUtilsImpl {

    /**
     * After the first NoSuchMethodError this turns false, and later calls do nothing, with no
     * fallback.
     */
    public static boolean leftTopRightBottomSupported = true;

    @Override
    public void d(View v, int left, int top, int right, int bottom) {
        if (leftTopRightBottomSupported) {
            try {
                v.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                // Avoid repeated calls that throw exceptions
                leftTopRightBottomSupported = false;
            }
        }
    }


}
