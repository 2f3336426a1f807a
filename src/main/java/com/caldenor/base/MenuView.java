/*
 * Defines the contract between the menu owner and a presenter that fills menu views, plus the
 * holder carrying those views. In BaseMenuView, setMenuStatus shows or hides holder views from
 * login, network and preference state, while setMenuTouchListener and setOnClickListener attach
 * handlers to the holder's rows. getUserPicLogoutIcon supplies the placeholder avatar, which both
 * the presenter and MenuOpenListener use.
 */
package com.caldenor.base;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldenor.view.RoundAngleImageView;

public interface MenuView {

    /**
     * Each call recomputes visibility from the current state, so it can be repeated whenever that
     * state changes.
     */
    void setMenuStatus(final MenuViewHolder holder);

    void setMenuTouchListener(final MenuViewHolder holder);

    void setOnClickListener(final MenuViewHolder holder);


    void setMenuSelectedView(int index, final MenuViewHolder v);

    void findMenuById(MenuViewHolder v);

    int getManuLayoutId();

    /**
     * Drawable resource id shown as the avatar for logged-out users and used as the placeholder
     * while an avatar URL loads.
     */
    int getUserPicLogoutIcon();

    /**
     * Plain field holder: nothing here assigns the views, so they stay null until set, and they
     * must be set before presenter methods dereference them.
     */
    class MenuViewHolder {
        public RelativeLayout menuItem0Layout;
        public ImageView menuItem0Icon;
        public TextView menuItem0Text;

        public RelativeLayout menuItem1Layout;
        public ImageView menuItem1Icon;
        public TextView menuItem1Text;

        public RelativeLayout menuItem2Layout;
        public ImageView menuItem2Icon;
        public TextView menuItem2Text;
        public ImageView menuItem2ExtraIcon;

        public RelativeLayout menuItem3Layout;

        public RelativeLayout menuItem17Layout;
        public ImageView menuItem17Icon;
        public TextView menuItem17Text;
        public ImageView menuItem17ExtraIcon;

        public ImageView sectionIcon;
        public TextView sectionText;
        public ImageView sectionExtraIcon;

        public RelativeLayout menuItem6Layout;
        public ImageView menuItem6Icon;
        public TextView menuItem6Text;

        public RelativeLayout menuItem10Layout;
        public ImageView menuItem10Icon;
        public TextView menuItem10Text;

        public RelativeLayout menuItem11Layout;
        public ImageView menuItem11Icon;
        public TextView menuItem11Text;

        public RelativeLayout libraryLayout;
        public ImageView libraryIcon;
        public TextView libraryText;

        public RelativeLayout settingLayout;
        public RelativeLayout bugReportLayout;
        public ImageView settingIcon;
        public ImageView bugReportIcon;
        /**
         * Visible only with network, login and the "p-point" feature together.
         */
        public TextView pointText;
        public ImageView localeIcon;

        public RoundAngleImageView userPicView;
        /**
         * Badge over the avatar, made visible once an avatar URL exists.
         */
        public RoundAngleImageView userPicBadgeView;
        public TextView memberCenterText;
        public ImageView memberCenterIcon;
        public RelativeLayout memberCenterLayout;
        public Button loginButton;
        public TextView nicknameText;

        public RelativeLayout menuItem16Layout;
        public ImageView menuItem16Icon;
        public TextView menuItem16Text;

        public RelativeLayout menuItem18Layout;
        public ImageView menuItem18Icon;
        public TextView menuItem18Text;
        public ImageView menuItem18ExtraIcon;

        public RelativeLayout menuItem19Layout;
        public ImageView menuItem19Icon;
        public TextView menuItem19Text;

        public RelativeLayout changeLocationLayout;
        public ImageView changeLocationIcon;
        public TextView changeLocationText;

        public RelativeLayout gtCouponLayout;
        public ImageView gtCouponIcon;
        public TextView gtCouponText;

        public RelativeLayout menuItem22Layout;
        public ImageView menuItem22Icon;
        public TextView menuItem22Text;

        public RelativeLayout myContentLayout;
        public ImageView myContentIcon;
        public TextView myContentText;
        /**
         * Dot on the my-content row, shown for new books or media.
         */
        public ImageView noticeIcon;

        public RelativeLayout menuItem24Layout;
        public ImageView menuItem24Icon;
        public TextView menuItem24Text;

    }

}
