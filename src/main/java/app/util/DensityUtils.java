/*
 * Maps the screen density to a bucket name and picks an icon size in dp for that bucket;
 * scaleByDensity simply multiplies and logs.
 */
package app.util;

import android.content.Context;

public class DensityUtils {

    public static float scaleByDensity(float input, int intValue) {
        BugReportLogger.logError("AppCore", "Calculating::getShin  Enter density = "+input);
        return intValue * input;
    }

    /**
     * Sizes shrink as density grows so the pixel size stays fixed at the standard densities 1,
     * 1.5, 2, 3 and 4: 24, 16, 12, 8 and 6 dp all give 24 px, and isPlus doubles each to 48 px;
     * unknown buckets use the xhdpi value.
     */
    public static int getIconSizeDp(Context context,boolean isPlus) {
        if(isPlus)
        {
            final String bucket = getDensityBucket(context);
            switch (bucket){
                case "mdpi":    return 48;
                case "hdpi":    return 32;
                case "xhdpi":   return 24;
                case "xxhdpi":  return 16;
                case "xxxhdpi": return 12;
                default:        return 24;
            }
        }
        final String bucket = getDensityBucket(context);
        switch (bucket){
            case "mdpi":    return 24;
            case "hdpi":    return 16;
            case "xhdpi":   return 12;
            case "xxhdpi":  return 8;
            case "xxxhdpi": return 6;
            default:        return 12;
        }

    }

    public static String getDensityBucket(Context context) {
        // Exact equality only: the float density is widened to double, so 2.6f matches only a
        // density of exactly 2.6f, and any other value such as 2.625 or 0.75 falls to "xhdpi".
        final double density = context.getResources().getDisplayMetrics().density;
        if      (density == 1.0) return "mdpi";
        else if (density == 1.5) return "hdpi";
        else if (density == 2.0) return "xhdpi";
        else if (density == 2.6f) return "xxhdpi";
        else if (density == 3.0) return "xxhdpi";
        else if (density == 3.5) return "xxxhdpi";
        else if (density == 4.0) return "xxxhdpi";
        else return "xhdpi";
    }
}
