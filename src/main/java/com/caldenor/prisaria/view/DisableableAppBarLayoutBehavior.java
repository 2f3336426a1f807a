/*
 * AppBarLayout behaviour whose nested-scroll handling can be switched off: onStartNestedScroll
 * refuses every nested scroll while disabled and otherwise defers to the default behaviour.
 */
package com.caldenor.prisaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DisableableAppBarLayoutBehavior extends AppBarLayout.Behavior
{

    /**
     * Starts false, so the app bar ignores nested scrolling until setEnabled(true) is called.
     */
    private boolean mEnabled;

    public DisableableAppBarLayoutBehavior()
    {

        super();
    }


    public DisableableAppBarLayoutBehavior(Context context, AttributeSet attrs)
    {

        super(context, attrs);
    }


    public boolean isEnabled()
    {

        return mEnabled;
    }


    public void setEnabled(boolean enabled)
    {

        mEnabled = enabled;
    }


    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes)
    {

        // Short-circuits, so while disabled the superclass is never asked.
        return mEnabled && super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }
}
