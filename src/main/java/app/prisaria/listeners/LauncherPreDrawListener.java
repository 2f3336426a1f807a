/*
 * Single shared pre-draw listener, reached through INSTANCE, that always returns false; Android
 * then cancels the current drawing pass each time it fires.
 */
package app.prisaria.listeners;

import android.view.ViewTreeObserver;

import com.caldenor.prisaria.LauncherActivity;

public final class LauncherPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	public static final LauncherPreDrawListener INSTANCE = new LauncherPreDrawListener();

	@Override
	public final boolean onPreDraw() {
		int startpage = LauncherActivity.startPage;
		return false;
	}
}
