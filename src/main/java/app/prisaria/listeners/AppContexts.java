/*
 * Returns the application context of a Context after passing both the context and a second string
 * value, each with its own name label, to PageHelper.requireNonNullParameter; getAppContext
 * delegates to it unchanged.
 */
package app.prisaria.listeners;

import android.content.Context;

import app.text3.PageHelper;

public final class AppContexts {
    public static Context applicationContext(Context context, String contextName, String value, String valueName) {
        PageHelper.requireNonNullParameter(context, contextName);
        PageHelper.requireNonNullParameter(value, valueName);
        return context.getApplicationContext();
    }

    /** Same checks and result as applicationContext. */
    public static Context getAppContext(Context context, String contextName, String value, String valueName) {
        return applicationContext(context, contextName, value, valueName);
    }
}
