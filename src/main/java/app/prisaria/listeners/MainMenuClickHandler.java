package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

/**
 * Handles the main menu item click: selects menu item 23 and closes the sliding menu.
 */
public class MainMenuClickHandler implements PubuMenuSetting.MenuClick {
    private final MainActivity activity;

    public MainMenuClickHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        // This is the same index 23 that MainBookcaseClickListener selects offline when MyContent
        // is enabled.
        activity.selectMenuItem(23, false);
        activity.slidingMenu.closeMenu();
    }
}
