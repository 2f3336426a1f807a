/*
 * Checks the full-screen image screen: PNG bytes are placed in a static field, the activity
 * starts, and its image view must get a drawable whose matrix is the identity.
 */
package com.caldenor.prisaria;

import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertTrue;

/** A tapped article image opens full screen; without a gyroscope it shows the static image. */
@RunWith(RobolectricTestRunner.class)
public class ImageFullScreenFragmentTest extends BackendTest {

    @Test
    public void staticImageIsShownUprightWhereItIsLaidOut() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Set before the activity is built, so the bytes are in place when it starts.
        ImageFullScreenFragment.imageBytes = png.toByteArray();
        ImageFullScreenActivity screen = Robolectric.buildActivity(ImageFullScreenActivity.class).setup().get();
        ImageView image = screen.findViewById(R.id.pivFullScreen);
        // Polled, since the drawable need not be set by the end of setup.
        assertTrue(waitFor(() -> image.getDrawable() != null));
        // An identity matrix means no scaling, rotation or offset.
        assertTrue(image.getImageMatrix().isIdentity());
    }
}
