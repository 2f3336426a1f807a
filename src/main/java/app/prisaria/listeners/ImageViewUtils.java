/*
 * Static helper that loads a drawable resource through the launcher activity's resources and sets
 * it on the given image view.
 */
package app.prisaria.listeners;

import android.widget.ImageView;

import com.caldenor.prisaria.LauncherActivity;

public final class ImageViewUtils {

    @SuppressWarnings("deprecation")
    public static void applyImage(LauncherActivity activity, int drawableRes, ImageView port) {
        port.setImageDrawable(activity.getResources().getDrawable(drawableRes));
    }
}
