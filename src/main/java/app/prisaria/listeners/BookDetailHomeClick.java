/*
 * Handles the home button on the book detail screen. When the activity was opened from an inline
 * tag, it starts MainActivity with a fromInlineTag flag. Otherwise it returns a setroot value to
 * its caller and finishes.
 */
package app.prisaria.listeners;

import android.content.Intent;
import android.view.View;
import android.app.Activity;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.MainActivity;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public class BookDetailHomeClick implements View.OnClickListener {
  public final BookDetailActivity activity;

  public BookDetailHomeClick(BookDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (activity.isFromInlineTag()) {
      Objects.requireNonNull(activity.bookHelper);
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intent intent = new Intent(activity, MainActivity.class);
      // On this path the detail activity is not finished, and the new intent carries only the
      // fromInlineTag flag.
      intent.putExtra("fromInlineTag", true);
      activity.startActivity(intent);
    } else {
      // RESULT_OK with "setroot" lets every screen in the chain unwind to the root page.
      Intent result = new Intent();
      result.putExtra("setroot", activity.getRootValue(activity));
      activity.setResult(Activity.RESULT_OK, result);
      activity.finish();
    }
  }
}
