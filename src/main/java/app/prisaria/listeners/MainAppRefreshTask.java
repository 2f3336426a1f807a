/*
 * Runnable that calls initTracking on the MainApp singleton, catching and printing any exception,
 * a null singleton included; the activity argument is not kept.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.MainApp;

/**
 * Calls MainApp.initTracking(), logging any failure.
 */
public class MainAppRefreshTask implements Runnable {
    public MainAppRefreshTask(MainActivity activity) {
    }

    @Override
    public void run() {
        try {
            MainApp.instance.initTracking();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
