/*
 * Small static helpers that set view visibility, alpha, image state and activity orientation from
 * an int or boolean option.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    /**
     * 0 hides the view with GONE; any other value, e.g. 1 or -1, shows it; a null view is ignored.
     */
    public static void setGoneOrVisible(int optionType, View view) {

        if (view == null) return;

        if (optionType == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1 locks portrait, 2 locks landscape, anything else releases the lock; context must be an
     * Activity or the cast throws.
     */
    public static void setOrientation(Context context, int orientationOption) {

        switch (orientationOption) {
            case 1:
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;

            case 2:
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;

            default:
                ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * true makes the view fully opaque and false fully transparent; either way it keeps its layout
     * space, and there is no null check.
     */
    public static void setViewAlpha(boolean optionType, View view) {

        if (optionType) {
            view.setAlpha(1.0f);
        } else {
            view.setAlpha(0.0f);
        }
    }

    /**
     * onImage and offImage are drawable resource ids resolved through the view's own context; a
     * null view is ignored.
     */
    public static void setImageByFlag(ImageView imageView, boolean flag, int onImage, int offImage) {

        if (imageView != null) {

            if (flag) {
                imageView.setImageDrawable(imageView.getContext().getDrawable(onImage));

            } else {
                imageView.setImageDrawable(imageView.getContext().getDrawable(offImage));
            }

        }
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike setVisibleOrGone, which removes it with
     * GONE.
     */
    public static void setVisibleOrInvisible(boolean optionType, View view) {

        if (view == null) return;

        if (optionType) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void setVisibleOrGone(boolean optionType, View view) {

        if (view == null) return;

        if (optionType) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
