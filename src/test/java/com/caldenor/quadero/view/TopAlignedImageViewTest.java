package com.caldenor.quadero.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** A tall image in a TopAlignedImageView covers the width and shows its top part. */
@RunWith(RobolectricTestRunner.class)
public class TopAlignedImageViewTest {

    @Test
    public void tallImageIsScaledToTheWidthAndPinnedToTheTop() {
        TopAlignedImageView view = new TopAlignedImageView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 300);
        view.setImageDrawable(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888)));
        // The middle of the image (50, 100) lands at x 150 and, scaled by 3 from the top, y 300.
        float[] middle = {50, 100};
        view.getImageMatrix().mapPoints(middle);
        assertEquals(150f, middle[0], 0.01f);
        assertEquals(300f, middle[1], 0.01f);
    }
}
