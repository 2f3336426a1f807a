/*
 * Builds a DrawCropView after the activity's ActivityManager is told memory is low, then checks
 * that it has no crop handles, draws on a 300 by 300 canvas without them and does not take a
 * touch.
 */
package com.caldenor.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A crop view made while the device reports low memory has no handles, and draws and takes touches without them. */
@RunWith(RobolectricTestRunner.class)
public class DrawCropViewTest {

    @Test
    public void viewMadeOnLowMemoryDrawsAndIgnoresTouches() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.MemoryInfo lowMemory = new ActivityManager.MemoryInfo();
        lowMemory.lowMemory = true;
        // Low memory is set before the view is built, since the handles are checked right after
        // construction.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(lowMemory);

        DrawCropView view = new DrawCropView(activity);
        assertNull(view.cropHandles[0]);
        view.layout(0, 0, 300, 300);
        // Drawing must pass with the first handle null.
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        // false means the touch at the centre is not consumed.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0)));
    }
}
