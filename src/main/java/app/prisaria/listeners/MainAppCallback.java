/*
 * Proxy callback that initializes storage and, unless the proxy state is 1, registers the app's
 * tracker with a completion function that does nothing. Storage is initialized before the state
 * check, so it happens for every result, whether success is true or false.
 */
package app.prisaria.listeners;

import android.content.Context;

import com.caldenor.prisaria.MainApp;

import app.launch.StorageInitializer;
import app.account.ProxyConfig;

public class MainAppCallback implements ProxyConfig.ProxyCallback {
    public final MainApp app;
    public final Context context;

    public MainAppCallback(MainApp app, Context context) {
        this.app = app;
        this.context = context;
    }

    @Override
    public void onResult(boolean success) {
        StorageInitializer.init(context);

        if (ProxyConfig.getProxyState(context) == 1) {
            return;
        }

        app.tracker.register(context, new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                return kotlin.Unit.INSTANCE;
            }
        });
    }
}
