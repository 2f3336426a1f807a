package compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission state of this app: PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED.
 */
public class SelfPermission {
    public static int check(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
