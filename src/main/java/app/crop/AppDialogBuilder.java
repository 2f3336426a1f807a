package app.crop;

import android.content.Context;
import android.view.View;

/**
 * The app's standard dialog: the template dialog of {@link PubuDialogBuilder}, with the
 * title / message / positive-button setters under the names some callers use.
 */
public class AppDialogBuilder extends PubuDialogBuilder {

    public AppDialogBuilder(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setMessageText(String message) {
        setMessage(message);
    }

    public void setPositive(CharSequence text, View.OnClickListener clickListener) {
        setOkButton(text, clickListener);
    }
}
