/*
 * Runs whenever the sliding menu opens. It first refreshes the menu through the activity, then
 * shows at most one hint, and finally reloads the avatar. Outside the GT edition, the media
 * tooltip dialog appears while SP_MEDIA_TOOL_TIPS is still true and then clears that flag.
 * Otherwise a change-location popup is placed above or below that row, provided its
 * "change_location_agree" flag in "tooltips" is unset and the row is visible. The avatar load runs
 * only for a logged-in user who has account info and an avatar URL.
 */
package com.caldenor.base;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.caldenor.library.R;
import com.caldenor.view.slidingmenu.SlidingMenu;

import app.util.DeviceUtils;
import app.util.ImageLoader;

import app.crop.TooltipPopup;

import app.account.LoginManager;

import app.config.FeatureFlags;

public class MenuOpenListener implements SlidingMenu.OnMenuOpenListener {

    public final BaseGlobalActivity activity;
    public final MenuView.MenuViewHolder holder;
    public final MenuView presenter;

    public MenuOpenListener(BaseGlobalActivity activity, MenuView.MenuViewHolder holder, MenuView presenter) {
        this.activity = activity;
        this.holder = holder;
        this.presenter = presenter;
    }

    @Override
    public void showMenuTooltips() {
        activity.refreshMenuStatus();
        Context context = activity.appContext;
        TooltipPopup tooltipPopup = new TooltipPopup(context, "change_location_agree");
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_PUBU_SHOW", Context.MODE_PRIVATE);
        if (sharedPreferences.getBoolean("SP_MEDIA_TOOL_TIPS", true) && !FeatureFlags.isGtEdition()) {
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.view_tool_tips_pubu_show);
            Window window = dialog.getWindow();
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(size);
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            // An extra-large screen layout counts as a tablet.
            boolean isTablet = (activity.getResources().getConfiguration().screenLayout & 0xf) >= 4;
            // Phones stretch the dialog to the full display width, while tablets keep the default
            // width and are shifted with negative margins.
            if (!isTablet) {
                params.width = size.x;
            } else {
                params.horizontalMargin = -0.5f;
                params.verticalMargin = -0.1f;
            }
            dialog.show();
            dialog.setCanceledOnTouchOutside(true);
            // Once the flag is false, later opens skip this dialog and fall through to the
            // change-location check.
            sharedPreferences.edit().putBoolean("SP_MEDIA_TOOL_TIPS", false).apply();
        } else if (!context.getSharedPreferences("tooltips", Context.MODE_PRIVATE).getBoolean("change_location_agree", false)
                && holder.changeLocationLayout.getVisibility() == View.VISIBLE) {
            View anchor = holder.changeLocationLayout;
            String content = context.getString(R.string.ChangeLocationTooltips);
            Context anchorContext = anchor.getContext();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            RelativeLayout measuredLayout;
            // The anchor's screen y picks the side: below mid-screen the up layout carries the
            // text, otherwise the down layout does. For example, on a 1920-pixel screen y = 1200
            // uses the up layout. The layout left hidden becomes measuredLayout for the fit check
            // below.
            if (location[1] > DeviceUtils.getScreenHeight(activity) / 2) {
                tooltipPopup.getDownLayout().setVisibility(View.GONE);
                tooltipPopup.tooltipUpText.setText(content);
                tooltipPopup.getUpLayout().setVisibility(View.VISIBLE);
                measuredLayout = tooltipPopup.getDownLayout();
            } else {
                tooltipPopup.getDownLayout().setVisibility(View.VISIBLE);
                tooltipPopup.tooltipDownText.setText(content);
                tooltipPopup.getUpLayout().setVisibility(View.GONE);
                measuredLayout = tooltipPopup.getUpLayout();
            }
            tooltipPopup.setWidth(-2);
            tooltipPopup.setHeight(-2);
            // measure(0, 0) passes unspecified specs, so the sizes read below are the views'
            // natural sizes.
            measuredLayout.measure(0, 0);
            anchor.measure(0, 0);
            tooltipPopup.getContentView().measure(0, 0);
            // Nothing is shown when the anchor's y lies within measuredLayout's height of the
            // screen bottom. For example, with a 1920 screen and a layout 200 pixels high, y may
            // be at most 1720.
            if (location[1] <= DeviceUtils.getScreenHeight(activity) - measuredLayout.getMeasuredHeight()) {
                // Both positions shift x 152dp right of the anchor's left edge. Above subtracts
                // the popup content height from y, and below adds the anchor's height.
                if (location[1] > DeviceUtils.getScreenHeight(activity) / 2) {
                    anchor.getMeasuredWidth();
                    // Show above the anchor.
                    tooltipPopup.popView.showAtLocation(anchor, 0,
                            location[0] + (int) DeviceUtils.dpToPixelsFloat(anchorContext, 152.0f),
                            location[1] - tooltipPopup.getContentView().getMeasuredHeight());
                } else {
                    anchor.getMeasuredWidth();
                    int measuredHeight = anchor.getMeasuredHeight();
                    // Show below the anchor.
                    tooltipPopup.popView.showAtLocation(anchor, 0,
                            location[0] + (int) DeviceUtils.dpToPixelsFloat(anchorContext, 152.0f),
                            location[1] + measuredHeight);
                }
            }
        }

        // This runs after either tooltip branch or none, so the avatar is refreshed on every open
        // that has the needed account data.
        if (!LoginManager.getInstance().hasLoginInfo(activity.appContext)) {
            return;
        }

        if (LoginManager.getInstance().accountInfo == null) {
            return;
        }

        if (LoginManager.getInstance().accountInfo.avatarUrl == null) {
            return;
        }

        ImageLoader.loadUrlWithPlaceholder(activity.appContext,
                LoginManager.getInstance().accountInfo.avatarUrl,
                holder.userPicView,
                presenter.getUserPicLogoutIcon());
    }
}
