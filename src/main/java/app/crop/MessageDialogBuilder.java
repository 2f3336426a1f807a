package app.crop;

import android.content.Context;

/** Template dialog of {@link PubuDialogBuilder} showing a title, a message and buttons. */
public class MessageDialogBuilder extends PubuDialogBuilder {

    public MessageDialogBuilder(Context context) {
        super(context);
    }
}
