/*
 * Menu click that selects item 3 in the main activity, passing false, and then closes the sliding
 * menu.
 */
package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuLibraryClick implements PubuMenuSetting.MenuClick {
  public final MainActivity activity;

  public MainMenuLibraryClick(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void click() {
    activity.selectMenuItem(3, false);
    activity.slidingMenu.closeMenu();
  }
}
