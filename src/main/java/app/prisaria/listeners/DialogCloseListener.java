/*
 * Click listener that finishes the DialogActivity it was given, so any view it is set on acts as a
 * close button.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.DialogActivity;

public class DialogCloseListener implements View.OnClickListener {

    public final DialogActivity activity;

    public DialogCloseListener(DialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
