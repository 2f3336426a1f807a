/*
 * Click listener that hides the folder activity's delete layout by setting it to GONE and then
 * puts the bookcase folder fragment into select mode; both targets are fixed at construction.
 */
package app.prisaria.listeners;

import android.view.View;

import app.bookcase2.BookcaseFolderFragment;
import com.caldenor.prisaria.MyContentFolderActivity;

public class MyContentFolderHideClick implements View.OnClickListener {
    public final MyContentFolderActivity activity;
    public final BookcaseFolderFragment contentTask;

    public MyContentFolderHideClick(MyContentFolderActivity activity, BookcaseFolderFragment contentTask) {
        this.activity = activity;
        this.contentTask = contentTask;
    }

    @Override
    public void onClick(View view) {
        activity.deleteLayout.setVisibility(View.GONE);
        contentTask.enterSelectMode();
    }
}
