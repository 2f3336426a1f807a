/*
 * A vertical, non-reversed LinearLayoutManager whose layout pass catches IndexOutOfBoundsException
 * and reports it instead of crashing; other exceptions propagate. Reports name the class passed to
 * the constructor, or this manager's own class when none was given. No context is kept, so the
 * loggers receive null for it.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BugReportLogger;

import app.logging.ErrorLogger;

public class PubuLinearLayoutManager extends LinearLayoutManager {
    public Class<?> clazz;

    public PubuLinearLayoutManager(Class<?> clazz, Context context) {
        // The orientation is fixed to vertical and reverse layout is turned off for this
        // constructor.
        super(context, VERTICAL, false);
        this.clazz = clazz;
    }

    public PubuLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Falls back to the runtime class name, whereas the grid manager uses an empty string.
            String className = clazz != null ? clazz.getName() : getClass().getName();
            String errorMessage = "class: " + className + " Exception: " + e.toString();
            BugReportLogger.logToFileAsync(null, "user", errorMessage);
            ErrorLogger.logError("class: " + className);
            ErrorLogger.logException(null, e);
            e.printStackTrace();
        }
    }



}
