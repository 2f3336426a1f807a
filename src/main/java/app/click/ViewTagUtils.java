/*
 * Reads a row position stored as a view's tag by parsing the tag's string form as an int.
 */
package app.click;

import android.view.View;

public final class ViewTagUtils {
    public static int getTagPosition(View view) {
        return Integer.parseInt(view.getTag().toString());
    }
}
