/*
 * Side menu entry that selects item 2 on MainActivity, passing false as the second argument, then
 * closes the sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuBuffetClick implements PubuMenuSetting.MenuClick {

    public final MainActivity activity;

    public MainMenuBuffetClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.selectMenuItem(2, false);
        activity.slidingMenu.closeMenu();
    }
}
