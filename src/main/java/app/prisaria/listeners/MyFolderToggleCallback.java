/*
 * Result callback that passes the Boolean straight to ViewUtils.setVisibleOrGone for the folder
 * screen's delete layout. It returns Unit.INSTANCE because the callback interface is declared with
 * a Kotlin Unit result.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MyContentFolderActivity;

import app.callback.ResultCallback;
import app.util.ViewUtils;
import kotlin.Unit;

public class MyFolderToggleCallback implements ResultCallback<Boolean, Unit> {
    public final MyContentFolderActivity folderActivity;

    public MyFolderToggleCallback(MyContentFolderActivity folderActivity) {
        this.folderActivity = folderActivity;
    }

    @Override
    public Unit onResult(Boolean value) {
        ViewUtils.setVisibleOrGone(value, this.folderActivity.deleteLayout);
        return Unit.INSTANCE;
    }
}
