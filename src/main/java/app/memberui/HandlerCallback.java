/*
 * Adapts a loading listener to an Android Handler: when loading turns off, it sends a message with
 * what set to 1, and a change to loading sends nothing.
 */
package app.memberui;

import android.os.Handler;
import android.os.Message;

import app.priviren.util.CallbackRegistry;
import app.text3.PageHelper;

public final class HandlerCallback implements CallbackRegistry.OnLoadingListener {
    public final Handler callbackHandler;

    @Override
    public final void onLoadingChanged(boolean loading) {
        Handler callbackHandler = this.callbackHandler;
        PageHelper.requireNonNullParameter(callbackHandler, "$callbackHandler");
        if (!loading) {
            // A new Message is made on each call, since Android does not allow a Message to be
            // reused while it is still queued.
            Message message = new Message();
            message.what = 1;
            callbackHandler.sendMessage(message);
        }
    }

    public HandlerCallback(Handler handler) {
        this.callbackHandler = handler;
    }
}
