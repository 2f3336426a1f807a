/*
 * Click listener that ignores every click; the manager passed to its constructor is not stored.
 */
package app.bookcase6;

import android.view.View;

public class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener(BookcaseFolderManager bookcaseFolderManager) {
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
