/*
 * Menu click that selects item 10 in the main activity, passing false, and then closes the sliding
 * menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuBookcaseClick implements PubuMenuSetting.MenuClick {
  public final MainActivity activity;

  public MainMenuBookcaseClick(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void click() {
    activity.selectMenuItem(10, false);
    activity.slidingMenu.closeMenu();
  }
}
