/*
 * Wherever it runs, this posts its work to the app's handler. There it asks the ad manager to
 * cache and set a checkout listener, using the captured index, the captured text and the cached
 * book.
 */
package app.prisaria.listeners;

import account.BookChannelHelper;
import com.caldenor.prisaria.MainApp;

public class MainAppRequestRunnable implements Runnable {
  public final MainApp app;
  public final int index;
  public final String text;

  public MainAppRequestRunnable(MainApp app, int index, String text) {
    this.app = app;
    this.index = index;
    this.text = text;
  }

  @Override
  public void run() {
    app.handler.post(new Runnable() {
      @Override
      public void run() {
        MainApp app = MainAppRequestRunnable.this.app;
        BookChannelHelper bookChannelHelper1 = app.adManager;
        // The completion callback does nothing and returns null.
        bookChannelHelper1.cacheAndSetCheckoutListener(app.appContext, 1, MainAppRequestRunnable.this.index, MainAppRequestRunnable.this.text, bookChannelHelper1.loadCachedBook(MainAppRequestRunnable.this.app.context), new kotlin.jvm.functions.Function0() {
          @Override
          public Object invoke() {
            return null;
          }
        });
      }
    });
  }
}
