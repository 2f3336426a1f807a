package app.permission;

import android.content.Context;

import compat.SelfPermission;

/**
 * Permission state of this app: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
 */
public class PermissionCompat {
    public static int checkPermission(Context context, String permission) {
        return SelfPermission.check(context, permission);
    }
}
