/*
 * Menu click handler for item 21: each click selects that item on the held main activity with the
 * flag off, then closes its sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuChangeLocationClick implements PubuMenuSetting.MenuClick {
	public final MainActivity mainActivity;

	public MainMenuChangeLocationClick(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void click() {
		// Select item 21 before closing the menu.
		mainActivity.selectMenuItem(21, false);
        mainActivity.slidingMenu.closeMenu();
	}

}
