/*
 * Menu click handler for item 24: each click selects that item on the held main activity with the
 * flag off, then closes its sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuMyFavoriteClick implements PubuMenuSetting.MenuClick  {
	public final MainActivity mainActivity;

	public MainMenuMyFavoriteClick(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void click() {
		// Select item 24 before closing the menu.
		mainActivity.selectMenuItem(24, false);
        mainActivity.slidingMenu.closeMenu();
	}

}
