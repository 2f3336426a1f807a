/*
 * Sets a button's text color from a color resource id, resolving it through the given context's
 * resources.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.widget.Button;

public final class ButtonColorHelper {

    public static void setButtonTextColor(Context context, int colorRes, Button button) {
        button.setTextColor(context.getResources().getColor(colorRes));
    }
}
