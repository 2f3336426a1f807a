/*
 * Chooses a text-to-speech engine package and reads or writes speech settings in the "TTSSetup"
 * preferences file. Speech rate and pitch both default to 1.0 when they have not been stored.
 */
package elmetec;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class TtsSettings {
    /**
     * Prefers the Google TTS package, then Pico. If neither is installed it still returns the
     * Google package name, so the result is never null.
     */
    public static String findTtsEnginePackage(Activity activity) {
        boolean googleTtsAvailable;
        boolean picoAvailable = false;
        PackageManager pm = activity.getPackageManager();
        try {
            pm.getPackageInfo("com.google.android.tts", 0);
            googleTtsAvailable = true;
        } catch (PackageManager.NameNotFoundException e) {
            googleTtsAvailable = false;
        }
        if (googleTtsAvailable) {
            return "com.google.android.tts";
        }
        PackageManager pm2 = activity.getPackageManager();
        try {
            pm2.getPackageInfo("com.svox.pico", 0);
            picoAvailable = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (picoAvailable) {
            return "com.svox.pico";
        }
        return "com.google.android.tts";
    }

    public static void setTtsSpeechRate(Context context, float value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        context.getSharedPreferences("TTSSetup", Context.MODE_PRIVATE).edit().putFloat("TTSSpeechRate", value).apply();
    }

    public static float getTtsSpeechRate(Context context) {
        return context.getSharedPreferences("TTSSetup", Context.MODE_PRIVATE).getFloat("TTSSpeechRate", 1.0f);
    }

    public static float getTtsPitch(Context context) {
        return context.getSharedPreferences("TTSSetup", Context.MODE_PRIVATE).getFloat("TTSPitch", 1.0f);
    }
}
