/*
 * Lets a GridView take the full height of all its rows instead of scrolling inside itself, by
 * replacing the parent's height limit in onMeasure.
 */
package com.caldenor.prisaria.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class NoScrollGridView : GridView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Integer.MAX_VALUE shr 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode; with AT_MOST the grid measures every row.
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
