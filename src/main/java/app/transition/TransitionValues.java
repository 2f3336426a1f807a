/*
 * Holds a view, a map of values captured for it keyed by name, and the transitions aimed at it.
 * Two instances are equal when they refer to the same view and hold equal maps.
 */
package app.transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TransitionValues {

    public View view;

    /**
     * Final but mutable; callers fill it directly, and it takes part in equals and hashCode.
     */
    public final Map<String, Object> values = new HashMap<>();

    public final ArrayList<androidx.transition.e_2> targetedTransitions = new ArrayList<>();

    // Constructors
    @Deprecated
    public TransitionValues() {
    }

    public TransitionValues(View view) {
        this.view = view;
    }

    /**
     * {@inheritDoc}
     *
     * Two TransitionValues objects are equal if they are both targeting the same view
     * and have the same values.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof TransitionValues) {
            TransitionValues that = (TransitionValues) other;
            // The view is compared by reference, not with equals, while the maps are compared by
            // content.
            return view == that.view && values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // view must be non-null here; the no-argument constructor leaves it null.
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Calls hashCode, so the same non-null view requirement holds.
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
