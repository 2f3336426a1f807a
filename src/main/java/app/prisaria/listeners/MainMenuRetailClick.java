/*
 * Menu click handler that selects main menu item 1, passing false, and then closes the activity's
 * sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuRetailClick implements PubuMenuSetting.MenuClick {

    public final MainActivity activity;

    public MainMenuRetailClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.selectMenuItem(1, false);
        activity.slidingMenu.closeMenu();
    }
}
