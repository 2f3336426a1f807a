/*
 * Scales the density icon size by value over altValue with integer division: 48 * 3 / 4 = 36.
 */
package app.ui;

import android.content.Context;

import app.util.DensityUtils;

public final class ScaleUtils {

    public static int scale(Context context, boolean round, int value, int altValue) {
        return (DensityUtils.getIconSizeDp(context, round) * value) / altValue;
    }
}
