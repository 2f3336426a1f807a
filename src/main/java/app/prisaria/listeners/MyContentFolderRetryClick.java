/*
 * Click listener that delegates every tap to finishWithResult on the folder activity passed to its
 * constructor and does nothing else.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MyContentFolderActivity;

public class MyContentFolderRetryClick implements View.OnClickListener {
    public final MyContentFolderActivity activity;

    public MyContentFolderRetryClick(MyContentFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult();
    }
}
