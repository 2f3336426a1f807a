/*
 * Static queries about the device and screen: memory state, density conversion, orientation and
 * size class, screen metrics, keyboard hiding, refresh rate, hardware keys, local IP address and
 * multi-window mode. The methods keep no state; some also log through BugReportLogger. Orientation
 * and size answers read the current Configuration on every call, so they change after rotation.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtils
{
	/**
	 * True only when the system reports low memory, in which case total and available memory are
	 * also logged. A null activity or a failed query gives false.
	 */
	public static boolean isLowMemory(Activity activity)
	{
		final MemoryInfo m = getMemoryInfo(activity);
		
		if((m != null) && m.lowMemory)
		{
			final String str = "totalMemoryMem=" + m.totalMem + ",availMemoryMem=" + m.availMem;
			
			BugReportLogger.logToFileAsync(activity, "user", str);
			return true;
		}
		else
			return false;
	}
	
	/** Same test as DeviceInfo.isTablet (large screen in landscape). */
	public static boolean isTablet(Context context)
	{
		return DeviceInfo.isTablet(context);
	}

	public static int dpToPixels(Context c, int dpi)
	{
		float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// plus 0.5 is 17.
		return (int) (dpi * scale + 0.5f);
	}
	
	public static float dpToPixelsFloat(Context c, float dpi)
	{
		final float scale = c.getResources().getDisplayMetrics().density;
		// Uses the same 0.5 offset, but with no truncation it stays in the result: 10 dp at
		// density 2 gives 20.5.
		return (dpi * scale + 0.5f);
	}
	
	public static float dpToPixelsSystem(float dpi)
	{
        // Uses the system resources' density rather than a context's: densityDpi 480 over the
        // default 160 gives 3, so 10 dp becomes 30.
        return Math.round(((float)Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT) * dpi);
	}
	
	
    /**
     * Returns null for a null activity or when the query fails.
     */
    public static MemoryInfo getMemoryInfo(Activity activity) 
    {
		if(activity == null)
			return null;
    	
    	try 
    	{
			ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
			MemoryInfo mi = new MemoryInfo();
			am.getMemoryInfo(mi);
			
			return mi;
		}
    	catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	
        return null;
    }
	
	public static int measureListHeight(BaseAdapter adapter, ListView list)
	{
		int totalHeight = 0;

		final int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			// Each item is built fresh, with no recycled view, and measured with unspecified size
			// through measure(0, 0), so each height is the item's natural height.
			View listItem = adapter.getView(i, null, list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();

			// The divider height is added after every item, including the last, so three items get
			// three dividers.
			totalHeight += list.getDividerHeight();
		}

		return totalHeight;
	}
	
	/**
	 * Anything other than landscape or portrait becomes ORIENTATION_UNDEFINED.
	 */
	public static int getOrientation(Context context)
	{
	  if(context.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE)
	    return Configuration.ORIENTATION_LANDSCAPE;
	  else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    return Configuration.ORIENTATION_PORTRAIT;
	  
	  return Configuration.ORIENTATION_UNDEFINED;
	}
	
	public static boolean isLargeScreen(Context context)
	{
	  // Masks the size bits and compares with >=, so xlarge screens also count as large.
	  return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isXLarge(Context context)
	{
	  return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	public static int getScreenWidth(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = 0;

		// Without a window manager the result is 0.
		if(wm != null)
		{
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}

		return width;
	}
	
	public static int getScreenHeight(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int height = 0;

		if(wm != null)
		{
			wm.getDefaultDisplay().getMetrics(dm);
			height = dm.heightPixels;
		}

		return height;
	}
	
	public static void hideKeyboard(final View v, final Context context)
	{
		if((v == null) || (context == null))
			return;
		
		// Hides the soft keyboard bound to v's window; a null v or context does nothing.
		final InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}
	
	public static boolean isEinkScreen(Activity activity)
	{
		final float rate = activity.getWindowManager().getDefaultDisplay().getRefreshRate();
		
		BugReportLogger.logVerbose("testEink", "rate " + rate);
		// A refresh rate below 40 Hz is taken as an e-ink display; each call logs the rate.
		return (rate < 40);
	}
	
	public static boolean isPortrait(Context context)
	{
		return (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT);
	}
	
	public static boolean lacksHardwareKeys()
	{
		final boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	    final boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
	   
	   // True when either the back key or the home key is absent.
	   return ((!hasBackKey) || (!hasHomeKey));
	}
	
	/**
	 * Returns the first non-loopback address of the requested family, upper-cased, or "" when none
	 * is found or enumeration fails.
	 */
	public static String getIpAddress(boolean useIPv4)
	{
	  try
	  {
	    for(NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces()))
	    {
	      for(InetAddress addr : Collections.list(intf.getInetAddresses()))
	      {
	        if(!addr.isLoopbackAddress())
	        {
	          final String sAddr = addr.getHostAddress().toUpperCase();
	          final boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
	          if (useIPv4)
	          {
	            if (isIPv4)
	              return sAddr;
	          }
	          else
	          {
	            if (!isIPv4)
	            {
	              // For example, "FE80::1%WLAN0" becomes "FE80::1".
	              final int delim = sAddr.indexOf('%');   // drop IPv6 zone suffix
	              return delim<0 ? sAddr : sAddr.substring(0, delim);
	            }
	          }
	        }
	      }
	    }
	  }
	  catch (Exception ex) {}
	  
	  return "";
	}

	public static boolean isLandscape(Context context)
	{
		return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Only an Activity can be in multi-window mode. */
	public static boolean isInMultiWindow(Context context)
	{
		return context instanceof Activity && ((Activity) context).isInMultiWindowMode();
	}
}
