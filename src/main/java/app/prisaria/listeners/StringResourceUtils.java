/*
 * Appends the string for resourceId, then the given text, to the caller's builder, and returns all
 * of its content with earlier text included.
 */
package app.prisaria.listeners;

import android.content.Context;

public final class StringResourceUtils {

	public static String appendResourceString(Context context, int resourceId, StringBuilder stringBuilder, String string) {
		stringBuilder.append(context.getString(resourceId));
		stringBuilder.append(string);
		return stringBuilder.toString();
	}
}
