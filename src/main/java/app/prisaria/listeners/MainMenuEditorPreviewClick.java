package app.prisaria.listeners;

import com.caldenor.prisaria.MainActivity;
import com.caldenor.prisaria.view.PubuMenuSetting;

/**
 * MainMenuChangeLocationClick, MainMenuMediaShopClick and MainMenuMyFavoriteClick follow the same pattern and differ only in the item number.
 */
public class MainMenuEditorPreviewClick implements PubuMenuSetting.MenuClick {
    public final MainActivity mainActivity;


    public MainMenuEditorPreviewClick(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
	
	@Override
	public void click() {
		// Select item 19 before closing the menu.
		mainActivity.selectMenuItem(19, false);
        mainActivity.slidingMenu.closeMenu();
	}

}
