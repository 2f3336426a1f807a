/*
 * Fetches a string resource by id and fails with the supplied message when the lookup yields null.
 */
package app.buffet;

import android.content.Context;

import app.text3.Checks;

public final class StringResources {
    public static String getNonNullString(Context context, int resId, String message) {
        String string = context.getResources().getString(resId);
        Checks.requireNonNullMessage(string, message);
        return string;
    }
}
