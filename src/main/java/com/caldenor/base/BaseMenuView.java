/*
 * Fills the side menu views in a MenuViewHolder from login, network, edition and preference state,
 * and wires a shared touch highlight and per-row click listeners onto the rows. setMenuStatus is
 * the main path: it computes the login, network and last-status-failure flags once, then sets the
 * nickname, login button, member center, points, avatar, library row and notice dot from them. Its
 * early returns leave any later views untouched. getMenuClickListener builds each click listener
 * from a numeric code per row, so those codes are what a click handler tells apart.
 */
package com.caldenor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.caldenor.library.R;
import com.caldenor.network.NetworkClient;

import app.account.LoginManager;
import app.network.DomainProvider;
import app.network.GtInfoPrefs;
import app.network.PreferenceStore;

import elmetec.AdManager;

import app.util.ImageLoader;
import app.util.NetworkChecker;
import app.util.PermissionTool;
import app.util.ViewUtils;

import app.config.FeatureFlags;

public class BaseMenuView implements MenuView {
    /**
     * Row codes handed to getMenuClickListener. PARTIAL_AUTHORITY is instead a PermissionTool
     * status, and at that status logged-in GT users lose the member center entries.
     */
    public static final int PARTIAL_AUTHORITY = 2;
    public static final int MEMBER_ZONE = 12;
    public static final int BUG_REPORT = 13;
    public static final int SETTING = 14;
    public static final int LOG_IN = 15;
    public static final int GT_COUPON = 20;

    /**
     * Bound to the looper of the thread that builds this view, and passed to LoginManager.init
     * when account info is missing.
     */
    private Handler handler = new Handler();

    private Context context;

    private AdManager adxManager = new AdManager();

    /**
     * When true, setMenuStatus treats the user as logged in and returns before any avatar URL is
     * loaded.
     */
    public static boolean isUnitTest = false;


    public BaseMenuView(Context context) {
        this.context = context;
    }

    private void setLibraryView(final MenuViewHolder holder, boolean isShow) {
        ViewUtils.setVisibleOrGone(isShow, holder.libraryLayout);
    }

