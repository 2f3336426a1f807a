/*
 * Drives the settings screen. initViews inflates the layout, loads stored preferences into
 * checkbox icons and attaches a click handler to each row; it runs again whenever a member-state
 * broadcast arrives. Most toggles flip a field, redraw its icon and write the value to the
 * "setting" preferences. Password-guarded rows go through dialogs built with PubuDialogBuilder,
 * kept in alertDialog or one of the password dialog fields. Moving books between internal storage
 * and the SD card runs in an AsyncTask, while a Timer polls copy progress every 500 ms through
 * singleExecutor. Sub-pages open as fragments on a back stack that the back key unwinds first.
 */
package com.caldenor.prisaria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.caldenor.beans.BookInfoBean;
import com.caldenor.beans.SDCardCheckBean;
import com.caldenor.prisaria.base.BasePubuActivity;
import com.caldenor.prisaria.fragment.settings.SettingsManageInterestFragment;
import com.caldenor.tools.BookFileUtil;

import app.account.ContentSyncManager;
import app.account.LoginManager;
import app.account.ProxyConfig;
import app.access.PermissionHelper;
import app.api.ApiBase;
import app.bookcase4.AppUtils;
import app.bookcase6.UiStyles;
import app.prisaria.listeners.AppContexts;
import app.prisaria.listeners.FieldMatchTextWatcher;
import app.prisaria.listeners.PasswordInputWatcher;
import app.prisaria.listeners.SettingCacheClearTask;
import app.prisaria.listeners.SettingCancelListener;
import app.prisaria.listeners.SettingDismissClickListener;
import app.prisaria.listeners.RetrievePasswordCancelClick;
import app.prisaria.listeners.SettingDismissListener;
import app.prisaria.listeners.SettingTaskListener;
import app.crop.PubuDialogBuilder;
import app.dialog.EditTextUtils;
import app.download2.BookDownloadManager;
import app.priviren.util.ResourceMapper;
import app.network.GtInfoPrefs;
import app.network.PreferenceStore;
import app.reader.ReadingSettingsFragment;
import app.reader.SpeakingSettingsFragment;
import app.util.AnalyticsTracker;
import app.util.BugReportLogger;
import app.util.GtRegistration;
import app.util.NetworkChecker;
import app.util.ProgressDialogHelper;
import app.util.StorageUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;

import elmetec.AdManager;

