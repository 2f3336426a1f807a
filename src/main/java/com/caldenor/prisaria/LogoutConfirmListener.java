/*
 * Runs a confirmed logout. It closes the dialog, shows the activity's loading dialog, stops every
 * book download, and hands the rest to LogoutTask on a one-off worker thread. Calling shutdown
 * right after submit lets that task finish and then releases the thread.
 */
package com.caldenor.prisaria;

import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.prisaria.listeners.LogoutTask;
import app.download2.BookDownloadManager;

public class LogoutConfirmListener implements View.OnClickListener
{
    public final LogoutClickListener clickListener;

    public LogoutConfirmListener(LogoutClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public void onClick(View v)
    {
        clickListener.logoutDialog.dismiss();
        clickListener.settingActivity.dialogHelper_LoadingData.showDialog();
        BookDownloadManager.getInstance().stopAllDownloadTasks();
        
        SettingActivity activity = clickListener.settingActivity;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new LogoutTask(activity));
        executor.shutdown();
    }
}
