/*
 * Side menu entry that selects item 16 on MainActivity, passing false as the second argument, and
 * then closes the sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuLbsClick implements PubuMenuSetting.MenuClick {
    public final MainActivity activity;

    public MainMenuLbsClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.selectMenuItem(16, false);
        activity.slidingMenu.closeMenu();
    }
}
