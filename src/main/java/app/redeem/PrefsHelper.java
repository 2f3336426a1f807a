/*
 * Reads one long from a SharedPreferences file whose name is the base name with the user segment
 * appended, returning defaultValue when the key is absent.
 */
package app.redeem;

import android.content.Context;

public final class PrefsHelper {
    public static long readLongPreference(String baseFileName, String userSegment, Context context,
                                          int modePrivate, String key, long defaultValue) {
        return context.getSharedPreferences(baseFileName + userSegment, modePrivate)
                .getLong(key, defaultValue);
    }
}
