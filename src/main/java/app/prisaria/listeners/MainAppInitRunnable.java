/*
 * Wraps the static MainApp.logAppLaunch call with the captured app and context as a Runnable, so
 * it can be posted or run on another thread.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.MainApp;

public class MainAppInitRunnable implements Runnable {
  public final MainApp app;
  public final Context context;

  public MainAppInitRunnable(MainApp app, Context context) {
    this.app = app;
    this.context = context;
  }

  @Override
  public void run() {
    MainApp.logAppLaunch(app, context);
  }
}
