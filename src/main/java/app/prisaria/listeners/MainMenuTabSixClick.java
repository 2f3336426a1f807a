package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuTabSixClick implements PubuMenuSetting.MenuClick {
  public final MainActivity activity;

  public MainMenuTabSixClick(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void click() {
    // Selects menu item 6 with the flag off, then closes the menu layout.
    activity.selectMenuItem(6, false);
    activity.slidingMenu.closeMenu();
  }
}
