package app.text2;

import android.content.Context;
import android.widget.TextView;

/**
 * 更新 TextView 的文字。
 *
 */
public final class ResourceTextUtil {

    public static void setTextFromResource(final Context context, final int resourceId, final TextView textView) {
        textView.setText(context.getResources().getString(resourceId));
    }


    /** Same as setTextFromResource (the name the subscribe dialogs use). */
    public static void setText(Context context, int resourceId, TextView textView) {
        setTextFromResource(context, resourceId, textView);
    }
}
