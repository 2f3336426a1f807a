package app.crop;

import android.content.Context;

/** Template dialog of {@link PubuDialogBuilder} used for digest load errors. */
public class StyledDialogBuilder extends CommonDialogBuilder {

    public StyledDialogBuilder(Context context) {
        super(context);
    }
}
