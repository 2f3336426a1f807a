package com.caldenor.prisaria;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View lookups for the interest-choice grid. */
final class InterestChoiceSteps {
    private InterestChoiceSteps() {}

    /** The grid row (RecyclerView child) holding the view. */
    static View itemOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }
}
