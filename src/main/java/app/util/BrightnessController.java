/*
 * Reads and changes screen brightness for one activity. Reading and saving go through the system
 * brightness setting, while setBrightness changes only the activity's window. The scales differ:
 * the system value is passed through as given, while setBrightness takes a percentage.
 */
package app.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import app.access.PermissionHelper;

public class BrightnessController
{
   public Activity activity;
   public ContentResolver resolver;

   public BrightnessController(Activity activity)
   {
      this.activity = activity;
      resolver = activity.getContentResolver();
   }
   
   /**
    * Returns the system brightness setting, or 127 when it cannot be read.
    */
   public int getBrightness()
   {
      try
      {
         return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
      }
      catch (Exception e)
      {
         e.printStackTrace();
         return 127;
      }
   }

   public void setBrightness(int value)
   {
      WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
      // value is a percentage, so 50 gives a window brightness of 0.5; only this window is
      // affected.
      lp.screenBrightness = Float.valueOf(value) * (1f / 100);
      activity.getWindow().setAttributes(lp);
   }
   
   public void saveBrightness(int value)
   {
      // Without write-settings permission nothing is written, and the attempt is only logged.
      if(!PermissionHelper.canWriteSettings(activity))
      {
   	   BugReportLogger.logToFileAsync(activity, "user", "saveBrightnessToSys checkWritingSetting no permission");
      }
      else
      {
         Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
         Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, value);
         // Notifying the setting's URI lets registered observers see the new value.
         resolver.notifyChange(uri, null);
      }
   }
   
}
