/*
 * Click listener whose only action is to call the folder activity's finishWithResult; it ignores
 * the clicked view.
 */
package app.prisaria.listeners;

import android.view.View;

import com.caldenor.prisaria.MyContentFolderActivity;

public class MyFolderRefreshClickListener implements View.OnClickListener {
    public final MyContentFolderActivity folderActivity;

    public MyFolderRefreshClickListener(MyContentFolderActivity folderActivity) {
        this.folderActivity = folderActivity;
    }

    @Override
    public void onClick(View v) {
        this.folderActivity.finishWithResult();
    }
}
