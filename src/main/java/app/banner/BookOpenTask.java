/*
 * Loads a book's detail off the main thread and turns it into an Intent for the matching detail
 * screen. run() calls the router's repository, then posts back through the router's handler. There
 * it dismisses the loading dialog and, only when the result and its type are non-null, builds the
 * Intent and passes it to the callback. A null or untyped result closes the dialog with no
 * navigation.
 */
package app.banner;

import android.content.Context;
import android.content.Intent;

import com.caldenor.prisaria.BookDetailActivity;
import com.caldenor.prisaria.MediaDetailActivity;
import com.caldenor.network.beans.BookDetailBean;

import app.account.ProxyConfig;

import kotlin.jvm.functions.Function1;

public class BookOpenTask implements Runnable {
    public final ActionRouter router;
    public final String productId;
    /**
     * Used to build the Intent and for the region lookup, and kept until the posted runnable has
     * run.
     */
    public final Context context;
    public final String channelId;
    public final boolean readingNow;
    public final Function1 callback;

    public BookOpenTask(
        ActionRouter router, String productId, Context context,
        String channelId, boolean readingNow, Function1 callback
    ) {
        this.router = router;
        this.productId = productId;
        this.context = context;
        this.channelId = channelId;
        this.readingNow = readingNow;
        this.callback = callback;
    }

    @Override
    public void run() {
        BookDetailBean result =
            router.repository.loadBookDetail(2, productId);
        router.handler.post(new Runnable() {
            @Override
            public void run() {
                router.loadingDialog.dismissDialog();
                if (result != null && result.getType() != null) {
                    String type = result.getType();
                    // The extra carries the product id from the loaded result, not the one that
                    // was requested.
                    String bookProductId = result.getProductId();
                    Intent intent = new Intent();
                    intent.putExtra("productId", bookProductId);
                    // Channel "0" means no channel and gives bookListType 2. Any other value gives
                    // bookListType 1 and is passed on; for example, "12" yields type 1 with
                    // channel "12".
                    if (!channelId.equals("0")) {
                        if (channelId.equals("")) {
                            ProxyConfig.getRegionCode(context);
                        }
                        intent.putExtra("bookListType", 1);
                        intent.putExtra("channelId", channelId);
                    } else {
                        intent.putExtra("bookListType", 2);
                        intent.putExtra("channelId", "0");
                    }
                    intent.putExtra("readingNow", readingNow);
                    // Types "6" and "7" are media items with their own detail screen
                    if (!type.equals("6") && !type.equals("7")) {
                        intent.setClass(context, BookDetailActivity.class);
                    } else {
                        intent.setClass(context, MediaDetailActivity.class);
                        intent.putExtra("type", type);
                    }
                    // Runs on the handler's thread, so the callback may start an activity
                    // directly.
                    callback.invoke(intent);
                }
            }
        });
    }
}
