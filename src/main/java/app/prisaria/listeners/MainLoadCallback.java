package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class MainLoadCallback implements Function0 {
    public final MainActivity mainActivity;

    public MainLoadCallback(MainActivity activity) {
        mainActivity = activity;
    }

    @Override
    public Object invoke() {
        // Refreshes the menu status first, then records the launch with the app tracker; returns Unit as
        // Function0 requires.
        mainActivity.refreshMenuStatus();
        MainApp app = (MainApp) mainActivity.getApplication();
        app.tracker.trackLaunch(mainActivity);
        return Unit.INSTANCE;
    }
}
