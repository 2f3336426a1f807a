/*
 * Prepares a picked image for a comment post. It decodes the file, downsampling large files, and
 * shrinks the bitmap so its longer side fits act.bufferSize. The bitmap is handed to the activity
 * through bmap and bitmapHandler. Only a resized image is written back to disk, as a JPEG at
 * act.filePath; that path is switched to a fresh name in TEMP_PATH when it lies outside the app
 * directory.
 */
package app.prisaria.listeners;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caldenor.prisaria.CommentPostActivity;

import app.config.AppPaths;
import app.util.BugReportLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Objects;

public class CommentImageCompressTask implements Runnable {

    public final CommentPostActivity activity;
    public final File file;

    public CommentImageCompressTask(CommentPostActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        activity.loadingDialog.show();
        File dir = new File(activity.TEMP_PATH);
        dir.mkdirs();
        CommentPostActivity act = activity;
        File imageFile = file;
        Objects.requireNonNull(act);
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Sampling starts at twice the size limit. With maxFileSize 500000, a 1200000-byte
            // file gives inSampleSize 2, while a 900000-byte file is decoded at full size.
            if (imageFile.length() >= act.maxFileSize * 2L) {
                long ratio = imageFile.length() / act.maxFileSize;
                options.inSampleSize = (int) ratio;
            }
            Bitmap tempBitmap;
            try (FileInputStream in = new FileInputStream(imageFile)) {
                tempBitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // A file that does not decode leaves tempBitmap null, so this call throws and ends in
            // the catch with a null result.
            int w = tempBitmap.getWidth();
            int h = tempBitmap.getHeight();
            int maxSize = act.bufferSize;
            if (w <= maxSize && h <= maxSize) {
                bitmap = tempBitmap;
            } else {
                // Scale the longer side down to maxSize, keeping the aspect ratio
                int newW, newH;
                if (w > h) {
                    newW = maxSize;
                    // For a 3000 by 2000 image and a maxSize of 1024 this gives 1024 by 682,
                    // because integer division drops the fraction.
                    newH = h * maxSize / w;
                } else {
                    newW = w * maxSize / h;
                    newH = maxSize;
                }
                if (act.filePath.indexOf(AppPaths.appDirName) == -1) {
                    act.filePath = act.TEMP_PATH + System.currentTimeMillis() + ".jpg";
                }
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(tempBitmap, newW, newH, false);
                try (FileOutputStream out = new FileOutputStream(act.filePath)) {
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
                tempBitmap.recycle();
                bitmap = scaledBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            BugReportLogger.logException("bookinfo", e);
        }
        // After any failure bmap is null, yet the handler is still signalled, so it must
        // accept null.
        act.bmap = bitmap;
        activity.bitmapHandler.sendEmptyMessage(0);
    }
}
