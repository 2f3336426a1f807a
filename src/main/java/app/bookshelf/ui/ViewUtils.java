/*
 * Shows or hides one child of parent, found by id, then returns another child of the same parent,
 * also found by id.
 */
package app.bookshelf.ui;

import android.view.View;


public final class ViewUtils {
    public static View findChildView(View parent, int visibilityId, boolean isVisible, int childId) {
        app.util.ViewUtils.setVisibleOrGone(isVisible, parent.findViewById(visibilityId));
        return parent.findViewById(childId);
    }
}
