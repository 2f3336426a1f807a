package bookdetail;

import com.caldenor.prisaria.BookDetailActivity;

import dialog.DeviceBinder;

/**
 * Device-binding prompt of a book detail screen. Its listener is handed to DeviceBinder, which
 * opens the screen's library book once the device is bound.
 */
public class BindingPrompt {
    public final BookDetailActivity activity;

    public BindingPrompt(BookDetailActivity activity) {
        this.activity = activity;
    }

    public static class BindingListener implements DeviceBinder.BindingCallback {
        public final BindingPrompt owner;

        public BindingListener(BindingPrompt owner) {
            this.owner = owner;
        }
    }
}
