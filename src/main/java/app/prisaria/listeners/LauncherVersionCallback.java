/*
 * No-op Kotlin callback passed to region loading; the launcher argument is ignored, and invoke
 * only returns Unit.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.LauncherActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class LauncherVersionCallback implements Function0 {
    public LauncherVersionCallback(LauncherActivity activity) {
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
