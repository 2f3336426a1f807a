/*
 * Creates the app folder and its Books subfolder under AppPaths.storageRoot, and records
 * isToSDCard in CommonBean.PE the first time the app folder is missing.
 */
package app.util;

import android.content.Context;

import com.caldenor.beans.CommonBean;

import java.io.File;

import app.config.AppPaths;

public class StorageSetupTask implements Runnable {

    public final Context context;
    public StorageSetupTask(Context context)
    {
        this.context=context;
    }

    @Override
    public void run() {
        try {
            File extStorageDirectory = new File(context.getExternalFilesDir(null) + AppPaths.appFolder + "Books/");
            File extStorageBase = new File(AppPaths.storageRoot + AppPaths.appFolder);
            File extStorageExternalDirectory = new File(AppPaths.storageRoot + AppPaths.appFolder + "Books/");
            // mkdir creates a single level and returns false on failure instead of throwing, so
            // the flag is committed even if creation failed.
            if (!extStorageBase.exists()) {
                extStorageBase.mkdir();
                extStorageExternalDirectory.mkdir();
                CommonBean.PE.putBoolean("isToSDCard", true).commit();
            }

            // Covers an app folder that already exists while its Books subfolder is missing.
            if(!extStorageExternalDirectory.exists())
            {
                extStorageExternalDirectory.mkdir();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
