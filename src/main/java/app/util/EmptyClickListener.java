/*
 * Click listener that accepts clicks and does nothing with them.
 */
package app.util;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        // Intentionally does nothing.
    }

}
