/*
 * Shows a long toast with the points gained, formatted into the pt_gainedPt string resource, but
 * only when the task was built with both the canceled and failed flags false; run reads the values
 * fixed at construction.
 */
package elmetec;

import android.content.Context;
import android.widget.Toast;

import com.caldenor.library.R;

import java.util.Arrays;

public final class BalanceToastTask implements Runnable {

  public final boolean isCanceled;

  public final boolean isFailed;

  public final Context context;

  public final long points;

  public BalanceToastTask(boolean isCanceled, boolean isFailed, Context context, long points) {

    this.isCanceled = isCanceled;
    this.isFailed = isFailed;
    this.context = context;
    this.points = points;
  }

  @Override
  public final void run() {

    boolean isCanceled = this.isCanceled;
    boolean isFailed = this.isFailed;
    Context context = this.context;
    long points = this.points;

    // Either flag being true skips the toast, so a canceled or failed operation shows nothing.
    if (!isCanceled && !isFailed) {

      String format = String.format(context.getString(R.string.pt_gainedPt), Arrays.copyOf(new Object[]{Long.valueOf(points)}, 1));
      Toast.makeText(context, format, Toast.LENGTH_LONG).show();
    }
  }
}
