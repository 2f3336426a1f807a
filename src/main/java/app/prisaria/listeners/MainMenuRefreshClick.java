/*
 * Menu click that selects menu item 9 on the main activity and then closes its sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuRefreshClick implements PubuMenuSetting.MenuClick {
    public final MainActivity activity;
    public MainMenuRefreshClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        // The item is selected before the menu closes.
        activity.selectMenuItem(9, false);
        activity.slidingMenu.closeMenu();
    }
}
