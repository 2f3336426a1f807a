/*
 * Declares a listener that is told the position and ids of items added to or removed from a list.
 */
package app.listener;

import java.util.List;

public interface ItemListener extends androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback{

	public void onItemsAdded(int postion,List<String> ids);
	
	public void onItemsRemoved(int postion,List<String> ids);
}
