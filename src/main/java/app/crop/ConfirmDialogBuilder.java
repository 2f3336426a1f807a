package app.crop;

import android.content.Context;

/** Template dialog of {@link PubuDialogBuilder} asking the user to confirm a choice. */
public class ConfirmDialogBuilder extends PubuDialogBuilder {

    public ConfirmDialogBuilder(Context context) {
        super(context);
    }
}
