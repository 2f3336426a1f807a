/*
 * Checks and requests Android runtime permissions. The has methods and canWriteSettings only query
 * the current grant, and they return false for a null context. The check methods show an
 * explanatory dialog through DialogManager when a grant is missing, and request the permission
 * only after the user taps OK. They return false in the meantime, so the caller must wait for the
 * permission result callback. Request codes differ by permission so a result handler can tell them
 * apart: 1 for storage, 2 for phone state and 3 for location.
 */
package app.access;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.caldenor.library.R;

import app.util.DialogManager;
import app.bookcase4.AppUtils;
import app.config.FeatureFlags;

public class PermissionHelper {

    public static boolean hasLocationPermission(Context context) {
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadStoragePermission(Context context) {
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        if (context == null)
            return false;
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Context context) {
        if (context == null)
            return false;
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Before API 23 the write-settings permission is granted at install, so the method returns
     * true. From API 23 on, it asks Settings.System.canWrite.
     */
    public static boolean canWriteSettings(Context context) {
        if (context == null)
            return false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context))
                return true;
            else return false;
        }
        return true;
    }

    /**
     * Returns true without requesting when the system says a rationale should be shown, leaving
     * the explanation and a new request to the caller. Otherwise it sends the request and returns
     * false. The result arrives later, so false does not mean the permission was denied.
     */
    public static boolean requestPermission(Activity activity, String permission, int requestCode) {
        boolean r = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        if (r)
            return true;
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }

    /**
     * Both storage permissions, requested together with code 1 by checkStoragePermission.
     */
    public static String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * hintId is the string resource for the dialog body. Returns true only when both write and
     * read storage are granted. Any exception, such as one from an invalid resource id, is printed
     * and reported as not granted.
     */
    public static boolean checkStoragePermission(final Activity activity, int hintId) {
        try {
            int permission1 = AppUtils.checkPermissionGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permission2 = AppUtils.checkPermissionGranted(activity, Manifest.permission.READ_EXTERNAL_STORAGE);

            if (permission1 != PackageManager.PERMISSION_GRANTED || permission2 != PackageManager.PERMISSION_GRANTED) {
                // The dialog title is the GtDigest string when that feature flag is on, and the
                // app name otherwise. The other check methods make the same choice.
                int appString = FeatureFlags.isGtDigest() ? R.string.GtDigest : R.string.app_name;
                DialogManager.getInstance().showDialog(activity, activity.getResources().getString(appString),
                        activity.getResources().getString(hintId),
                        activity.getResources().getString(R.string.OK),
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The request is made only from this OK handler, not when the
                                // dialog is shown.
                                ActivityCompat.requestPermissions(activity, storagePermissions, 1);
                            }
                        }, null);
                return false;
            } else {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Follows the same flow as checkStoragePermission for fine location, using request code 3. It
     * has no exception guard.
     */
    public static boolean checkLocationPermission(final Activity activity, int hintId) {
        boolean granted = hasLocationPermission(activity);
        if (!granted) {
            int appString = FeatureFlags.isGtDigest() ? R.string.GtDigest : R.string.app_name;
            DialogManager.getInstance().showDialog(activity, activity.getResources().getString(appString),
                    activity.getResources().getString(hintId),
                    activity.getResources().getString(R.string.OK),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3);
                        }
                    }, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Follows the same flow for READ_PHONE_STATE, using request code 2.
     */
    public static boolean checkPhoneStatePermission(final Activity activity, int hintId) {
        boolean granted = hasPhoneStatePermission(activity);
        if (!granted) {
            int appString = FeatureFlags.isGtDigest() ? R.string.GtDigest : R.string.app_name;
            DialogManager.getInstance().showDialog(activity, activity.getResources().getString(appString),
                    activity.getResources().getString(hintId),
                    activity.getResources().getString(R.string.OK),
                    null, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
                        }
                    }, null);
            return false;
        } else {
            return true;
        }
    }

}
