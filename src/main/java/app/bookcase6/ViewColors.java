/*
 * Sets a view's background to the gt_green color, and does nothing when the context or the view is
 * null.
 */
package app.bookcase6;

import android.content.Context;
import android.view.View;

import com.example.pubushow.R;

public class ViewColors {

  public static void setBackgroundGreen(Context context, View view) {

    if (context != null && view != null) {
      view.setBackgroundColor(context.getResources().getColor(R.color.gt_green));
    }
  }
}
