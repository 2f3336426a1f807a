package util;

import android.content.Context;

import app.ads.OnboardManager;

/**
 * Whether onboarding is still to be shown.
 */
public class OnboardChecker {
    private static final OnboardChecker instance = new OnboardChecker();

    public static OnboardChecker getInstance() {
        return instance;
    }

    /** True while the onboarding has not been seen (a logged-in user counts as having seen it). */
    public boolean isEnabled(Context context) {
        return !OnboardManager.instance.isOnboardShown(context);
    }
}