import app.config.AppPaths;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingActivity extends BasePubuActivity
{
    /**
     * Assigned 0 in the static block below rather than inline.
     */
    public static final int DEFAULT_FLAG;

    public Context                    context;
    public RelativeLayout             readingSettingLayout;
    public RelativeLayout             manageInterestLayout;
    public RelativeLayout             speakingSettingLayout;
    public RelativeLayout             lastReadLayout;
    public ImageView                  lastReadImage;
    /**
     * Mirrors the "lastread" preference. initViews reloads it with a default of true, and the
     * last-read row flips it.
     */
    public boolean                    isUserLastRead         = true;
    public RelativeLayout             cleanLayout;
    public RelativeLayout             autoBookcaseLayout;
    public ImageView                  autoBookcaseImage;
    /**
     * Flipped by the auto-bookcase row. initViews draws that row's icon from "gotoBookSelf" but
     * does not assign this field.
     */
    public boolean                    isUserAutoBookcase     = false;
    public RelativeLayout             notificationLayout;
    public ImageView                  notificationImage;
    /**
     * Mirrors "notificationControl", which defaults to true when unset.
     */
    public boolean                    isUserNotificaiton     = true;
    public RelativeLayout             streamingLayout;
    public ImageView                  streamingImage;
    public RelativeLayout             adControlLayout;
    public ImageView                  adControlImage;
    public RelativeLayout             parentControlLayout;
    public ImageView                  parentControlImage;
    public RelativeLayout             toSdCardLayout;
    public ImageView                  toSdCardImage;

    /**
     * True when books are meant to live on the SD card. It is read from "isToSDCard" in initViews
     * and flipped only after a background move succeeds, so it decides which direction
     * toggleSdCardStorage offers.
     */
    public boolean                    isNeedToSDCard      = false;

    public RelativeLayout             privateBookcaseOpenLayout;
    public ImageView                  privateBookcaseOpenImage;
    public RelativeLayout             privateBookcasePasswordLayout;
    public RelativeLayout             sendPasswordLayout;
    /**
     * Per-account lock state. It is loaded from the "setting_bookcase_lock" file under
     * "bookcaseLock" followed by the account name.
     */
    public boolean                    isPrivateLocked     = false;

    public RelativeLayout             aboutLayout;
    public RelativeLayout             snLayout;
    public TextView                   aboutText;
    public RelativeLayout             tstarLayout;

    public FrameLayout                fragmentContainer;
    public AdManager                  adHelper            = new AdManager();

    /**
     * Preference key in the "setting" file. The 4-character parent control password is saved under
     * it and later compared against it.
     */
    public String                     PASSWORD_KEY        = "parentPassword";

    /**
     * Shared by several rows' password prompts. Each prompt creates a new dialog and overwrites
     * this field, and the dialog's own buttons close it through the field.
     */
    public AlertDialog                passwordInputDialog;

    /**
     * Holds the dialog for setting a new parent control password, so its OK and Cancel handlers
     * can close it.
     */
    public AlertDialog                parentPasswordDialog;

    public RelativeLayout             logoutLayout;

    public TextView                   logoutText;
    public TextView                   accountText;

    /**
     * Assigned by showPasswordSetDialog. Together with the two layout fields below, it is exposed
     * to the helper listener classes that receive this activity.
     */
    public AlertDialog                privateBookcaseSetDialog;
    public RelativeLayout             passwordsetLayout;
    public RelativeLayout             passwordsetRecheckLayout;

    public RelativeLayout             menuButton;
    public RelativeLayout             backButton;
    public RelativeLayout             searchButton;
    public RelativeLayout             bookCaseButton;
    public ImageView                  bookCaseIcon;
    public TextView                   titleText;
    public Toolbar                    toolbar;
    public TextView                   snText;

    /**
     * Source of the mobile-network streaming flag. The streaming row writes its new value through
     * PreferenceStore.preferences, not through this object.
     */
    public PreferenceStore            mobileNetworkSettings;
    public SharedPreferences          settingPrefs;
    /**
     * Single editor reused by every toggle. Each write is followed by commit or apply on the spot.
     */
    public SharedPreferences.Editor   settingEditor;
    /**
     * Opens the same "setting" file as settingPrefs. LoginType and the saved account name are read
     * through it.
     */
    public SharedPreferences          accountPrefs;
    /**
     * Read once in onCreate. initViews and the serial-number row branch on this cached value.
     */
    public String                     loginType;
    public LayoutInflater             layoutInflater;
    /**
     * The most recent simple alert. Each show replaces it, and onStop and onDestroy dismiss and
     * clear it.
     */
    public AlertDialog                alertDialog;
    /**
     * Horizontal bar running from 0 to 100 for SD-card moves. Its dismiss listener stops
     * progressTimer.
     */
    public ProgressDialog             progressDialog;

    /**
     * Loading dialog created in onCreate. LogoutConfirmListener shows it while a logout runs.
     */
    public ProgressDialogHelper       dialogHelper_LoadingData   = new ProgressDialogHelper();
    /**
     * True from the start of an SD-card move's background work until its onPostExecute. While it
     * is set, deleting all books does nothing and the SD toggle only reopens the progress dialog.
     */
    public boolean                    isSDCardThreadCheck          = false;
    public AsyncTask<Void, Void, SDCardCheckBean> sdCardCheckTask;
    public ProgressDialogHelper       serialCheckingDialog;

    /**
     * Records which storage action a row click wanted, so onRequestPermissionsResult can rerun it
     * once permission is granted. It is 0 until a row sets it.
     */
    public int                        permissionAction             = 0;
    private static final int          ACTION_DELETE_ALL_BOOKS      = 1;
    private static final int          ACTION_TOGGLE_SDCARD         = 2;

    /**
     * One worker thread for progress polling. File counting stays off both the timer thread and
     * the UI thread, and ticks run one after another. It is shut down in onDestroy.
     */
    public ExecutorService            singleExecutor               = Executors.newSingleThreadExecutor();

    /**
     * Paints a pressed top-bar button green while a touch is in progress and clears it to
     * transparent on release or cancel. Returning false leaves the event to the view, so its click
     * listener still fires.
     */
    public View.OnTouchListener topbarButtonTouchListener           = new View.OnTouchListener()
                                               {
                                                   @Override
                                                   public boolean onTouch(View v, MotionEvent event)
                                                   {
                                                       if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
                                                       {
                                                           v.setBackgroundColor(0x00000000);
                                                       }
                                                       else
                                                       {
                                                           v.setBackgroundColor(appContext.getResources().getColor(R.color.gt_green));
                                                       }
                                                       return false;
                                                   }
                                               };

    static
    {
        DEFAULT_FLAG = 0;
    }

    /**
     * Stops and discards the polling timer. Nulling the field is what lets startProgressTimer
     * create a new one next time. Once the field is null, further calls do nothing; this matters
     * because onPostExecute and the progress dialog's dismiss listener both call it.
     */
    public static void cancelProgressTimer(SettingActivity activity)
    {
        Timer timer = activity.progressTimer;
        if (timer != null)
        {
            timer.cancel();
            // purge drops the cancelled task from the timer's queue before the reference is
            // released.
            activity.progressTimer.purge();
            activity.progressTimer = null;
        }
    }

    /**
     * Used by both storage actions to refuse a change while BookDownloadManager.taskMap is
     * non-empty. Its only button closes it.
     */
    public void showDownloadingAlert()
    {
        PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
        dialogBuilder.setMessage(getString(R.string.alert_book_downloading));
        dialogBuilder.setOkButton(getString(R.string.OK1), new View.OnClickListener()
                                                                    {
                                                                        @Override
                                                                        public void onClick(View v)
                                                                        {
                                                                            alertDialog.dismiss();
                                                                        }
                                                                    });
        alertDialog = dialogBuilder.show();
    }

    /**
     * Replaces whatever occupies fragment_container, animating in from the bottom, and uses the
     * same animation pair for the back-stack pop. It records the transaction so onBackPressed can
     * undo it. The container is made visible afterwards because popFragment leaves it invisible.
     */
    public void showFragment(Fragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.grow_from_bottom, R.anim.hide_from_bottom,
                R.anim.grow_from_bottom, R.anim.hide_from_bottom);
        transaction.replace(com.caldenor.apt.priviren.R.id.fragment_container, fragment);
        // A null name is enough, since the screen only ever pops the top entry.
        transaction.addToBackStack(null);
        transaction.commit();

        fragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes the last showFragment, then hides the container after 500 ms. The delay gives the
     * pop's exit animation time to play before the view disappears.
     */
    public void popFragment()
    {
        getSupportFragmentManager().popBackStack();
        Handler hideViewPager = new Handler();
        final Runnable r = new Runnable()
        {
            @Override
            public void run()
            {
                fragmentContainer.setVisibility(View.INVISIBLE);
            }
        };

        hideViewPager.postDelayed(r, 500);
    }

    /**
     * Asks before deleting every book. Running downloads get the downloading alert instead, and an
     * SD-card move in progress makes the call return with no dialog at all. On OK, the cache-clear
     * AsyncTask starts, a non-cancelable notice appears, and CleanBooksTask runs on its own single
     * thread with that notice dialog passed in.
     */
    public final void confirmDeleteAllBooks()
    {
        if (BookDownloadManager.getInstance().taskMap.size() > 0)
        {
            showDownloadingAlert();
            return;
        }
        if (isSDCardThreadCheck)
        {
            return;
        }
        PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
        dialogBuilder.setMessage(getString(R.string.alert_is_delete_all_books));
        dialogBuilder.setOkButton(getString(R.string.OK), new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                alertDialog.dismiss();
                
                AsyncTask<Void, Void, Void> cleanTask = new SettingCacheClearTask(SettingActivity.this);
                // Exceptions from execute are only printed; the notice dialog and the book
                // cleaning below still go ahead.
                try
                {
                    cleanTask.execute();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                
                // A second builder is needed, because the confirmation dialog has just been
                // dismissed and alertDialog still points at it.
                PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                dialogBuilder.setMessage(getString(R.string.alert_deleting_all_books));
                dialogBuilder.setCancelable(false);
                final AlertDialog cleaningDialog = dialogBuilder.show();
                
                ExecutorService executor = Executors.newSingleThreadExecutor();
                
                executor.submit(new CleanBooksTask(SettingActivity.this, appContext, cleaningDialog));
                // Calling shutdown right after submit lets CleanBooksTask run to completion and
                // then lets the thread end, so each confirm uses a fresh executor.
                executor.shutdown();
            }
        });
        dialogBuilder.setCancelButton(getString(R.string.Cancel), new View.OnClickListener()
                                                                                {
                                                                                    @Override
                                                                                    public void onClick(View view)
                                                                                    {
                                                                                        alertDialog.dismiss();
                                                                                    }
                                                                                });
        alertDialog = dialogBuilder.show();
    }

    /**
     * Offers to move storage in the direction opposite isNeedToSDCard. Checks run in order:
     * running downloads block the move, and a move already in progress just reopens the progress
     * dialog and polling. Without secondary storage in use, a move to the card gets an explanation
     * and a move back gets nothing. Confirming starts an AsyncTask on THREAD_POOL_EXECUTOR
     * together with the progress timer. Only a successful result flips isNeedToSDCard, redraws the
     * icon and saves "isToSDCard".
     */
    public final void toggleSdCardStorage()
    {
        if (BookDownloadManager.getInstance().taskMap.size() > 0)
        {
            showDownloadingAlert();
            return;
        }
        if (isSDCardThreadCheck)
        {
            // The earlier task is still copying, so the dialog is reopened rather than starting
            // again. startProgressTimer does nothing if its timer is still running.
            progressDialog.show();
            startProgressTimer();
            return;
        }
        
        // Only a move toward the card explains why it cannot proceed. The internal-direction case
        // further down returns without a message.
        if(!isNeedToSDCard)
        {
            if (!StorageUtils.isUsingSecondaryStorage())
            {
                PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                dialogBuilder.setMessage(getResources().getString(R.string.txt_setting_no_sdcard));
                dialogBuilder.setOkButton(getString(R.string.OK), new View.OnClickListener()
                                                                                   {
                                                                                       @Override
                                                                                       public void onClick(View view)
                                                                                       {
                                                                                           alertDialog.dismiss();
                                                                                       }
                                                                                   });
                alertDialog = dialogBuilder.show();
                return;
            }
        }
        
        if (!isNeedToSDCard)
        {
            if (!StorageUtils.isUsingSecondaryStorage())
            {
                return;
            }
            // Confirmation for moving books onto the card; nothing is copied until OK is tapped.
            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
            dialogBuilder.setTitle(getResources().getString(R.string.wow));
            dialogBuilder.setMessage(getResources().getString(R.string.txt_filetoSD_check_title));
            dialogBuilder.setOkButton(getResources().getString(R.string.OK), new View.OnClickListener()
            {
                @Override
                public void onClick(View paramView)
                {
                    alertDialog.dismiss();
                    progressDialog.show();
                    startProgressTimer();
                    // Built fresh on each confirm, because an AsyncTask runs only once. It is
                    // stored in sdCardCheckTask so onDestroy can cancel it.
                    sdCardCheckTask = new AsyncTask<Void, Void, SDCardCheckBean>()
                    {
                        @Override
                        public SDCardCheckBean doInBackground(Void[] paramVoid)
                        {
                            // Raised on the worker thread as the copy starts, so delete and toggle
                            // requests made meanwhile see the move as busy.
                            isSDCardThreadCheck = true;
                            boolean result = false;
                            SDCardCheckBean cb = new SDCardCheckBean();
                            try
                            {
                                // setSDCardPathNoThread does the move on this worker thread. A
                                // false result is reported as "SPACE" and an IOException as
                                // "CAN_NOT_READ"; onPostExecute branches on exactly these two
                                // strings.
                                result = StorageUtils.setSDCardPathNoThread(appContext);
                                cb.setChecked(result);
                                if (!cb.isChecked())
                                {
                                    cb.setErrorType("SPACE");
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                                cb.setChecked(false);
                                cb.setErrorType("CAN_NOT_READ");
                            }
                            return cb;
                        }
                        
                        @Override
                        public void onPostExecute(SDCardCheckBean result)
                        {
                            super.onPostExecute(result);
                            // Polling stops and the busy flag clears before the outcome is shown,
                            // so a later tap starts a fresh move rather than reopening this one.
                            cancelProgressTimer(SettingActivity.this);
                            isSDCardThreadCheck = false;
                            progressDialog.dismiss();
                            try
                            {
                                // The catch below also covers failures in the redraw or the save,
                                // which are only printed.
                                if (result.isChecked())
                                {
                                    if (toSdCardImage != null)
                                    {
                                        toSdCardImage.setImageResource(R.drawable.ic_check_box_setting);
                                    }
                                    
                                    // The flip rather than a plain assignment follows from this
                                    // branch being entered only when isNeedToSDCard was false. The
                                    // saved value is therefore true, matching the checked icon
                                    // drawn just above.
                                    isNeedToSDCard = !isNeedToSDCard;
                                    settingEditor.putBoolean("isToSDCard", isNeedToSDCard).commit();
                                }
                                else
                                {
                                    // An error type other than these two shows nothing.
                                    if (result.getErrorType().equals("SPACE"))
                                    {
                                        PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                        dialogBuilder.setMessage(appContext.getResources().getString(R.string.storage_insufficient));
                                        dialogBuilder.setOkButton(appContext.getResources().getString(R.string.OK), new SettingDialogCloseListener(SettingActivity.this));
                                        alertDialog = dialogBuilder.show();
                                    }
                                    else if (result.getErrorType().equals("CAN_NOT_READ"))
                                    {
                                        ToastUtils.showToast(appContext, getResources().getString(R.string.txt_setting_no_sdcard), 20);
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };
                    try
                    {
                        // THREAD_POOL_EXECUTOR lets the copy run in parallel with other
                        // AsyncTasks, such as the cache-clear task, instead of queueing behind
                        // them.
                        sdCardCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                    }
                }
            });
            dialogBuilder.setCancelButton(getResources().getString(R.string.Cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    alertDialog.dismiss();
                }
            });
            alertDialog = dialogBuilder.show();
            return;
        }
        else
        {
            // Moving back to internal storage also requires secondary storage to be in use.
            // Otherwise the tap is ignored without a message.
            if (!StorageUtils.isUsingSecondaryStorage())
            {
                return;
            }
            PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
            dialogBuilder.setTitle(getResources().getString(R.string.wow));
            dialogBuilder.setMessage(getResources().getString(R.string.txt_filetoInternalcheck_title));
            // Confirmation for moving books back to internal storage.
            dialogBuilder.setOkButton(getResources().getString(R.string.OK), new View.OnClickListener()
            {
                @Override
                public void onClick(View paramView)
                {
                	alertDialog.dismiss();
                	progressDialog.show();
                    startProgressTimer();
                    sdCardCheckTask = new AsyncTask<Void, Void, SDCardCheckBean>()
                    {
                        @Override
                        public SDCardCheckBean doInBackground(Void[] paramVoid)
                        {
                            // Set here for the same reason as in the other direction, so both
                            // directions share the one busy flag.
                            isSDCardThreadCheck = true;
                            boolean result = false;
                            SDCardCheckBean cb = new SDCardCheckBean();
                            try
                            {
                                // setSDCardPath reports success as a boolean. An IOException is
                                // only printed, and the bean's checked state is then left as the
                                // bean sets it by default.
                                result = StorageUtils.setSDCardPath(appContext);
                                cb.setChecked(result);
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                            return cb;
                        }
                        
                        @Override
                        public void onPostExecute(SDCardCheckBean result)
                        {
                            super.onPostExecute(result);
                            // Dismissing this dialog also fires its dismiss listener, which calls
                            // cancelProgressTimer. The null check inside that method turns the
                            // second call into a no-op.
                            progressDialog.dismiss();
                            cancelProgressTimer(SettingActivity.this);
                            isSDCardThreadCheck = false;
                            try
                            {
                                if (result.isChecked())
                                {
                                    if (toSdCardImage != null)
                                    {
                                        // The outline icon marks the setting as off, matching
                                        // isNeedToSDCard becoming false.
                                        toSdCardImage.setImageResource(R.drawable.ic_check_box_outline_setting);
                                    }
                                    isNeedToSDCard = !isNeedToSDCard;
                                    settingEditor.putBoolean("isToSDCard", isNeedToSDCard).commit();
                                }
                                else
                                {
                                    // Any unsuccessful result in this direction is shown as
                                    // insufficient storage; no error type is checked.
                                    PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                    dialogBuilder.setMessage(appContext.getResources().getString(R.string.storage_insufficient));
                                    dialogBuilder.setOkButton(appContext.getResources().getString(R.string.OK), new SettingDialogOkListener(SettingActivity.this));
                                    alertDialog = dialogBuilder.show();
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    };
                    try
                    {
                        sdCardCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    }
                    catch (Exception localException)
                    {
                        localException.printStackTrace();
                    }
                }
            });
            dialogBuilder.setCancelButton(getResources().getString(R.string.Cancel), new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    alertDialog.dismiss();
                }
            });
            alertDialog = dialogBuilder.show();
        }
    }

    /**
     * Non-null only while polling is active. startProgressTimer creates it and cancelProgressTimer
     * clears it.
     */
    public Timer progressTimer;

    /**
     * Each tick hands the work to singleExecutor, so a slow file count never holds up the timer
     * thread. The whole-number percentage is then posted to the UI thread, which alone touches
     * progressDialog. Both steps require the dialog and both AppPaths copy paths to be set, so
     * ticks before a copy has started change nothing.
     */
    public class ProgressTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            singleExecutor.submit(new Runnable()
                                  {
                                      @Override
                                      public void run()
                                      {
                                          float progress = 0;
                                          try
                                          {
                                              // Worked example: 30 files found in copyTargetPath
                                              // out of a copyFileTotal of 120 gives 100 × 30 / 120
                                              // = 25.0, shown as 25 after the cast below. Any
                                              // exception, including one from the count, leaves
                                              // progress at 0.
                                              if (progressDialog != null && AppPaths.copyTargetPath != null
                                                                                                                  && AppPaths.copySourcePath != null)
                                              {
                                                  // share of the files already present at the target, in percent
                                                  progress = 100.0F * ((float) BookFileUtil.countFiles(AppPaths.copyTargetPath, 0) / AppPaths.copyFileTotal);
                                                  BugReportLogger.logWarning("", "progress = " + progress);
                                              }
                                          }
                                          catch (Exception localException)
                                          {
                                              localException.printStackTrace();
                                          }
                                          // The cast truncates, so 99.6 shows as 99. A final local
                                          // is needed because the UI runnable captures it.
                                          final int iProgress = (int) progress;
                                          runOnUiThread(new Runnable()
                                          {
                                              @Override
                                              public void run()
                                              {
                                                  try
                                                  {
                                                      // The condition is tested again on the UI thread,
                                                      // because the paths or the dialog may have changed
                                                      // since the count was taken.
                                                      if (progressDialog != null
                                                                                                                        && AppPaths.copyTargetPath != null
                                                                                                                        && AppPaths.copySourcePath != null)
                                                      {
                                                          progressDialog.setProgress(iProgress);
                                                          // The title is reset on every tick, replacing the
                                                          // one set in onCreate with the setting_process
                                                          // string once progress is reported.
                                                          progressDialog.setTitle(getResources().getString(R.string.setting_process));
                                                      }
                                                  }
                                                  catch (Exception localException)
                                                  {
                                                      localException.printStackTrace();
                                                  }
                                              }
                                          });
                                      }
                                  });
        }
    };

    /**
     * Starts polling only if no timer exists, so repeated calls from the toggle paths do not stack
     * timers. The first tick comes after 1 ms and later ones every 500 ms at a fixed rate.
     */
    public final void startProgressTimer()
    {
        if (progressTimer == null)
        {
            progressTimer = new Timer();
            TimerTask task = new ProgressTimerTask();
            progressTimer.scheduleAtFixedRate(task, 1, 500);
        }
    }

    /**
     * Forwards certain child results to this activity's caller, then finishes. RESULT_OK for
     * request 100 is passed on only when the intent carries "setroot". Result code 8888 is passed
     * on whatever the request. For request 9090, result 200 is passed on with its intent only when
     * "needToChangeDefaultHomePage" is true. The 8888 test comes before the 9090 test, so request
     * 9090 returning 8888 takes the 8888 path. Anything else is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 100)
            {
                if (intent != null)
                {
                    if (intent.hasExtra("setroot"))
                    {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
        else if (resultCode == 8888)
        {
            setResult(8888);
            finish();
        }
        else if (requestCode == 9090)
        {
            if (resultCode == 200)
            {
                if (intent == null)
                {
                    return;
                }
                // The extra defaults to false, so an intent without it does not finish the screen.
                boolean v = intent.getBooleanExtra("needToChangeDefaultHomePage", false);
                if (v)
                {
                    setResult(200, intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // While the fragment manager's back stack count is above zero, back pops a sub-page instead of closing
        // the screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
        {
            popFragment();
            return;
        }
        super.onBackPressed();
    }

    /**
     * After a configuration change reaches this activity, MainApp recomputes its shared layout
     * sizes. This method does not rebuild the views here.
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration)
    {
        super.onConfigurationChanged(paramConfiguration);
        MainApp.instance.computeLayoutSizes();
    }

    /**
     * Registered in onCreate for "finish_reading" and "action_member_state_change", but acts only
     * on the latter. It rebuilds the whole screen through initViews, so every field and listener
     * is rebound to fresh views. It then restores ContentSyncManager.busy from the current
     * account's private-bookcase lock, creating the manager first if there is none.
     */
    public BroadcastReceiver stateChangeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("action_member_state_change"))
            {
                initViews();
            
                SharedPreferences setting = getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE);
                if (ContentSyncManager.instance == null)
                {
                    ContentSyncManager.instance = new ContentSyncManager();
                }
                ContentSyncManager manager = ContentSyncManager.instance;
                // The key includes the account name as it stands after the change, so switching
                // accounts picks up the new account's lock state with a default of false.
                manager.busy = setting.getBoolean("bookcaseLock" + LoginManager.getInstance().getAccountName(), false);
            }
        }
    };

    /**
     * Order matters here. settingPrefs, settingEditor, mobileNetworkSettings, loginType,
     * layoutInflater, appContext and LoginManager must all be ready before initViews, which reads
     * each of them. The progress dialog is configured once here and reused by every SD-card move.
     */
    @Override
    public void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        context = this;

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("finish_reading");
        iFilter.addAction("action_member_state_change");
        // The receiver is unregistered in onDestroy, pairing with this registration.
        registerReceiver(stateChangeReceiver, iFilter);
        
        // appContext comes from the base class and here is this activity. The tstar row relies on
        // this when it casts appContext to Activity.
        appContext = this;
        skipSetup = true;
        
        mobileNetworkSettings = new PreferenceStore(this);
        // The "setting" file holds the toggles, the parent control password and LoginType.
        settingPrefs = getSharedPreferences("setting", MODE_PRIVATE);
        settingEditor = settingPrefs.edit();
        progressDialog = new ProgressDialog(appContext);
        progressDialog.setTitle("進度");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // A maximum of 100 lets the poller's percentage map straight onto the bar.
        progressDialog.setMax(100);
        // Any dismiss, including the one from onPostExecute, stops the progress timer.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                                                                         {
                                                                             @Override
                                                                             public void onDismiss(DialogInterface dialog)
                                                                             {
                                                                                 BugReportLogger.logWarning("", "onDismiss");
                                                                                 cancelProgressTimer(SettingActivity.this);
                                                                             }
                                                                         });
        
        accountPrefs = getSharedPreferences("setting", MODE_PRIVATE);
        loginType = accountPrefs.getString("LoginType", "");
        layoutInflater = LayoutInflater.from(appContext);
        // The loading dialog is created up front so LogoutConfirmListener can simply show it.
        dialogHelper_LoadingData.createDialog(this, getResources().getString(R.string.loading));
        // LoginManager is initialised before initViews, which asks it for login info, account info
        // and the account name.
        LoginManager.getInstance().init(appContext, null);
        serialCheckingDialog = new ProgressDialogHelper();
        serialCheckingDialog.createDialog(appContext, getResources().getString(R.string.dialog_serical_checking));
        initViews();
        UiStyles.setTransparentStatusBar(this);
    }

    /**
     * Builds the screen from scratch. setContentView replaces the whole layout, so this method can
     * run again from the member-state receiver, rebinding every field, reloading every checkbox
     * from preferences and reattaching every listener. Its last lines hide the ad and parent
     * control rows and set ApiBase.useProxy to true; the parent control row's click handler later
     * reads that flag.
     */
    public final void initViews()
    {
        setContentView(R.layout.setting_activity);
        menuButton = (RelativeLayout) findViewById(R.id.btnMenu);
        // The back button id comes from another module's R class, as does fragment_container
        // below.
        backButton = (RelativeLayout) findViewById(com.example.pubushow.R.id.btnBack);
        bookCaseButton = (RelativeLayout) findViewById(R.id.btnBookCase);
        bookCaseIcon = (ImageView) findViewById(R.id.ivBookCaseIcon);
        searchButton = (RelativeLayout) findViewById(R.id.btnSearch);
        titleText = (TextView) findViewById(R.id.txtTitle);

        logoutLayout = (RelativeLayout) findViewById(R.id.rlLogout);
        logoutText = (TextView) findViewById(R.id.txtLogout);
        accountText = (TextView) findViewById(R.id.txtAccount);
        lastReadLayout = (RelativeLayout) findViewById(R.id.rlLastRead);
        manageInterestLayout = (RelativeLayout) findViewById(R.id.rlManageInterest);
        speakingSettingLayout = (RelativeLayout) findViewById(R.id.rlSpeakingSetting);
        readingSettingLayout = (RelativeLayout) findViewById(R.id.rlReadingSetting);
        lastReadImage = (ImageView) findViewById(R.id.imgChkLastRead);

        autoBookcaseLayout = (RelativeLayout) findViewById(R.id.rlAutoBookcase);
        autoBookcaseImage = (ImageView) findViewById(R.id.imgChkAutoBasecase);

        parentControlLayout = (RelativeLayout) findViewById(R.id.rlParentControl);
        parentControlImage = (ImageView) findViewById(R.id.imgChkParentControl);
        
        notificationLayout = (RelativeLayout) findViewById(R.id.rlNotification);
        notificationImage = (ImageView) findViewById(R.id.imgChkNotification);

        cleanLayout = (RelativeLayout) findViewById(R.id.rlClean);
        RelativeLayout bookCaseSettingLayout = (RelativeLayout) findViewById(R.id.rlBookCaseSetting);

        privateBookcaseOpenLayout = (RelativeLayout) findViewById(R.id.rlPrivateBookcaseOpen);
        privateBookcaseOpenImage = (ImageView) findViewById(R.id.imgChkPrivateBookcaseOpen);
        privateBookcasePasswordLayout = (RelativeLayout) findViewById(R.id.rlPrivateBookcasePassword);
        sendPasswordLayout = (RelativeLayout) findViewById(R.id.rlSendPassword);
        toSdCardImage = (ImageView) findViewById(R.id.imgChkToSDCard);
        toSdCardLayout = (RelativeLayout) findViewById(R.id.rlToSDCard);
        aboutLayout = (RelativeLayout) findViewById(R.id.rlAbout);
        snLayout = (RelativeLayout) findViewById(R.id.rlSN);
        aboutText = (TextView) findViewById(R.id.txtAbout);
        fragmentContainer = (FrameLayout) findViewById(com.caldenor.apt.priviren.R.id.fragment_container);
        RelativeLayout bookSettingLayout = (RelativeLayout) findViewById(R.id.rlBookSetting);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        snText = (TextView) findViewById(R.id.txtSN);
        adControlLayout = (RelativeLayout) findViewById(R.id.rlADControl);
        TextView adControlText = (TextView) findViewById(R.id.txtADControlTitle);
        adControlImage = (ImageView) findViewById(R.id.imgChkADControl);

        streamingLayout = (RelativeLayout) findViewById(R.id.rlStreamingOnMobileNetwork);
        TextView streamingText = (TextView) findViewById(R.id.txtStreamingOnMobileNetworkTitle);
        streamingImage = (ImageView) findViewById(R.id.imgChkStreamingOnMobileNetwork);
        
        // 初始化topbar
        menuButton.setVisibility(View.INVISIBLE);
        // Disabling as well as hiding keeps the invisible menu button from taking taps.
        menuButton.setEnabled(false);
        
        // Both visible top-bar buttons share the touch listener for the pressed highlight.
        backButton.setOnTouchListener(topbarButtonTouchListener);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Back simply closes settings, while the bookcase button goes through
                // finishWithRootTarget from the base class.
                finish();
            }
        });
        
        bookCaseButton.setVisibility(View.VISIBLE);
        bookCaseButton.setOnTouchListener(topbarButtonTouchListener);
        bookCaseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finishWithRootTarget();
            }
        });
        
        // GONE rather than INVISIBLE, so the search button takes no space in the top bar.
        searchButton.setVisibility(View.GONE);

        titleText.setText(R.string.DrawerSettings);
        // Every tappable row gets the same highlight background.
        logoutLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        lastReadLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        autoBookcaseLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        parentControlLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        notificationLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        cleanLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        privateBookcaseOpenLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        privateBookcasePasswordLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        sendPasswordLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        aboutLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        snLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        streamingLayout.setBackgroundResource(R.drawable.txt_highlight_item);
        
        try
        {
            // The version name is appended after a space. A missing resource or package only
            // prints the exception and leaves the text as laid out.
            aboutText.setText(getResources().getString(R.string.GtDigest) + " "
                                                                                + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }
        catch (Resources.NotFoundException e)
        {
            
            e.printStackTrace();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            
            e.printStackTrace();
        }

        // Per-account lock file: the key is "bookcaseLock" followed by the account name, so each
        // account keeps its own private-bookcase state. It is final because the click handlers
        // below capture and write to it.
        final SharedPreferences mPrefs = getSharedPreferences("setting_bookcase_lock", Context.MODE_PRIVATE);
        isPrivateLocked = mPrefs.getBoolean("bookcaseLock" + LoginManager.getInstance().getAccountName(), false);


        // ######### 預設值 #########
        
        // 最近閱讀
        isUserLastRead = settingPrefs.getBoolean("lastread", true);
        UiStyles.setCheckBoxIcon(isUserLastRead, lastReadImage);
        
        // The streaming icon follows PreferenceStore's current flag, which the streaming row
        // inverts.
        UiStyles.setCheckBoxIcon(mobileNetworkSettings.isMobilePlayAllowed(), streamingImage);
        
        // 自動傳送至書櫃
        UiStyles.setCheckBoxIcon(settingPrefs.getBoolean("gotoBookSelf", false), autoBookcaseImage);
        
        // 推播通知
        isUserNotificaiton = settingPrefs.getBoolean("notificationControl", true);
        UiStyles.setCheckBoxIcon(isUserNotificaiton, notificationImage);
        
        // 開啟私櫃        
        boolean playLockStatus = mPrefs.getBoolean("bookcaseLock"
                                                                 + LoginManager.getInstance().getAccountName(), false);
        
        // playLockStatus reads the same key as isPrivateLocked above, so the icon and the field
        // start out in agreement.
        UiStyles.setCheckBoxIcon(playLockStatus, privateBookcaseOpenImage);
        
        
        // TO SDcard
        UiStyles.setCheckBoxIcon(settingPrefs.getBoolean("isToSDCard",true), toSdCardImage);

        // 廣告設定
        if(LoginManager.getInstance().accountInfo!=null)
        {
            // The ad preference lives in a per-user file named "pubu_user_ad_pref" plus the user
            // id, reached through AppContexts. It is read only when account info is present, so a
            // logged-out user's icon keeps its layout default.
            String userId = LoginManager.getInstance().accountInfo.userId;
            SharedPreferences pref = AppContexts.getAppContext(appContext, "paramContext", userId, "accountkey")
            .getSharedPreferences("pubu_user_ad_pref"+userId, Context.MODE_PRIVATE);
            UiStyles.setCheckBoxIcon(pref.getBoolean("is_user_ad_on",false), adControlImage);
        }
        
        
        // Without secondary storage the stored choice is forced to false, so isNeedToSDCard below
        // reads false. toggleSdCardStorage will then offer a move to the card and explain that
        // none is available. The SD icon drawn just above used the value from before this write.
        if (!StorageUtils.isUsingSecondaryStorage())
        {
            settingEditor.putBoolean("isToSDCard", false).commit();
        }
        
        // The default of true applies only when the key has never been written and secondary
        // storage is in use.
        isNeedToSDCard = settingPrefs.getBoolean("isToSDCard",true);
        
        // login
        if (LoginManager.getInstance().hasLoginInfo(appContext))
        {
            
            // GT_SSO, GOOGLE and FACEBOOK logins turn the row into the binding-manager entry and
            // show the saved account name. Any other login type shows GtInfoPrefs.getMin() joined
            // with the mail suffix string.
            GtInfoPrefs pref = new GtInfoPrefs(appContext);
            
            if (loginType.equals("GT_SSO") || loginType.equals("GOOGLE") || loginType.equals("FACEBOOK"))
            {
                logoutText.setText(R.string.gt_txt_account_binding_manager_now_device);
                accountText.setText(accountPrefs.getString("account", ""));
            }
            else
            {
                accountText.setText(pref.getMin() + appContext.getResources().getString(R.string.priviRenMail));
            }
        }
        else
        {
            // When logged out, the row invites a login, and the LogoutClickListener attached below
            // routes such taps to the policy check.
            logoutText.setText(R.string.Login1);
            accountText.setText(R.string.txt_setting_logout_content);
        }
        
        // Only accounts whose member type prints as "TANWAN_STAR" get the extra row. Its click
        // opens ViboCancelSubscribeActivity with "Subscribe" set and request code 1000, which
        // onActivityResult does not handle separately.
        if (LoginManager.getInstance().accountInfo != null
                && LoginManager.getInstance().accountInfo.memberType.toString().equals("TANWAN_STAR"))
        {
            tstarLayout = (RelativeLayout) findViewById(R.id.rlTstar);
            tstarLayout.setVisibility(View.VISIBLE);
            tstarLayout.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(appContext, ViboCancelSubscribeActivity.class);
                    intent.putExtra("Subscribe", true);
                    ((Activity) appContext).startActivityForResult(intent, 1000);
                }
            });
        }
        
        // A new LogoutClickListener on every initViews run; it keeps a reference to this activity
        // for resources and dialogs.
        logoutLayout.setOnClickListener(new LogoutClickListener(this));
        
        toSdCardLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Recorded before the permission check so that, if the check returns
                        // false, onRequestPermissionsResult knows to call toggleSdCardStorage once
                        // permission is granted.
                        permissionAction = ACTION_TOGGLE_SDCARD;
                        int permission = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage);
                        if(!PermissionHelper.checkStoragePermission(SettingActivity.this, permission))
                            return;
                        toggleSdCardStorage();
                    }
                });
        lastReadLayout.setOnClickListener(new View.OnClickListener()
                                          {

                                              @Override
                                              public void onClick(View v)
                                              {
                                                  isUserLastRead = !isUserLastRead;
                                                  UiStyles.setCheckBoxIcon(isUserLastRead, lastReadImage);
                                                  // Flip, redraw and persist happen together, so the
                                                  // icon and the stored value follow the field.
                                                  settingEditor.putBoolean("lastread", isUserLastRead).commit();

                                              }
                                          });

        // Shown only when AdManager reports an ad as ready. The end of initViews hides this row
        // again unconditionally.
        ViewUtils.setVisibleOrGone(adHelper.isAdReady(appContext), adControlLayout);
        adControlLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Without account info there is no user id to key the preference on, so
                        // the tap does nothing.
                        if(LoginManager.getInstance().accountInfo == null)
                            return;
                        
                        // toggleUserAdOn returns the new state, which drives the icon and the
                        // analytics event. HAS_EVER_ADD_ON is then set true in the same per-user
                        // file, whichever way the toggle went.
                        boolean isUserAdOn = adHelper.toggleUserAdOn(v.getContext(), LoginManager.getInstance().accountInfo.userId);
                        UiStyles.setCheckBoxIcon(isUserAdOn, adControlImage);
                        
                        String userId = LoginManager.getInstance().accountInfo.userId;
                        SharedPreferences pref = AppContexts.getAppContext(appContext, "paramContext", userId, "userId")
                        .getSharedPreferences("pubu_user_ad_pref"+userId, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("HAS_EVER_ADD_ON", true);
                        editor.apply();
                        
                        AnalyticsTracker.getInstance().trackAdDisplay(appContext, 4, isUserAdOn);
                    }
                });
        
        autoBookcaseLayout.setOnClickListener(new View.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(View v)
                                                  {
                                                      // Only a logged-in user may toggle. Others are sent
                                                      // to LoginActivity and the flag is left untouched.
                                                      if (LoginManager.getInstance().hasLoginInfo(appContext))
                                                      {
                                                          isUserAutoBookcase = !isUserAutoBookcase;
                                                          UiStyles.setCheckBoxIcon(isUserAutoBookcase, autoBookcaseImage);
                                                          settingEditor.putBoolean("gotoBookSelf", isUserAutoBookcase).commit();
                                                      }
                                                      else
                                                      {
                                                          Intent intent = new Intent();
                                                          intent.setClass(appContext, LoginActivity.class);
                                                          startActivity(intent);
                                                          return;
                                                      }
                                                  }
                                              });

        snLayout.setOnClickListener(new View.OnClickListener()
                                       {
                                           @Override
                                           public void onClick(View v)
                                           {
                                               // Needs a network. GT_SSO logins go to SIM
                                               // verification and all other login types get the
                                               // coupon input, both through GtRegistration.
                                               if (!NetworkChecker.getInstance().isNetworkAvailable(appContext))
                                               {
                                                   ToastUtils.showToast(appContext, getResources().getString(R.string.nonetwork1), 4);
                                                   return;
                                               }
                                               if (loginType.equals("GT_SSO"))
                                               {
                                                   GtRegistration.verifySim(SettingActivity.this, appContext, false);
                                               }
                                               else
                                               {
                                                    GtRegistration.showCouponInput(SettingActivity.this, appContext, true);                                                 
                                               }
                                           }
                                       });

        parentControlLayout.setOnClickListener(new View.OnClickListener()
                                               {
                                                   @Override
                                                   public void onClick(View v)
                                                   {
                                                       // ApiBase.useProxy serves as the parent control
                                                       // state. False opens the set-password dialog; true
                                                       // means the control is on and the stored password
                                                       // must be entered to turn it off.
                                                       if (!ApiBase.useProxy)
                                                       {
                                                           PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                                           final View editContainer = layoutInflater.inflate(R.layout.password_setting_dialog, null);
                                                           final EditText passwordEdit = (EditText) editContainer.findViewById(R.id.editSetPassword);
                                                           final EditText recheckEdit = (EditText) editContainer.findViewById(R.id.editChkPassword);
                                                           final RelativeLayout passwordCheckLayout = (RelativeLayout) editContainer.findViewById(R.id.rlChkPassword);
                                                           final RelativeLayout recheckLayout = (RelativeLayout) editContainer.findViewById(R.id.rlReChkPassword);

                                                           passwordEdit.addTextChangedListener(new TextWatcher()
                                                           {

                                                               @Override
                                                               public void onTextChanged(CharSequence s, int start, int before, int count)
                                                               {
                                                               }

                                                               @Override
                                                               public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                                               {
                                                               }

                                                               @Override
                                                               public void afterTextChanged(Editable s)
                                                               {
                                                                   // The confirmation row appears only once exactly 4
                                                                   // characters are typed; 3 or 5 characters hide it.
                                                                   if (passwordEdit.getText().length() != 4)
                                                                   {
                                                                       passwordCheckLayout.setVisibility(View.GONE);
                                                                   }
                                                                   else
                                                                   {
                                                                       passwordCheckLayout.setVisibility(View.VISIBLE);
                                                                   }
                                                               }
                                                           });
                                                           recheckEdit.addTextChangedListener(new TextWatcher()
                                                           {

                                                               @Override
                                                               public void onTextChanged(CharSequence s, int start, int before, int count)
                                                               {
                                                               }

                                                               @Override
                                                               public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                                               {
                                                               }

                                                               @Override
                                                               public void afterTextChanged(Editable s)
                                                               {
                                                                   // The same rule applies to the recheck field: its
                                                                   // row shows only at exactly 4 characters.
                                                                   if (recheckEdit.getText().length() != 4)
                                                                   {
                                                                       recheckLayout.setVisibility(View.GONE);
                                                                   }
                                                                   else
                                                                   {
                                                                       recheckLayout.setVisibility(View.VISIBLE);
                                                                   }
                                                               }
                                                           });

                                                           dialogBuilder.setTitle(getString(R.string.ParentControlPasswordContentFilteringTitleLable));
                                                           dialogBuilder.setOkButton(getString(R.string.OK), new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   // Length is checked first, then equality with the
                                                                   // recheck field. For example, "1234" with "1234" is
                                                                   // accepted, "1234" with "1243" gets the mismatch
                                                                   // toast, and "123" gets the length toast whatever
                                                                   // the recheck says.
                                                                   if (EditTextUtils.getTextLength(passwordEdit) != 4)
                                                                   {
                                                                       Toast.makeText(appContext,
                                                                                                                        getResources().getString(R.string.enter_password_fault2),
                                                                                                                        Toast.LENGTH_SHORT).show();
                                                                   }
                                                                   else
                                                                   {
                                                                       if (passwordEdit.getText().toString().equals(recheckEdit.getText().toString()))
                                                                       {
                                                                           Toast.makeText(appContext,
                                                                                                                            getResources().getString(R.string.enter_password_OK),
                                                                                                                            Toast.LENGTH_SHORT).show();
                                                                           parentControlImage.setImageResource(R.drawable.ic_check_box_setting);
                                                                           // Acceptance saves the password under PASSWORD_KEY,
                                                                           // sets "parentControl", marks BookInfoBean and turns
                                                                           // useProxy on, so the next tap opens the disable
                                                                           // prompt.
                                                                           settingEditor.putString(PASSWORD_KEY, passwordEdit.getText().toString());
                                                                           settingEditor.putBoolean("parentControl", true);
                                                                           settingEditor.commit();
                                                                           BookInfoBean.isSetParent = true;
                                                                           ApiBase.useProxy = true;
                                                                           parentPasswordDialog.dismiss();
                                                                       }
                                                                       else
                                                                       {
                                                                           Toast.makeText(appContext,
                                                                                                                            getResources().getString(R.string.enter_password_fault),
                                                                                                                            Toast.LENGTH_SHORT).show();
                                                                       }
                                                                   }
                                                               }
                                                           });
                                                           dialogBuilder.setCancelButton(getString(R.string.Cancel), new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   parentPasswordDialog.dismiss();
                                                               }
                                                           });
                                                           dialogBuilder.addCustomContent(editContainer);
                                                           // create then show, unlike the alert rows, because
                                                           // the dialog needs to be in the field before its
                                                           // buttons can close it.
                                                           parentPasswordDialog = dialogBuilder.create();
                                                           parentPasswordDialog.show();
                                                       }
                                                       else
                                                       {
                                                           PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                                           final View editContainer = layoutInflater.inflate(R.layout.password_input_dialog, null);
                                                           final EditText passwordEdit = (EditText) editContainer.findViewById(R.id.editInputPassword);
                                                           dialogBuilder.setTitle(getString(R.string.PleaseEnterPassword));
                                                           dialogBuilder.setCancelButton(getString(R.string.Cancel), new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   passwordInputDialog.dismiss();
                                                               }
                                                           });
                                                           dialogBuilder.setOkButton(getString(R.string.OK), new View.OnClickListener()
                                                           {
                                                               @Override
                                                               public void onClick(View v)
                                                               {
                                                                   // Compares against the password saved under
                                                                   // PASSWORD_KEY. A match clears "parentControl",
                                                                   // drops BookInfoBean.parentControlID and sets
                                                                   // useProxy to false; isSetParent is set true on both
                                                                   // the enable and disable paths.
                                                                   if (settingPrefs.getString(PASSWORD_KEY, "").equals(passwordEdit.getText().toString()))
                                                                   {
                                                                       settingEditor.putBoolean("parentControl", false).commit();
                                                                       parentControlImage.setImageResource(R.drawable.ic_check_box_outline_setting);
                                                                       BookInfoBean.parentControlID = null;
                                                                       BookInfoBean.isSetParent = true;
                                                                       Toast.makeText(appContext,
                                                                                                                        getResources().getString(R.string.enter_password_relieve),
                                                                                                                        Toast.LENGTH_SHORT).show();
                                                                       passwordInputDialog.dismiss();
                                                                       ApiBase.useProxy = false;
                                                                   }
                                                                   else
                                                                   {
                                                                       Toast.makeText(appContext,
                                                                                                                        getResources().getString(R.string.ParentControlPasswordWrong),
                                                                                                                        Toast.LENGTH_SHORT).show();
                                                                   }
                                                               }
                                                           });
                                                           dialogBuilder.addCustomContent(editContainer);
                                                           passwordInputDialog = dialogBuilder.create();
                                                           passwordInputDialog.show();
                                                       }
                                                   }
                                               });
        // useProxy is read here, before initViews sets it to true at its end.
        UiStyles.setCheckBoxIcon(ApiBase.useProxy, parentControlImage);
        
        // 推播通知
        notificationLayout.setOnClickListener(new View.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(View v)
                                                  {
                                                      isUserNotificaiton = !isUserNotificaiton;
                                                      UiStyles.setCheckBoxIcon(isUserNotificaiton, notificationImage);
                                                      settingEditor.putBoolean("notificationControl", isUserNotificaiton).commit();
                                                  }
                                              });
        
        // 清空
        cleanLayout.setOnClickListener(new View.OnClickListener()
                                       {
                                           @Override
                                           public void onClick(View v)
                                           {
                                               // Same pattern as the SD row: remember the action,
                                               // then proceed only if storage permission is already
                                               // held.
                                               permissionAction = ACTION_DELETE_ALL_BOOKS;
                                               int permission = ResourceMapper.getInstance().mapStringRes(R.string.AllowPubuStorage);
                                               if(!PermissionHelper.checkStoragePermission(SettingActivity.this, permission))
                                                   return;
                                               confirmDeleteAllBooks();
                                           }
                                       });
       
        // 開啟私櫃
        privateBookcaseOpenLayout.setOnClickListener(new View.OnClickListener()
                                                     {
                                                         @Override
                                                         public void onClick(View v)
                                                         {
                                                             // Logged-out users go to LoginActivity. With no lock
                                                             // password yet, the set dialog opens. Otherwise an
                                                             // unlocked bookcase locks straight away: checked
                                                             // icon, ContentSyncManager.busy set true, then the
                                                             // toggle and save at the end of this handler. A
                                                             // locked bookcase asks for the password first.
                                                             if (!LoginManager.getInstance().hasLoginInfo(appContext))
                                                             {
                                                                 Intent intent = new Intent();
                                                                 intent.setClass(appContext, LoginActivity.class);
                                                                 SettingActivity.this.startActivity(intent);
                                                                 return;
                                                             }
                                                             String password = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName());
                                                             if (password.equals(""))
                                                             {// 還沒有設定過
                                                                 showPasswordSetDialog(SettingActivity.this);
                                                             }
                                                             else
                                                             {
                                                                 if (!isPrivateLocked)
                                                                 {
                                                                     privateBookcaseOpenImage.setImageResource(R.drawable.ic_check_box_setting);
                                                                     // The manager is created on demand, the same way the
                                                                     // member-state receiver does it.
                                                                     if (ContentSyncManager.instance == null)
                                                                     {
                                                                         ContentSyncManager.instance = new ContentSyncManager();
                                                                     }
                                                                     ContentSyncManager manager = ContentSyncManager.instance;
                                                                     manager.busy = true;
                                                                 }
                                                                 else
                                                                 {
                                                                     PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                                                     final View editContainer = layoutInflater.inflate(R.layout.password_input_dialog, null);
                                                                     final EditText passwordEdit = (EditText) editContainer.findViewById(R.id.editInputPassword);
                                                                     dialogBuilder.setTitle(getString(R.string.PleaseEnterPassword));
                                                                     dialogBuilder.setCancelButton(getString(R.string.Cancel), new View.OnClickListener()
                                                                     {
                                                                         @Override
                                                                         public void onClick(View v)
                                                                         {
                                                                             passwordInputDialog.dismiss();
                                                                         }
                                                                     });
                                                                     dialogBuilder.setOkButton(getString(R.string.OK), new View.OnClickListener()
                                                                     {
                                                                         @Override
                                                                         public void onClick(View v)
                                                                         {
                                                                             // On a match, the per-account key is saved as false,
                                                                             // busy is cleared, and the field and icon follow. A
                                                                             // wrong password shows a toast and leaves everything
                                                                             // locked with the dialog still open.
                                                                             boolean passwordMatches = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName()).equals(
                                                                                                                                                                                                          passwordEdit.getText().toString());
                                                                             if (passwordMatches)
                                                                             {
                                                                                 mPrefs.edit()
                                                                                         .putBoolean(
                                                                                                                      "bookcaseLock"
                                                                                                                                                               + LoginManager.getInstance().getAccountName(),
                                                                                                                      false).commit();
                                                                                 if (ContentSyncManager.instance == null)
                                                                                 {
                                                                                     ContentSyncManager.instance = new ContentSyncManager();
                                                                                 }
                                                                                 ContentSyncManager manager = ContentSyncManager.instance;
                                                                                 manager.busy = false;
                                                                                 isPrivateLocked = false;
                                                                                 privateBookcaseOpenImage.setImageResource(R.drawable.ic_check_box_outline_setting);
                                                                                 Toast.makeText(appContext,
                                                                                                                                    getResources().getString(
                                                                                                                                                                                                                                R.string.enter_password_relieve),
                                                                                                                                    Toast.LENGTH_SHORT).show();
                                                                                 passwordInputDialog.dismiss();
                                                                             }
                                                                             else
                                                                             {
                                                                                 Toast.makeText(appContext,
                                                                                                                                    getResources().getString(
                                                                                                                                                                                                                                R.string.ParentControlPasswordWrong),
                                                                                                                                    Toast.LENGTH_SHORT).show();
                                                                             }
                                                                         }
                                                                     });
                                                                     dialogBuilder.addCustomContent(editContainer);
                                                                     passwordInputDialog = dialogBuilder.create();
                                                                     passwordInputDialog.show();
                                                                     return; // unlocked only by the OK above with the right password
                                                                 }
                                                                 // Reached only from the unlocked case, so this sets
                                                                 // isPrivateLocked to true and saves it under the
                                                                 // account's key.
                                                                 isPrivateLocked = !isPrivateLocked;
                                                                 mPrefs.edit()
                                                                         .putBoolean(
                                                                                              "bookcaseLock"
                                                                                                                                       + LoginManager.getInstance().getAccountName(),
                                                                                              isPrivateLocked).commit();
                                                             }
                                                         }
                                                     });
        // 取回私櫃密碼

        sendPasswordLayout.setOnClickListener(new View.OnClickListener()
                                              {
                                                  @Override
                                                  public void onClick(View v)
                                                  {
                                                      // Requires a lock password to exist and a network
                                                      // connection. OK hands off to SettingTaskListener
                                                      // and Cancel to RetrievePasswordCancelClick, both
                                                      // given this activity, and the dialog is kept in
                                                      // alertDialog.
                                                      String pass = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName());
                                                      if (pass.equals(""))
                                                      {// 還沒有設定過私櫃密碼
                                                          ToastUtils.showToast(appContext, getString(R.string.RetrievePrivateShelfPasswordAlertNoPassword),
                                                                               20);
                                                          return;
                                                      }
                                                      if (!NetworkChecker.getInstance().isNetworkAvailable(appContext))
                                                      {
                                                          ToastUtils.showToast(appContext, getResources().getString(R.string.nonetwork1), 4);
                                                          return;
                                                      }
                                                      PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                                      dialogBuilder.setTitle(getString(R.string.RetrievePrivateShelfPasswordAlertTitle));
                                                      dialogBuilder.setMessage(getString(R.string.RetrievePrivateShelfPasswordAlertMessage));
                                                      dialogBuilder.setOkButton(getString(R.string.OK),
                                                                                                                        new SettingTaskListener(SettingActivity.this));
                                                      dialogBuilder.setCancelButton(getString(R.string.Cancel),
                                                                                                                        new RetrievePasswordCancelClick(SettingActivity.this));
                                                      alertDialog = dialogBuilder.show();
                                                  }
                                              });

        // 修改私橱密码
        privateBookcasePasswordLayout.setOnClickListener(new View.OnClickListener()
                                                         {
                                                             @Override
                                                             public void onClick(View v)
                                                             {
                                                                 // Changing the password starts by asking for the
                                                                 // current one. The input field goes to
                                                                 // PasswordConfirmClickListener together with this
                                                                 // activity.
                                                                 String pass = AppUtils.getBookcaseLockPassword(LoginManager.getInstance().getAccountName());
                                                                 if (pass.equals(""))
                                                                 {// 還沒有設定過私櫃密碼
                                                                     ToastUtils.showToast(appContext, getString(R.string.RetrievePrivateShelfPasswordAlertNoPassword),
                                                                                          20);
                                                                     return;
                                                                 }
                                                                 PubuDialogBuilder dialogBuilder = new PubuDialogBuilder(appContext);
                                                                 final View editContainer = layoutInflater.inflate(R.layout.password_input_dialog, null);
                                                                 final EditText passwordEdit = (EditText) editContainer.findViewById(R.id.editInputPassword);
                                                                 dialogBuilder.setTitle(getString(R.string.PleaseEnterPassword));
                                                                 dialogBuilder.setCancelButton(getString(R.string.Cancel),
                                                                                                                                   new SettingDismissListener(SettingActivity.this));
                                                                 dialogBuilder.setOkButton(getString(R.string.OK),
                                                                                                                               new PasswordConfirmClickListener(SettingActivity.this, passwordEdit));
                                                                 dialogBuilder.addCustomContent(editContainer);
                                                                 passwordInputDialog = dialogBuilder.create();
                                                                 passwordInputDialog.show();
                                                             }
                                                         });
        // Region code 1 hides the manage-interest row, but its listener is still attached below.
        if(ProxyConfig.getRegionCode(this) == 1){
        	manageInterestLayout.setVisibility(View.GONE);
        }
        // Each of the three sub-page rows opens a new fragment instance through showFragment, so
        // the back key returns to this list.
        manageInterestLayout.setOnClickListener(new View.OnClickListener(){
        	@Override
            public void onClick(View v)
            {

        		SettingsManageInterestFragment f = new SettingsManageInterestFragment();
                

            	showFragment(f);
            }
        });
        
        speakingSettingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SpeakingSettingsFragment f = new SpeakingSettingsFragment();
            	showFragment(f);
            }
        });

        readingSettingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ReadingSettingsFragment f = new ReadingSettingsFragment();
                showFragment(f);
            }
        });
        
        streamingLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The new value is the inverse of the current flag. It is written straight into
                // PreferenceStore.preferences only when that static is non-null, but the icon is
                // redrawn either way.
                boolean allowMobile = !mobileNetworkSettings.isMobilePlayAllowed();
                SharedPreferences prefs = PreferenceStore.preferences;
                if (prefs != null)
                {
                    prefs.edit().putBoolean("streaming_mobile_network", allowMobile).commit();
                }
                UiStyles.setCheckBoxIcon(allowMobile, streamingImage);
            }
        });
        // These final assignments win on every initViews run: both rows end up hidden and
        // ApiBase.useProxy ends up true, whatever the ad readiness check or the parent control row
        // set earlier.
        adControlLayout.setVisibility(View.GONE);
        parentControlLayout.setVisibility(View.GONE);
        ApiBase.useProxy = true;
        toolbar.setBackgroundColor(getResources().getColor(R.color.gt_green));
        snText.setText(getResources().getString(R.string.EnterDigestCoupon));
    }

    /**
     * Builds the dialog for creating the private-bookcase password. The check and recheck rows are
     * stored on the activity, then the watchers are attached. Both edit fields go to the OK and
     * cancel listener classes. The created dialog is put in privateBookcaseSetDialog before show,
     * so the activity already holds it when the dialog appears.
     */
    public static void showPasswordSetDialog(SettingActivity activity)
    {
        View localView = LayoutInflater.from(activity.appContext).inflate(R.layout.passwordset_edittext, null, false);
        EditText passwordEdit = (EditText)localView.findViewById(R.id.SetPassword_Edit);
        EditText recheckPasswordEdit = (EditText)localView.findViewById(R.id.etRecheckPassword);
        activity.passwordsetLayout = ((RelativeLayout)localView.findViewById(R.id.rlChkPassword));
        activity.passwordsetRecheckLayout = ((RelativeLayout)localView.findViewById(R.id.rlReChkPassword));
        PubuDialogBuilder pubuDialogBuilder = new PubuDialogBuilder(activity.appContext, localView);
        PasswordInputWatcher passwordInputWatcher = new PasswordInputWatcher(activity, passwordEdit);
        FieldMatchTextWatcher confirmPasswordWatcher = new FieldMatchTextWatcher(
                activity, passwordEdit, recheckPasswordEdit);
        
        passwordEdit.addTextChangedListener(passwordInputWatcher);
        recheckPasswordEdit.addTextChangedListener(confirmPasswordWatcher);
        // The label is wrapped in an orange font tag and parsed as HTML, then concatenated into a
        // String for setTitle.
        Spanned title = Html.fromHtml("<font color='#fd8a00'>" + activity.getResources().getString(R.string.ParentControlPasswordContentFilteringTitleLable) + "</font>");
        pubuDialogBuilder.setTitle("" + title);
        pubuDialogBuilder.setOkButton(activity.getString(R.string.OK), 
                new PasswordConfirmListener(activity, passwordEdit,recheckPasswordEdit));
        pubuDialogBuilder.setCancelButton(activity.getString(R.string.Cancel), 
                new SettingDismissClickListener(activity));
        // A separate cancel listener covers back or outside taps, as opposed to the Cancel button,
        // and also receives both fields.
        pubuDialogBuilder.setOnCancelListener(
                new SettingCancelListener(activity, passwordEdit, recheckPasswordEdit));
        activity.privateBookcaseSetDialog = pubuDialogBuilder.create();
        activity.privateBookcaseSetDialog.setOnShowListener(new SettingDialogShowListener(activity));
        activity.privateBookcaseSetDialog.show();
    }

    /**
     * Releases what onCreate and the toggles started: the receiver registration, any SD-card move
     * task (cancel(true) asks to interrupt it), the polling timer, the executor and a showing
     * alert. The timer is cancelled before the executor shuts down, so later ticks do not submit
     * work to it.
     */
    @Override
    public void onDestroy()
    {
        if(stateChangeReceiver != null)
        {
            unregisterReceiver(stateChangeReceiver);    
        }
        if (sdCardCheckTask != null)
        {
            try
            {
                sdCardCheckTask.cancel(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        cancelProgressTimer(this);
        singleExecutor.shutdown();
        if (alertDialog != null)
        {
            if (alertDialog.isShowing())
            {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Handles only request code 1 when the first result is granted; it then reruns whichever
     * storage action permissionAction recorded at click time. A denial or an empty result does
     * nothing, and permissionAction keeps its value until the next row click sets it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 
                && grantResults != null 
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (permissionAction == ACTION_DELETE_ALL_BOOKS)
            {
                confirmDeleteAllBooks();
            }
            else if (permissionAction == ACTION_TOGGLE_SDCARD)
            {
                toggleSdCardStorage();
            }
        }
    }
    
    /**
     * Adds nothing beyond the base class; the screen is refreshed by the member-state receiver,
     * not on resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Dismisses and forgets the tracked alert when the screen stops. The password prompts, the
     * set-password dialog and progressDialog are left as they are.
     */
    @Override
    public void onStop()
    {
        if (alertDialog != null)
        {
            if (alertDialog.isShowing())
            {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
        super.onStop();
    }

}
