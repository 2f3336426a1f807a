/*
 * Click listener that dismisses whatever dialog the holder has when clicked; a null dialog throws.
 */
package app.bookcase6;

import android.view.View;

public class DismissClickListener implements android.view.View.OnClickListener {
    public final DialogHolder holder;

    public DismissClickListener(DialogHolder h) {
        this.holder = h;
    }

    @Override
    public void onClick(View v) {
        this.holder.dialog.dismiss();
    }
}
