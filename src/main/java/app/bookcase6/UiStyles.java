/*
 * Static helpers that apply the app's visual styles to single views and to windows. None of them
 * keeps state, and each reads its resources through the given context or activity. The two button
 * helpers share the same orange and gray looks and differ only in whether clickability is also
 * changed.
 */
package app.bookcase6;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.caldenor.library.R;

import app.util.AppUtils;

import java.util.ArrayList;

public class UiStyles {
    /**
     * Changes only colors and background: when activated, white text on btn_shape_orange2;
     * otherwise txt_newspaper_gray2 text on btn_shape_gray. A null button is ignored.
     */
    public static void setButtonColor(Context context, boolean activated, Button button)
    {
        if (button != null)
        {
            if (activated) {
                button.setTextColor(Color.WHITE);
                button.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_orange2));
            }
            else {
                button.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gray));
                button.setTextColor(context.getResources().getColor(R.color.txt_newspaper_gray2));
            }
        }
    }

    /**
     * Uses the same colors as setButtonColor and also sets clickability to match activated, so an
     * inactive button ignores taps. A null button is ignored.
     */
    public static void setButtonState(Context context, boolean activated, Button button) {
        if (button != null) {
            if (activated) {
                button.setClickable(true);
                button.setTextColor(Color.WHITE);
                button.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_orange2));
            }
            else {
                button.setBackground(context.getResources().getDrawable(R.drawable.btn_shape_gray));
                button.setTextColor(context.getResources().getColor(R.color.txt_newspaper_gray2));
                button.setClickable(false);
            }
        }
    }

    /**
     * Type 2 shows the shopping cart icon and 8 the library list icon; every other value, for
     * example 0, falls back to btn_prisaria. A null button throws.
     */
    public static void setFabIcon(FloatingActionButton button, int type) {
        switch (type) {
            case 2:
                button.setImageResource(R.drawable.btn_shoppingcart);
                break;
            case 8:
                button.setImageResource(R.drawable.btn_librarylist);
                break;
            default:
                button.setImageResource(com.caldenor.apt.priviren.R.drawable.btn_prisaria);
                break;
        }
    }

    /**
     * Sets the text through setTextIfNotNull, then has highlightLinks style the given spans, using
     * dark_gray and txt_orange.
     */
    public static void setStyledText(Context context, TextView textView, String text, ArrayList<AppUtils.SpanItem> spans) {
        AppUtils.setTextIfNotNull(textView, text);
        AppUtils.highlightLinks(context, textView, R.color.dark_gray, com.caldenor.apt.priviren.R.color.txt_orange, spans);
    }

    /**
     * Stores the drawable id in the view tag too, so callers can read the current state back with
     * getTag and compare it with ic_check_box_setting.
     */
    public static void setCheckBoxIcon(boolean checked, ImageView imageView) {
        if (checked) {
            imageView.setImageResource(R.drawable.ic_check_box_setting);
            imageView.setTag(R.drawable.ic_check_box_setting);
        } else {
            imageView.setImageResource(R.drawable.ic_check_box_outline_setting);
            imageView.setTag(R.drawable.ic_check_box_outline_setting);
        }
    }

    /**
     * Clears translucent status and asks the window to draw the system bar background, both of
     * which setStatusBarColor needs before the gt_status_bar color shows.
     */
    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(com.example.pubushow.R.color.gt_status_bar));
    }
}
