/*
 * Decodes image files into RGB_565 bitmaps for page display. The downsampling factor comes from
 * the page style, the screen size and the largest texture size the EGL configurations report. Each
 * loader first reads only the image bounds and picks inSampleSize from them through
 * calculateSampleSize. It then decodes in full, retrying with coarser sampling on
 * OutOfMemoryError, and falls back to the bundled white drawable when the file is missing or every
 * retry fails. combineImages joins two decoded pages side by side and recycles both inputs.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.caldenor.library.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import app.logging.ErrorLogger;
import com.caldenor.quadero.PageStyle;

public class BitmapTool
{
    public BitmapTool()
    {
        new HashMap<>();
        new ArrayList<>();
    }

    /**
     * Returns null for a null name. The two double-page styles always downsample to the screen.
     * Other styles keep full resolution unless the image exceeds the texture limit or is more than
     * five times the screen in either dimension.
     */
    public Bitmap loadBitmapFromFile(Resources resources, String fileName, PageStyle pageStyle)
    {
        if( fileName == null )
        {
            return null;
        }

        BugReportLogger.logError("Examplesoft","BitmapTool::FileToBitmap  Enter");
        File file = new File(fileName);
        Bitmap bm = null;

        // Options for the real decode. RGB_565 stores two bytes per pixel, half of ARGB_8888,
        // which lowers the memory each decode needs.
        BitmapFactory.Options bmpFactoryOptions            = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds               = false;
        bmpFactoryOptions.inPreferredConfig                = Bitmap.Config.RGB_565;
        bmpFactoryOptions.inDither                         = false;

        // Bounds-only pass: with inJustDecodeBounds the decoder fills outWidth and outHeight
        // without allocating pixels. These sizes feed every later sample-size choice, including
        // the retries.
        BitmapFactory.Options  bmpFactoryOptions2 = new BitmapFactory.Options();
        bmpFactoryOptions2.inJustDecodeBounds = true;
        bm = BitmapFactory.decodeFile(fileName,bmpFactoryOptions2);

        // Both double-page styles skip the texture check and scale straight to the screen width
        // and height.
        if(  pageStyle == PageStyle.DOUBLE || pageStyle == PageStyle.SINGLEFIRST_DOUBLE )
        {
            bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions2,
                                                                        resources.getDisplayMetrics().widthPixels,
                                                                        resources.getDisplayMetrics().heightPixels);
        }
        else
        {
            // The image is larger than the texture limit in at least one dimension, so it is
            // sampled against a square of the maximum texture size. checkTextureSize and
            // getMaxTextureSize each open and close the EGL display, so this branch does that
            // twice.
            if( checkTextureSize(fileName) == false )
            {
                int maxTextureSize = getMaxTextureSize();
                bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions2,
                                                                            maxTextureSize,
                                                                            maxTextureSize);
            }
            else
            {
                // This is the image-to-screen ratio per axis. For example, a 4000-pixel-wide image
                // on a 720-pixel screen gives about 5.56, above the threshold of 5, so the
                // screen-based sample is used. At 3000 wide the ratio is about 4.17 and the image
                // decodes at full size.
                double diffWidth = (double)bmpFactoryOptions2.outWidth / resources.getDisplayMetrics().widthPixels;
                double diffHeight = (double)bmpFactoryOptions2.outHeight / resources.getDisplayMetrics().heightPixels;
                final float DIFF_RATIO_THRESHOLD = 5.0f;

                if( diffWidth > DIFF_RATIO_THRESHOLD || diffHeight > DIFF_RATIO_THRESHOLD )
                {
                    bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions2,
                                                                                resources.getDisplayMetrics().widthPixels,
                                                                                resources.getDisplayMetrics().heightPixels);
                }
                else
                {
                    // A sample size of 1 decodes every pixel.
                    bmpFactoryOptions.inSampleSize = 1;
                }
            }
        }

        // A bounds-only decode normally returns no bitmap; any that was returned is recycled here
        // so it holds no memory during the real decode.
        if( bm != null && bm.isRecycled() == false )
        {
            bm.recycle();
            bm = null;
        }

        if(!file.exists())
        {
            // When the file is missing, the bundled white drawable is decoded with heavy sampling
            // instead, so the caller gets a blank page image.
            bmpFactoryOptions.inSampleSize = 10;
            bm = BitmapFactory.decodeResource( resources, R.drawable.white, bmpFactoryOptions);
        }
        else
        {
            try
            {
                // Each OutOfMemoryError retries with a coarser sample size: screen-based, then
                // 2, then 4, each at least twice the previous, and finally the white drawable.
                // Only OutOfMemoryError is caught.
                bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
            }
            catch( OutOfMemoryError oe )
            {
                // Worked trace when every attempt fails, the first used 1 and the screen-based
                // value is 2: the retries use 2, then 4, then 8, and the last fallback loads the
                // white drawable at 10.
                oe.printStackTrace();
                try
                {
                    bmpFactoryOptions.inSampleSize = Math.max(calculateSampleSize(bmpFactoryOptions2,
                                                                                resources.getDisplayMetrics().widthPixels,
                                                                                resources.getDisplayMetrics().heightPixels),
                                                              bmpFactoryOptions.inSampleSize * 2);
                    bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                }
                catch( OutOfMemoryError oe1 )
                {
                    oe1.printStackTrace();
                    try
                    {
                        bmpFactoryOptions.inSampleSize = Math.max(2, bmpFactoryOptions.inSampleSize * 2);
                        bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                    }
                    catch( OutOfMemoryError oe2 )
                    {
                        oe2.printStackTrace();
                        try
                        {
                            bmpFactoryOptions.inSampleSize = Math.max(4, bmpFactoryOptions.inSampleSize * 2);
                            bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                        }
                        catch( OutOfMemoryError oe3 )
                        {
                            oe3.printStackTrace();
                            bmpFactoryOptions.inSampleSize = 10;
                            bm = BitmapFactory.decodeResource(resources, R.drawable.white, bmpFactoryOptions);
                        }
                    }
                }
            }
        }
        return bm;
    }

    /**
     * Uses the same bounds-then-decode flow as loadBitmapFromFile, but the first sample size
     * targets the caller's width and height and ignores page style. Because calculateSampleSize
     * returns 2 for an image that already fits, even a small image decodes at half size here.
     */
    public Bitmap loadBitmapScaled(Resources resources, int width, int height, String fileName)
    {
        BugReportLogger.logError("Examplesoft","BitmapTool::FileToBitmap  Enter");
        File file = new File(fileName);
        Bitmap bm = null;

        BitmapFactory.Options bmpFactoryOptions            = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds               = false;
        bmpFactoryOptions.inPreferredConfig                = Bitmap.Config.RGB_565;
        bmpFactoryOptions.inDither                         = false;

        BitmapFactory.Options  bmpFactoryOptions2 = new BitmapFactory.Options();
        bmpFactoryOptions2.inJustDecodeBounds = true;
        // Bounds only; the outWidth and outHeight read here are reused by the first
        // OutOfMemoryError retry.
        bm = BitmapFactory.decodeFile(fileName,bmpFactoryOptions2);

        bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions2, width, height);

        if( bm != null && bm.isRecycled() == false )
        {
            bm.recycle();
            bm = null;
        }

        BugReportLogger.logError("Examplesoft","BitmapTool::FileToBitmap  step 5 ");

        if(!file.exists())
        {
            bmpFactoryOptions.inSampleSize = 10;
            bm = BitmapFactory.decodeResource( resources, R.drawable.white, bmpFactoryOptions);
        }
        else
        {
            try
            {
                bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
            }
            catch( OutOfMemoryError oe )
            {
                // The retries here run in a fixed order: screen-based, then 2, then 4, then the
                // white drawable at 10. None of these values is derived from the previous attempt.
                oe.printStackTrace();
                try
                {
                    bmpFactoryOptions.inSampleSize = calculateSampleSize(bmpFactoryOptions2,
                                                                                resources.getDisplayMetrics().widthPixels,
                                                                                resources.getDisplayMetrics().heightPixels);
                    bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                }
                catch( OutOfMemoryError oe1 )
                {
                    oe1.printStackTrace();
                    try
                    {
                        bmpFactoryOptions.inSampleSize = 2;
                        bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                    }
                    catch( OutOfMemoryError oe2 )
                    {
                        oe2.printStackTrace();
                        try
                        {
                            bmpFactoryOptions.inSampleSize = 4;
                            bm = BitmapFactory.decodeFile(fileName, bmpFactoryOptions);
                        }
                        catch( OutOfMemoryError oe3 )
                        {
                            oe3.printStackTrace();
                            bmpFactoryOptions.inSampleSize = 10;
                            bm = BitmapFactory.decodeResource(resources, R.drawable.white, bmpFactoryOptions);
                        }
                    }
                }
            }
        }
        return bm;
    }

    /**
     *  Returns a power-of-two sample size of at least 2 for scaling the image
     *  toward the given width and height.
     **/
    public int calculateSampleSize(BitmapFactory.Options options,int docWidth,int docHeight)
    {
        int sampleSize = 2;

        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;

        // An image already within the target in both dimensions still gets 2.
        if( imgHeight <= docHeight && imgWidth <= docWidth )
        {
            return 2;
        }

        // Halving first means the loop compares quarter-size dimensions on its first pass. Worked
        // example: 8000x12000 against 1080x1920 halves to 4000x6000. 6000/2 and 4000/2 both exceed
        // the target, so sampleSize becomes 4. Then 6000/4 = 1500 is not above 1920, so 4 is
        // returned.
        imgHeight /= 2;
        imgWidth /= 2;

        // Both axes must exceed the target to keep doubling, so the loop stops as soon as either
        // axis fits.
        while( imgHeight / sampleSize >  docHeight
            && imgWidth / sampleSize > docWidth )
        {
            sampleSize *= 2;
        }

        if( sampleSize == 1 )
        {
            sampleSize = 2;
        }

        return sampleSize;
    }

    // True when the image fits within the maximum texture size
    public boolean checkTextureSize(String fileName)
    {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;

        // Only the out fields are needed, so the returned bitmap is discarded.
        BitmapFactory.decodeFile(fileName, opts);

        int maxTextureSize = getMaxTextureSize();
        int height = opts.outHeight;
        int width = opts.outWidth;

        BugReportLogger.logWarning("", "checkTextureSize height = " + height);
        BugReportLogger.logWarning("", "checkTextureSize width = " + width);
        BugReportLogger.logWarning("", "checkTextureSize getMaxTextureSize = " + maxTextureSize);

        // Dimensions equal to the limit count as fitting.
        return ( maxTextureSize >= height ) && ( maxTextureSize >= width);
    }

    /**
     * Draws leftBitmap at x=0 and rightBitmap immediately to its right, both top-aligned, on a new
     * RGB_565 bitmap. Both inputs are recycled afterwards, so callers must not draw them again. If
     * either input is null, nothing is recycled and null is returned.
     */
    public Bitmap combineImages(Bitmap leftBitmap, Bitmap rightBitmap)
    {
        if(leftBitmap == null || rightBitmap == null)
        {
            return null;
        }

        Bitmap combinedBitmap = null;

        int combinedWidth = 0;

        // Either branch gives a width of left plus right. E.g. left 800 and right 1000 give 1800.
        if( leftBitmap.getWidth() > rightBitmap.getWidth() )
        {
            combinedWidth = (leftBitmap.getWidth() ) + (rightBitmap.getWidth() );
        }
        else
        {
            combinedWidth = (leftBitmap.getWidth() ) + (rightBitmap.getWidth() );
        }

        // The height is the taller of the two; for example, 1200 and 1000 give 1200. The shorter
        // image leaves a strip below it that neither draw covers.
        int combinedHeight = ( leftBitmap.getHeight() > rightBitmap.getHeight()?leftBitmap.getHeight():rightBitmap.getHeight() );

        Canvas canvas = null;

        try
        {
            combinedBitmap = Bitmap.createBitmap(combinedWidth, combinedHeight, Bitmap.Config.RGB_565);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ErrorLogger.logError("combineImagesNo exception " + e.toString());
        }

        canvas = new Canvas(combinedBitmap );
        canvas.drawBitmap(leftBitmap, 0f, 0f, null);
        // The right image starts at the left image's width, so the two meet without overlap.
        canvas.drawBitmap(rightBitmap,  (float)leftBitmap.getWidth(), 0f, null);

        // Recycling frees the source pixels; the combined bitmap already holds its own drawn copy.
        leftBitmap.recycle();
        rightBitmap.recycle();

        return combinedBitmap;
    }

    /**
     * Takes the largest value of one EGL configuration attribute across every config on the
     * default display, and never returns less than 2048.
     */
    public int getMaxTextureSize()
    {
        EGL10 egl10 = (EGL10)EGLContext.getEGL();
        EGLDisplay egldisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(egldisplay, new int[2]);

        int totalConfigurations[] = new int[1];
        // The first call passes a null array to get only the config count, which sizes the array
        // for the second call.
        egl10.eglGetConfigs(egldisplay, null, 0, totalConfigurations);

        EGLConfig config[] = new EGLConfig[totalConfigurations[0]];
        egl10.eglGetConfigs(egldisplay, config, totalConfigurations[0], totalConfigurations);

        int textSize[] = new int[1];
        int maximumTextureSize = 0;

        for (int i = 0; i < totalConfigurations[0]; i ++)
        {
            egl10.eglGetConfigAttrib(egldisplay, config[i], 12332, textSize);

            if (maximumTextureSize < textSize[0])
            {
                maximumTextureSize = textSize[0];
            }
        }
        // Terminates the display initialized above, so every call repeats the full EGL setup.
        egl10.eglTerminate(egldisplay);

        // For example, if every config reports 0, 2048 is returned; if one reports 4096, 4096 is
        // returned.
        maximumTextureSize = Math.max(maximumTextureSize, 2048);

        return maximumTextureSize;
    }
}
