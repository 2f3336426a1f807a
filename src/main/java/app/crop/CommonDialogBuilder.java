package app.crop;

import android.content.Context;
import android.view.View;

/**
 * Template dialog of {@link PubuDialogBuilder} with the setter names used by the member and
 * subscription screens: the positive action is the OK button, the negative one the cancel button.
 */
public class CommonDialogBuilder extends CustomDialogBuilder {

    public CommonDialogBuilder(Context context) {
        super(context);
    }

    public void setPositiveAction(CharSequence text, View.OnClickListener clickListener) {
        setOkButton(text, clickListener);
    }

    public void setNegativeAction(CharSequence text, View.OnClickListener clickListener) {
        setCancelButton(text, clickListener);
    }
}
