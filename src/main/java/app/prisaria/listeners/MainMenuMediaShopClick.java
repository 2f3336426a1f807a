/*
 * Menu click handler for item 22: each click selects that item on the held main activity with the
 * flag off, then closes its sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuMediaShopClick implements PubuMenuSetting.MenuClick {
	public final MainActivity mainActivity;

	public MainMenuMediaShopClick(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	@Override
	public void click() {
		// Select item 22 before closing the menu.
		mainActivity.selectMenuItem(22, false);
        mainActivity.slidingMenu.closeMenu();
	}

}
