/*
 * Menu click for the login entry. Without stored login info it starts LoginActivity for a result;
 * otherwise it selects menu item 11 and closes the sliding menu.
 */
package app.prisaria.listeners;

import app.account.LoginManager;
import com.caldenor.prisaria.LoginActivity;
import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

public class MainMenuLoginClick implements PubuMenuSetting.MenuClick {
    public final MainActivity activity;
    public MainMenuLoginClick(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void click() {
        if (!LoginManager.getInstance().hasLoginInfo(activity.appContext)) {
            // Request code 200 marks this login launch in the activity's result handling. The
            // sliding menu stays open on this path.
            activity.launchActivityForResult(LoginActivity.class, 200);
        }
        else {
            // false is passed unchanged as selectMenuItem's second argument.
            activity.selectMenuItem(11, false);
            activity.slidingMenu.closeMenu();
        }
    }
}
