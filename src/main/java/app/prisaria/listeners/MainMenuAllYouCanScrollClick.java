/*
 * Menu click handler that selects main menu item 17 with false as the second argument, then closes
 * the main activity's sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuAllYouCanScrollClick implements PubuMenuSetting.MenuClick {

    public final MainActivity activity;

    public MainMenuAllYouCanScrollClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.selectMenuItem(17, false);
        activity.slidingMenu.closeMenu();
    }
}
