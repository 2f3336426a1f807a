/*
 * Dialog button listener that finishes ViboProductActivity whichever button was pressed, since the
 * which argument is ignored.
 */
package app.prisaria.listeners;

import android.content.DialogInterface;

import com.caldenor.prisaria.ViboProductActivity;

public class ViboProductCloseListener implements DialogInterface.OnClickListener {

    public final ViboProductActivity activity;

    public ViboProductCloseListener(ViboProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
