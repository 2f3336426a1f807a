package app.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The floating-window permission the video demo screen needs before it plays in a window over
 * other apps: isReady tells whether it is granted, createIntent opens the system screen that
 * grants it for this app.
 */
public final class BugReportTask {
    private BugReportTask() {
    }

    /** Always granted before API 23, where the permission is given at install time. */
    public static boolean isReady(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static Intent createIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
