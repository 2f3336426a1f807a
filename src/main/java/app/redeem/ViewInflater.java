/*
 * Inflates a layout with an inflater taken from the parent view's context.
 */
package app.redeem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewInflater {
    /**
     * The context comes from parent while root and attachToRoot go straight to inflate, so root
     * may be null or differ from parent; with attachToRoot true and a non-null root, the returned
     * view is root itself.
     */
    public static View inflate2(ViewGroup parent, int layoutResId, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(layoutResId, root, attachToRoot);
    }
}
