/*
 * Chooses a platform implementation once, by SDK level, when the class loads, and routes the
 * transition alpha and bounds helpers through it.
 */
package app.transition;

import android.graphics.Rect;
import android.util.Property;
import android.view.View;

import java.util.WeakHashMap;

import views.ViewState;
import views.ViewSupport;

public class ViewUtils {

    /**
     * SDK 29 and up gets ViewUtilsApi29, 23 to 28 gets ViewUtilsApi24, 22 gets ViewUtilsApi23, and
     * anything older gets ViewUtilsImpl; SDK 26, for example, gets ViewUtilsApi24.
     */
    public static androidx.transition.i_2 impl;
    
    /**
     * Reads through getTransitionAlpha and writes through impl.e, so animators use the same
     * implementation as direct callers.
     */
    public static final Property<View, Float> translationAlphaProperty;

    static {
        
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            impl = new ViewUtilsApi29();
        }
        else if (sdkInt >= 23) {
            impl = new ViewUtilsApi24();
        }
        else if (sdkInt >= 22) {
            impl = new ViewUtilsApi23();
        }
        else {
            impl = new ViewUtilsImpl();
        }

        translationAlphaProperty = new Property<View, Float>(Float.class, "translationAlpha") {
            @Override
            public Float get(View view) {
                return getTransitionAlpha(view);
            }

            @Override
            public void set(View view, Float alpha) {
                impl.e(view, alpha);
            }
        };

        new Property<View, Rect>(Rect.class, "clipBounds") {
            @Override
            public Rect get(View view) {
                // Reading the field makes sure ViewSupport is initialised.
                WeakHashMap<View, ViewState> states = ViewSupport.states;
                return view.getClipBounds();
            }

            @Override
            public void set(View view, Rect clipBounds) {
                WeakHashMap<View, ViewState> states = ViewSupport.states;
                view.setClipBounds(clipBounds);
            }
        };
        
    }

    public static float getTransitionAlpha(View view) {
        // Delegates to impl.b.
        return impl.b(view);
    }

    public static void setLeftTopRightBottom(View v, int left, int top, int right, int bottom) {
        // Delegates to impl.d.
        impl.d(v, left, top, right, bottom);
    }
}
