package app.crop;

import android.content.Context;

/**
 * Template dialog of {@link PubuDialogBuilder} used for custom content (input fields, folders);
 * also answers to setDialogTitle / setDialogMessage.
 */
public class CustomDialogBuilder extends PubuDialogBuilder {

    public CustomDialogBuilder(Context context) {
        super(context);
    }

    public void setDialogTitle(String title) {
        setTitle(title);
    }

    public void setDialogMessage(String message) {
        setMessage(message);
    }
}
