/*
 * Deletes each book directory the app knows of on a worker thread. Afterwards, on the UI thread,
 * it closes the progress dialog, logs completion and shows a success alert. The alert is stored in
 * the activity's alertDialog field so that its OK button can dismiss it.
 */
package com.caldenor.prisaria;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.config.AppPaths;
import app.crop.AppDialogBuilder;
import app.storage.StorageVolumes;
import app.util.BugReportLogger;

import com.caldenor.tools.BookFileUtil;

import java.io.File;

public class CleanBooksTask implements Runnable {

    public final SettingActivity activity;
    public final Context context;
    public final AlertDialog dialog;

    public CleanBooksTask(SettingActivity activity, Context context, AlertDialog dialog) {
        this.activity = activity;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        BookFileUtil.deleteRecursively(new File(AppPaths.appDir + "Books/"));
        BookFileUtil.deleteRecursively(new File(AppPaths.bookDir));
        File epubFile = StorageVolumes.primaryVolume.resolveAppDirectory(context, "");
        String path = epubFile.getAbsolutePath();
        // Cuts the path at /Android/data/ to get the volume root. For example,
        // /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0, and the hidden
        // .Caldenor/Books folder under that root is removed.
        String epub_path = path.substring(0, path.indexOf("/Android/data/"));
        BookFileUtil.deleteRecursively(new File(epub_path + "/.Caldenor/Books/"));
        BookFileUtil.deleteRecursively(new File(context.getExternalFilesDir(null) + "/.Caldenor/Books/"));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog passed in is dismissed before the new alert is built, so only the
                // success alert stays on screen.
                dialog.dismiss();
                BugReportLogger.logToFileAsync(context, "user", "SettingActivity handleCleanBook clean all book finish");
                AppDialogBuilder builder = new AppDialogBuilder(context);
                builder.setMessage(activity.getString(R.string.alert_delete_all_books_success));
                builder.setCancelable(true);
                builder.setOkButton(activity.getString(R.string.OK1), new View.OnClickListener()  {
                    public void onClick(View paramAnonymousView) {
                        activity.alertDialog.dismiss();
                    }
                });
                activity.alertDialog = builder.show();
            }
        });
    }
}
