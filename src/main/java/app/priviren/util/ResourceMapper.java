/*
 * Maps permission-prompt string ids to alternative ids when FeatureFlags.isPriviRen() is true, and
 * returns every id unchanged otherwise.
 */
package app.priviren.util;

import com.caldenor.library.R;

import app.config.FeatureFlags;

public class ResourceMapper {
    public static ResourceMapper instance;

    public static ResourceMapper getInstance() {
        if( instance == null ) {
            instance = new ResourceMapper();
        }
        return instance;
    }

    public int mapStringRes(int resId) {
        if( FeatureFlags.isPriviRen() == false ) {
            return resId;
        }

        if (resId == R.string.AllowPubuTelephone) {
            return R.string.gt_AllowPubuTelephone;
        }
        if (resId == R.string.AllowPubuStorage) {
            return R.string.AllowPubuStorage;
        }
        if (resId == R.string.AllowPubuLocation) {
            return R.string.AllowGtLocation;
        }

        // With the flag on, any id other than the three checked above maps to 0 rather than to the
        // input id.
        return 0;
    }
}
