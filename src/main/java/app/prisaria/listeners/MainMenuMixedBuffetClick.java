/*
 * Side menu entry that selects item 18 on MainActivity, passing false as the second argument, and
 * afterwards closes the sliding menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuMixedBuffetClick implements PubuMenuSetting.MenuClick {
    public final MainActivity activity;

    public MainMenuMixedBuffetClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        activity.selectMenuItem(18, false);
        activity.slidingMenu.closeMenu();
    }
}