    /**
     * Any non-empty string counts as permission, so "x" gives true, while null or an empty string
     * gives false.
     */
    public boolean isHasLibPermission(String permission) {
        if (permission == null || permission.length() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Shows the dot if has_new_book is true or, failing that, has_new_media is true. Both are read
     * from the same static PreferenceStore.preferences, which constructing a store sets up, and a
     * null store hides the dot.
     */
    private void setMyContentNoticeIcon(ImageView noticeIcon) {
        // Creating the store initializes its shared preferences.
        new PreferenceStore(context);
        SharedPreferences preferences = PreferenceStore.preferences;
        boolean isShow = false;

        if (preferences == null || !preferences.getBoolean("has_new_book", false)) {
            SharedPreferences mediaPreferences = PreferenceStore.preferences;

            if (mediaPreferences != null && mediaPreferences.getBoolean("has_new_media", false)) {
                isShow = true;
            }
        } else {
            isShow = true;
        }

        ViewUtils.setVisibleOrGone(isShow, noticeIcon);
    }

    /**
     * With a display name, the GT edition shows the "nickname" stored in the given preferences
     * only at permission status 1, and the not-logged-in text otherwise; other editions show the
     * display name. Without a display name, a non-null user name is shown, and otherwise the text
     * is left as it was.
     */
    private void setTxtLoginStatus(final MenuViewHolder holder, String loginType, SharedPreferences preferences) {
        if (LoginManager.getInstance().accountInfo.displayName != null) {
            if (FeatureFlags.isGtEdition()) {
                if (PermissionTool.getPermissionStatus(context) == 1) {
                    new GtInfoPrefs(context);
                    String nickName = preferences.getString("nickname", "");
                    holder.nicknameText.setText(nickName);
                } else {
                    holder.nicknameText.setText(R.string.menu_login_yet);
                }
            } else {
                holder.nicknameText.setText(LoginManager.getInstance().accountInfo.displayName);
            }
        } else if (LoginManager.getInstance().accountInfo.userName != null) {
            holder.nicknameText.setText(LoginManager.getInstance().accountInfo.userName);
        }
    }


    @Override
    public void setMenuStatus(final MenuViewHolder holder) {

        boolean hasLogined;
        if (isUnitTest) {
            hasLogined = true;
        } else {
            hasLogined = LoginManager.getInstance().hasLoginInfo(context);
        }
        boolean isNetWorkAvailable = NetworkChecker.getInstance().isNetworkAvailable(context);

        // Whether the last network status code means failure.
        boolean isAccessFailed = false;
        // Examples: 0 and -1 fail, as does any code whose decimal text starts with 4, such as 401,
        // 404, 4 or 4000; 200 and 500 do not fail.
        if (((NetworkClient.statusCode == 0 || NetworkClient.statusCode == -1)
                || String.valueOf(NetworkClient.statusCode).startsWith("4"))) {
            isAccessFailed = true;
        } else {
            isAccessFailed = false;
        }

        // LoginType decides below whether GT single sign-on flips the login button rule; a missing
        // key reads as an empty string.
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        final String loginType = sp.getString("LoginType", "");

        holder.userPicView.setRoundSize(30);


        if (LoginManager.getInstance().accountInfo == null) {
            // There is no account info, re-initial it.
            LoginManager.getInstance().init(context, handler);
        }

        // Only logged-in users get a nickname here. Logged-out users get the not-logged-in text
        // later, and only when online with a non-failing status.
        if (hasLogined) {
            setTxtLoginStatus(holder, loginType, sp);
        }


        if (FeatureFlags.isGtEdition()) {
            holder.memberCenterText.setText(R.string.GtGo2MemberCenter);
            // For GT_SSO logins the button is visible while logged in, the reverse of every other
            // edition and login type.
            if (loginType.equals("GT_SSO")) {
                ViewUtils.setVisibleOrGone(hasLogined, holder.loginButton);
            } else {
                ViewUtils.setVisibleOrGone(!hasLogined, holder.loginButton);
            }
        } else {
            ViewUtils.setVisibleOrGone(!hasLogined, holder.loginButton);
        }

        // check which permission we have,
            int permission = PermissionTool.getPermissionStatus(context);
        // Member center text and icon follow hasLogined, except that a logged-in GT user at
        // permission status 2 has them hidden; a logged-in GT user at status 1 still sees them.
        ViewUtils.setVisibleOrGone(
                (hasLogined && FeatureFlags.isGtEdition()
                        && (permission == PARTIAL_AUTHORITY)) ? false : hasLogined,
                holder.memberCenterText);
        ViewUtils.setVisibleOrGone(
                (hasLogined && FeatureFlags.isGtEdition()
                        && (permission == PARTIAL_AUTHORITY)) ? false : hasLogined,
                holder.memberCenterIcon);

        // Points need network, login and the "p-point" domain feature all at once.
        ViewUtils.setVisibleOrGone(isNetWorkAvailable && hasLogined
                && DomainProvider.hasFeature(context, "p-point") ? true : false,
                holder.pointText);

        // Online with a non-failing last status builds the full view. Otherwise only the avatar is
        // set, and the library row and notice dot keep their previous state.
        if (isNetWorkAvailable && !isAccessFailed) {
            if (!hasLogined) {
                holder.userPicView.setImageResource(getUserPicLogoutIcon());
                holder.nicknameText.setText(context.getResources().getString(R.string.menu_login_yet));
                holder.libraryLayout.setVisibility(View.GONE);
            } else {
                // check logon info is null.
                if (LoginManager.getInstance().accountInfo == null) {
                    // Returning here also skips the library row and the notice dot.
                    return;
                }

                // The GT edition always shows the fixed logout picture. Other editions load the
                // URL only into a FragmentActivity that is not finishing, and only outside unit
                // tests.
                if (LoginManager.getInstance().accountInfo.avatarUrl != null) {
                    if (FeatureFlags.isGtEdition()) {
                        holder.userPicView.setImageDrawable(context.getResources().getDrawable(R.drawable.img_userpic_logout));
                    } else {
                        if (context instanceof FragmentActivity) {
                            // load picture of url
                            if (((FragmentActivity) context).isFinishing()) {
                                // These returns also skip the badge, the library row and the
                                // notice dot.
                                return;
                            }
                            if (isUnitTest) {
                                return;
                            }
                            ImageLoader.loadUrlWithStorageCheckStrict(((FragmentActivity) context),
                                    LoginManager.getInstance().accountInfo.avatarUrl,
                                    holder.userPicView,
                                    R.drawable.img_userpic_logout);
                        }
                    }

                    holder.userPicBadgeView.setRoundSize(32);
                    holder.userPicBadgeView.setVisibility(View.VISIBLE);
                }

                // The library row appears only for a non-empty libraryPermission.
                setLibraryView(holder, isHasLibPermission(LoginManager.getInstance().accountInfo.libraryPermission));
                setMyContentNoticeIcon(holder.noticeIcon);
            }
        } else {
            // Offline or after a failed status, logged-out users get the placeholder, and
            // logged-in users with an avatar URL get it loaded over that placeholder.
            if (!hasLogined || LoginManager.getInstance().accountInfo == null) {
                holder.userPicView.setImageResource(getUserPicLogoutIcon());
                return;
            }

            if (LoginManager.getInstance().accountInfo.avatarUrl != null) {
                ImageLoader.loadUrlWithPlaceholder(context,
                        LoginManager.getInstance().accountInfo.avatarUrl,
                        holder.userPicView,
                        getUserPicLogoutIcon());
            }
        }
    }

    @Override
    public void setMenuTouchListener(final MenuViewHolder holder) {
        // Every row here shares one highlight listener. memberCenterLayout, loginButton and
        // localeIcon get click listeners below but no highlight.
        holder.settingLayout.setOnTouchListener(menuOnTouchListener);
        holder.bugReportLayout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem0Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem1Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem2Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem3Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem6Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem10Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem11Layout.setOnTouchListener(menuOnTouchListener);
        holder.libraryLayout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem16Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem17Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem19Layout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem18Layout.setOnTouchListener(menuOnTouchListener);
        holder.changeLocationLayout.setOnTouchListener(menuOnTouchListener);
        holder.gtCouponLayout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem22Layout.setOnTouchListener(menuOnTouchListener);
        holder.myContentLayout.setOnTouchListener(menuOnTouchListener);
        holder.menuItem24Layout.setOnTouchListener(menuOnTouchListener);
    }

    @Override
    public void setOnClickListener(final MenuViewHolder holder) {
        // Most rows pass their own number as the code. libraryLayout uses 9, changeLocationLayout
        // and localeIcon both use 21, myContentLayout uses 23, and the named rows use the
        // constants.
        holder.menuItem0Layout.setOnClickListener(getMenuClickListener(0));
        holder.menuItem1Layout.setOnClickListener(getMenuClickListener(1));
        holder.menuItem2Layout.setOnClickListener(getMenuClickListener(2));
        holder.menuItem3Layout.setOnClickListener(getMenuClickListener(3));
        holder.menuItem6Layout.setOnClickListener(getMenuClickListener(6));
        holder.menuItem10Layout.setOnClickListener(getMenuClickListener(10));
        holder.menuItem11Layout.setOnClickListener(getMenuClickListener(11));
        holder.libraryLayout.setOnClickListener(getMenuClickListener(9));
        holder.memberCenterLayout.setOnClickListener(getMenuClickListener(MEMBER_ZONE));
        holder.loginButton.setOnClickListener(getMenuClickListener(LOG_IN));
        holder.settingLayout.setOnClickListener(getMenuClickListener(SETTING));
        holder.bugReportLayout.setOnClickListener(getMenuClickListener(BUG_REPORT));
        holder.menuItem16Layout.setOnClickListener(getMenuClickListener(16));
        holder.menuItem17Layout.setOnClickListener(getMenuClickListener(17));
        holder.menuItem18Layout.setOnClickListener(getMenuClickListener(18));
        holder.menuItem19Layout.setOnClickListener(getMenuClickListener(19));
        holder.changeLocationLayout.setOnClickListener(getMenuClickListener(21));
        holder.gtCouponLayout.setOnClickListener(getMenuClickListener(GT_COUPON));
        holder.localeIcon.setOnClickListener(getMenuClickListener(21));
        holder.menuItem22Layout.setOnClickListener(getMenuClickListener(22));
        holder.menuItem24Layout.setOnClickListener(getMenuClickListener(24));
        holder.myContentLayout.setOnClickListener(getMenuClickListener(23));
    }

    @Override
    public void findMenuById(MenuViewHolder holder) {
        throw null;
    }

    @Override
    public int getManuLayoutId() {
        throw null;
    }

    public View.OnClickListener getMenuClickListener(int index) {
        throw null;
    }

    @Override
    public int getUserPicLogoutIcon() {
        throw null;
    }

    @Override
    public void setMenuSelectedView(int index, MenuViewHolder holder) {
        throw null;
    }

    /**
     * Any action other than up or cancel, such as down or move, paints the highlight color, and up
     * or cancel restores white. Returning false leaves the event unconsumed, so the view's click
     * listener still fires.
     */
    public View.OnTouchListener menuOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                v.setBackgroundColor(context.getResources().getColor(R.color.background_menu_highlight));
            }

            return false;
        }
    };
}
