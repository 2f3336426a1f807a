/*
 * Menu click that selects item 6 in the main activity, passing false, and then closes the sliding
 * menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuChannelClick implements PubuMenuSetting.MenuClick {
  public final MainActivity activity;

  public MainMenuChannelClick(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void click() {
    activity.selectMenuItem(6, false);
    activity.slidingMenu.closeMenu();
  }
}
