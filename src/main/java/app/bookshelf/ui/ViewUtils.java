package app.bookshelf.ui;

import android.view.View;

import util.VisibilityUtils;

public final class ViewUtils {
    /**
     * Shows or hides the visibilityId view, then returns the childId view. Both are found under
     * parent.
     */
    public static View findChildView(View parent, int visibilityId, boolean isVisible, int childId) {
        VisibilityUtils.setVisibleOrGone(isVisible, parent.findViewById(visibilityId));
        return parent.findViewById(childId);
    }
}
