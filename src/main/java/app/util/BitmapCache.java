/*
 * Process-wide bitmap cache keyed by path that tracks an approximate byte total of its entries.
 * put empties the whole cache when it already holds more than eight entries, and any failure in
 * put also empties it. clear recycles every cached bitmap, so bitmaps obtained earlier must not be
 * drawn afterwards. recycleView detaches background callbacks and removes children recursively.
 */
package app.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapCache {

	
	public static BitmapCache instance;
	public BitmapCache() {
		BugReportLogger.logVerbose("", "BitmapCache new");
	}
	public static BitmapCache getInstance() {
		if (BitmapCache.instance != null) {
			return instance;
		} else {
			instance = new BitmapCache();
			return instance;	
		}	
	}
	/**
	 * Kept in insertion order (access order false), but the order never drives eviction, because
	 * the cache is only ever emptied as a whole.
	 */
	public Map<String, Bitmap> bitmaps = Collections.synchronizedMap( new LinkedHashMap<>( 10, 1.5f, false) );
	public long currentSize = 0;
	public void clear() {
		try {
			BugReportLogger.logVerbose( "", "BitmapCache clean" );
			Collection<Bitmap> bitmapall=bitmaps.values();
			for (Bitmap bitmap : bitmapall)
			{
				if (bitmap != null) {
					bitmap.recycle();			
				}			
			}			
			bitmaps.clear();
			currentSize = 0;
			System.gc();
		} catch( NullPointerException e ) {
			e.printStackTrace();
		} catch( Exception e ) {
			e.printStackTrace();
		}		
	}
	
	
	public Bitmap get( String path ) {
		if ( bitmaps.containsKey(path) )
			return bitmaps.get(path);
		else
			return null;
	}
	public boolean contains( String path ) {
		return bitmaps.containsKey(path);
	}
	public void put( String path, Bitmap bitmap )
	{
		try 
		{

			// Checked before inserting: with nine entries held, the next put clears all of them
			// and then adds its own, leaving one.
			if(bitmaps.size()>8)
			{
				BugReportLogger.logVerbose("", "BitmapCache cache.size() >6");
				clear();
			}			

			// A replaced entry's size is subtracted before the new one is added; size is row bytes
			// times height, e.g. 1600 bytes per row × 300 rows = 480000.
			if ( bitmaps.containsKey(path) ) 
			{
				Bitmap old = bitmaps.get(path);
				long oldSize;
				if ( old == null )
					oldSize = 0;
				else
					oldSize = old.getRowBytes() * old.getHeight();
				currentSize -= oldSize;
				
			}			
			bitmaps.put( path, bitmap );
			if ( bitmap != null )
				currentSize += (long) bitmap.getRowBytes() * bitmap.getHeight();
			BugReportLogger.logVerbose("", "BitmapCache cache.size() = "+bitmaps.size());
		}

		catch (Throwable e) 
		{			
				e.printStackTrace();
				clear();		
		}
	}

	public void recycleView(View v ) {

	    // Children are visited depth-first before removeAllViews detaches them from this group.
	    if ( null != v.getBackground() )
	    	v.getBackground().setCallback(null);
	    if ( v instanceof ViewGroup ) {
	        
	        for ( int i = 0; i < ((ViewGroup)v).getChildCount(); i ++ )
	        {	        	
	        		recycleView( ((ViewGroup)v).getChildAt(i) ); 	        	
	        }
	        ((ViewGroup)v).removeAllViews();
	    }	  
	}	
}
