package app.prisaria.listeners;

import com.caldenor.prisaria.MyContentFolderActivity;

import app.callback.ResultCallback;
import kotlin.jvm.functions.Function1;
import app.util.ViewUtils;
import kotlin.Unit;

/**
 * Shows or hides deleteLayout from a Boolean result.
 */
public class MyFolderToggleCallback implements Function1 {
    public final MyContentFolderActivity folderActivity;

    public MyFolderToggleCallback(MyContentFolderActivity folderActivity) {
        this.folderActivity = folderActivity;
    }

    @Override
    public Object invoke(Object value) {
        // Any argument that is not a Boolean throws ClassCastException here.
        ViewUtils.setVisibleOrGone((Boolean) value, this.folderActivity.deleteLayout);
        // Unit.INSTANCE is returned because there is no result value.
        return Unit.INSTANCE;
    }
}
