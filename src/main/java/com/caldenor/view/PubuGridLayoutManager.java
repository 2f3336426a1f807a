/*
 * A GridLayoutManager whose layout pass catches any exception, instead of letting it crash. The
 * exception is reported through BugReportLogger and ErrorLogger, together with the name of the
 * class passed at construction. After a caught exception the pass just ends, leaving whatever the
 * base class had laid out so far.
 */
package com.caldenor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BugReportLogger;

import app.logging.ErrorLogger;

public class PubuGridLayoutManager extends GridLayoutManager {
    public Context context;
    /**
     * Null when the XML constructor is used, so reports then carry an empty class name.
     */
    public Class<?> clazz;

    public PubuGridLayoutManager(Class<?> clazz, Context context, int spanCount) {
        super(context, spanCount);
        this.context = context;
        this.clazz = clazz;
    }

    public PubuGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Catches every Exception, not only index errors as the linear manager does.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            String className = (clazz != null) ? clazz.getName() : "";
            String errorMessage = "class: " + className + " Exception: " + e.toString();
            BugReportLogger.logToFileAsync(context, "user", errorMessage);
            ErrorLogger.logError("class: " + className);
            ErrorLogger.logException(context, e);
            e.printStackTrace();
        }
    }
    }
