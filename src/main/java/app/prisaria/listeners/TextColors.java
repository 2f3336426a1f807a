/*
 * Sets a TextView's text color from a color resource id resolved through the given context's
 * resources.
 */
package app.prisaria.listeners;

import android.content.Context;
import android.widget.TextView;

public final class TextColors {
    public static void applyTextColor(Context context, int colorResId, TextView textView) {
        textView.setTextColor(context.getResources().getColor(colorResId));
    }
}
